package com.minetia.common;

import com.minetia.tasklabels.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete. Errors are logged, not thrown.
 */
public class FileOperate {

	/** Copies oldPath over newPath; nothing happens when oldPath does not exist. */
	public void copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		if (!oldFile.exists()) {
			LogUtils.w("copyFile: no file " + oldPath);
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldFile);
			// Opening newPath truncates any file already there; if the loop fails, the file is
			// left partly written.
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			LogUtils.e("copyFile " + oldPath + " -> " + newPath + ": " + e.getMessage());
		} finally {
			// Both streams are closed even after an error; either may still be null if its open
			// failed.
			close(in);
			close(out);
		}
	}

	/** Deletes a file; true when it is gone. */
	public boolean delFile(String filePathAndName) {
		File file = new File(filePathAndName);
		if (!file.exists()) {
			// A missing file counts as deleted, so a second call also returns true.
			return true;
		}
		return file.delete();
	}

	/** Deletes a folder with everything in it (or a single file). */
	public void delFolder(String folderPath) {
		delAllFile(new File(folderPath));
	}

	private void delAllFile(File file) {
		// Children are deleted first, since File.delete fails on a non-empty directory. listFiles
		// returns null on an I/O error, and the children are then skipped.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delAllFile(child);
				}
			}
		}
		if (file.exists() && !file.delete()) {
			LogUtils.w("delFolder: can't delete " + file.getPath());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtils.e("close: " + e.getMessage());
			}
		}
	}
}
