package com.minetia.core.util;

import android.content.Context;

import com.minetia.common.FileOperate;
import com.minetia.tasklabels.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/** initDatabaseFile: the database was already there. */
	private static final int DB_EXISTED = 0;
	/** initDatabaseFile: the database was copied from the raw resource. */
	private static final int DB_COPIED = 1;
	/** initDatabaseFile: the copy failed or there was not room for it. */
	private static final int DB_FAILED = 5;

	/**
	 * Puts the raw resource rawId in place as the app's database dbName when it is missing, or
	 * always when isForce. needSpace is the free space (bytes) the copy needs.
	 */
	public static int initDatabaseFile(Context context, boolean isForce, String dbName, int rawId, long needSpace) {
		File dbFile = context.getDatabasePath(dbName);
		if (dbFile.exists() && !isForce) {
			return DB_EXISTED;
		}
		File dir = dbFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir.getUsableSpace() < needSpace) {
			LogUtils.e("initDatabaseFile: not enough space for " + dbName);
			return DB_FAILED;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(rawId);
			out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (Exception e) {
			LogUtils.e("initDatabaseFile: " + e.getMessage());
			if (out != null) {
				dbFile.delete();
			}
			return DB_FAILED;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				LogUtils.e("initDatabaseFile close: " + e.getMessage());
			}
		}
		return DB_COPIED;
	}

	/**
	 * Copies the database dbName to <app files>/dir/dbName: inside the app's own folder, where
	 * other apps can't read it.
	 */
	public static boolean databaseToSD(Context context, String dbName, String dir) {
		File dbFile = context.getDatabasePath(dbName);
		if (!dbFile.exists()) {
			return false;
		}
		File sdDir = new File(context.getFilesDir(), dir);
		if (!sdDir.exists() && !sdDir.mkdirs()) {
			LogUtils.e("databaseToSD: can't create " + sdDir.getPath());
			return false;
		}
		File target = new File(sdDir, dbName);
		new FileOperate().copyFile(dbFile.getPath(), target.getPath());
		return target.exists();
	}

	public static boolean cheackFileExisted(String filePath) {
		return new File(filePath).exists();
	}

	/** The file at filePath, created (with its folders) when it does not exist. */
	public static File createFileIfNeed(String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			file.createNewFile();
		}
		return file;
	}
}
