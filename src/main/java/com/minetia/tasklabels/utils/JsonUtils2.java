/*
 * Builds the upload JSON for a sync: a ClientDatapackageBean object with session and device fields
 * from Preferences and, unless the last sync time is zero, a database array. For each table from
 * TableContent.getSyncTables, the Sync given to the constructor supplies pending rows, which are
 * split into insert, update and delete operations, and each row is written as a map limited to
 * that table's sync columns. This is the shape JsonAnalyze2 reads back. parseJsonFromData writes
 * the document to jsondata.txt beside the app's files directory, then returns that file's text.
 */
package com.minetia.tasklabels.utils;

import android.content.ContentValues;

import com.minetia.common.model.TableContent;
import com.google.gson.stream.JsonWriter;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JsonUtils2 {
	private static final String TAG = "JsonUtils";
	private boolean debug = false;
	private Sync sync;

	public JsonUtils2(Sync mSync) {
		this.sync = mSync;
	}

	// 读取整个文件为字符串
	private String readFileAsString(File file) throws IOException {
		// The buffer is sized from the file length; new String decodes it with the platform
		// default charset, which on Android is UTF-8, matching the writer.
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream f = null;
		try {
			f = new BufferedInputStream(new FileInputStream(file));
			f.read(buffer);
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException ignored) {
				}
			}
		}
		return new String(buffer);
	}

	/**
	 * Overwrites jsondata.txt on every call and returns null if writing or reading back fails.
	 */
	public String parseJsonFromData( 
			String uuid, String userId, boolean isLogout) {
		String str = null;
		try {
			// 建立一个新的文件 (in the app's data folder, data/data/<package>)
			File filename = new File(TaskLabelsApp.getAppContext().getFilesDir().getParent(), "jsondata.txt");
			// 输出的文件流
			FileOutputStream fos = new FileOutputStream(filename);

			JsonWriter writer = new JsonWriter(new OutputStreamWriter(fos,
					"UTF-8"));
			writer.setIndent("  ");
			writer.beginObject();
			writer.name("ClientDatapackageBean");
			writeClientDatapackage( writer, isLogout);
			writer.endObject();
			// Closing the JsonWriter flushes and closes the file stream, so the read that follows
			// sees the full document.
			writer.close();
			str = readFileAsString(filename);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	// 客户端上传数据
	public void writeClientDatapackage( JsonWriter writer,
			boolean isLogout) throws IOException {
		writer.beginObject();

		int transmission = 0;

		long currentTime = System.currentTimeMillis();
		String timeZone = Calendar.getInstance().getTimeZone().getID();
		String client = "android";
		String version = Preferences.getInstacne().getVersion();
		String token = Preferences.getInstacne().getToken();
		String username = Preferences.getInstacne().getUsername();

		writer.name("appName").value("tasklabels");
		writer.name("transmission").value(transmission);
		writer.name("currentTime").value(currentTime);
		writer.name("timeZone").value(timeZone);
		// 4 marks a logout sync and 0 a normal one.
		writer.name("syncMode").value(isLogout ? 4 : 0);// 0 普通同步, 4 注销
		// The uuid field carries the stored token, not the uuid argument.
		writer.name("uuid").value(token);
		writer.name("userName").value(username);
		writer.name("client").value(client);
		writer.name("version").value(version);
		// The same timestamp is written as both currentTime and currentGMTTimeLong.
		writer.name("currentGMTTimeLong").value(currentTime);
		writer.name("lastSyncGMTTimeLong")
				.value(Preferences.getInstacne().getLastSyncTime());

		if (Preferences.getInstacne().getLastSyncTime() != 0) {// 首次同步，不传数据库对象
			writer.name("database");
			writeDataBaseArray( writer);
		}
		writer.endObject();
	}

	// database字段
	public void writeDataBaseArray( JsonWriter writer)
			throws IOException {
		// Always a one-element array describing the local database.
		writer.beginArray();
		{
			writer.beginObject();
			{
				// 一般为本地数据库名 tasklabels
				writer.name("databaseName").value("tasklabels");
				writer.name("table");
				writeTableArray( writer);
			}
			writer.endObject();
		}
		writer.endArray();
	}

	// 固定 table 字段 写入
	public void writeTableArray( JsonWriter writer)
			throws IOException {
		writer.beginArray();
		{
			sync.getLastSyncTime();
			String[] tables = TableContent.getSyncTables();
			for (String table : tables) {
				LogUtils.w("Check " + table + " need to sync");
				// 需要同步的数据
				List<ContentValues> tbList = sync.getNeedSync(table);
				LogUtils.i(table + " list = " + tbList);
				// Tables with no pending rows are left out, so the table array can be empty.
				if (!ObjectUtil.ListEmpty(tbList)) {
					witeItems(writer, table, tbList);
				}

			}
		}
		writer.endArray();

	}

	public void witeItems(JsonWriter writer, String tabelName,
			List<ContentValues> contentValues) throws IOException {
		writer.beginObject();
		{
			writer.name("tableName").value(tabelName);
			writer.name("operate");
			writeOperateArray(writer, tabelName, contentValues);
		}
		writer.endObject();
	}

	public void writeOperateArray(JsonWriter writer, String tabelName,
			List<ContentValues> contentValuesList) throws IOException {
		writer.beginArray();
		{

			List<ContentValues> insertList = new ArrayList<ContentValues>();
			List<ContentValues> updateList = new ArrayList<ContentValues>();
			List<ContentValues> deleteList = new ArrayList<ContentValues>();
			for (int i = 0; i < contentValuesList.size()
					&& contentValuesList != null; i++) {
				ContentValues contentValues = contentValuesList.get(i);
				// Each row must hold last_action and is_deleted, since both are unboxed. A row
				// with last_action 1 and is_deleted true, or 2 and false, is sent in no group.
				int lastAction = contentValues.getAsInteger("last_action");
				boolean isDeleted = contentValues.getAsBoolean("is_deleted");

				// Both flags are removed from the caller's ContentValues objects, so they are not
				// uploaded as columns.
				contentValues.remove("last_action");
				contentValues.remove("is_deleted");
				switch (lastAction) {
				case 0:
					// 新增
					if (!isDeleted) {
						insertList.add(contentValues);
					}
					break;
				case 1:
					// 更新
					if (!isDeleted) {
						updateList.add(contentValues);
					}
					break;
				case 2:
					// 删除
					if (isDeleted) {
						deleteList.add(contentValues);
					}
					break;
				default:
					break;
				}
			}
			// Groups are written in insert, update, delete order; empty groups get no operate
			// entry.
			if (!ObjectUtil.ListEmpty(insertList))
				writeInsert(writer, insertList, "insert",
						tabelName);
			if (!ObjectUtil.ListEmpty(updateList))
				writeInsert(writer, updateList, "update",
						tabelName);
			if (!ObjectUtil.ListEmpty(deleteList))
				writeInsert(writer, deleteList, "delete",
						tabelName);
		}
		writer.endArray();
	}

	public void writeInsert(JsonWriter writer,
			List<ContentValues> contentValuesList, String operateName,
			String tableName) throws IOException {
		writer.beginObject();
		writer.name("operateName").value(operateName);
		writer.name("codeList");
		writeCodeListArray(writer, tableName, contentValuesList);

		writer.endObject();
	}

	private void writeCodeListArray(JsonWriter writer, String tableName,
			List<ContentValues> contentValuesList) throws IOException {
		writer.beginArray();

		for (ContentValues contentValues : contentValuesList) {
			writer.beginObject();
			// Each row is wrapped under a "map" key, the member that JsonAnalyze2.readMap looks
			// for.
			writer.name("map");
			writeValuesListItem(writer, tableName, contentValues);
			writer.endObject();
		}

		writer.endArray();
	}

	private void writeValuesListItem(JsonWriter writer, String tableName,
			ContentValues contentValues) throws IOException {
		writer.beginObject();

		// Only columns both in the table's sync set and present in the row are written, in
		// sync-set order. Every value is turned into a string, so a null column becomes the text
		// "null".
		String[] mSyncSet = TableContent.getSyncSetByTable(tableName);
		for (int i = 0; i < mSyncSet.length; i++) {
			String key = mSyncSet[i];
			if (contentValues.containsKey(key)) {
				writer.name(key).value("" + contentValues.get(key));
			}
		}

		// share_party_label rows always carry share_memo, written empty when the row lacks it.
		if ("share_party_label".equals(tableName)
				&& !contentValues.containsKey("share_memo")) {
			writer.name("share_memo").value("");
		}

		writer.endObject();
	}

}
