/*
 * Streams a sync response with Gson's JsonReader, one method per nesting level:
 * ServerDataPackageBean, database array, table array, operate array, codeList array, then each
 * row's map. Each row becomes a ContentValues tagged with its tableName and operateName and
 * filtered to the local table's columns. Rows are handed to the Sync object in batches rather than
 * returned, so the list that comes back to callers holds only errorCode entries. The sync field,
 * set by analyzeJsonStream, is the state shared down to the codeList level, and the server's last
 * sync time is stored in a static constant. getErrorData separately parses an error reply with
 * Jackson.
 */
package com.minetia.tasklabels.utils;

import android.content.ContentValues;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.minetia.common.Constants;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.meltavia.sync.Sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**解析同步返回的json。目前不对传过来的json格式逻辑校验。
 *
 */
public class JsonAnalyze2 {
	private static final String TAG = JsonAnalyze2.class.getName();
	private boolean debug = false;
	/**
	 * Set only by analyzeJsonStream and read in readCodeListArray; while it is null, parsed rows
	 * are not written anywhere.
	 */
	private Sync sync;

	/**
	 * Opens the file as UTF-8 and closes it in finally. Any IOException, including malformed JSON
	 * reported by Gson, is printed and swallowed, so the caller gets an empty list instead of an
	 * exception, while rows already flushed through sync stay written.
	 */
	public List<ContentValues> analyzeJsonStream(File jsonfile, Sync sync) {
		this.sync = sync;
		InputStreamReader in = null;
		List<ContentValues> list = null;
		try {
			in = new InputStreamReader(new FileInputStream(jsonfile), "UTF-8");
			JsonReader reader = new JsonReader(in);
			System.out.println("reader=====" + reader);
			list = readMessagesObject(reader);
			System.out.println("list=====" + list);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (list == null || list.isEmpty()) {
			list = new ArrayList<ContentValues>();
		}
		return list;
	}

	/**
	 * Unlike analyzeJsonStream, it leaves the sync field as it is and lets IOException propagate,
	 * so rows are written only if an earlier stream call on this instance set a Sync.
	 */
	public List<ContentValues> analyzeJsonString(String jsonStr) throws IOException {
		JsonReader reader = new JsonReader(new StringReader(jsonStr));
		List<ContentValues> list = readMessagesObject(reader);
		return list;
	}

	/**
	 * Expects a top-level object and parses only ServerDataPackageBean; if that key appears twice,
	 * the later result replaces the earlier one.
	 */
	public List<ContentValues> readMessagesObject(JsonReader reader) throws IOException {
		List<ContentValues> Allmessages = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("ServerDataPackageBean")) {
				Allmessages = readServerDataPackage(reader);
			} else {
				reader.skipValue();// avoid some unhandled events
			}
		}
		if (Allmessages == null || Allmessages.isEmpty()) {
			Allmessages = new ArrayList<ContentValues>();
		}
		reader.endObject();
		return Allmessages;
	}

	/**
	 * Returns only errorCode entries, each as a single-key ContentValues; table rows are written
	 * through sync further down, and the list returned by readDatabaseArray is discarded here.
	 */
	public List<ContentValues> readServerDataPackage(JsonReader reader) throws IOException {
		List<ContentValues> Allmessages = new ArrayList<ContentValues>();
		reader.beginObject();
		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("lastSyncGMTTimeLong")) {
				long lastSyncTime = reader.nextLong();
				// A zero or negative time leaves Constants.SAVE_LAST_SYNC_TIME unchanged, so the
				// value from an earlier sync persists.
				if (lastSyncTime > 0) {
					Constants.SAVE_LAST_SYNC_TIME = lastSyncTime;
				}
			} else if (tagName.equals("database")) {
				readDatabaseArray(reader);
			} else if (tagName.equals("errorCode")) {
				ContentValues cv = new ContentValues();
				cv.put(tagName, reader.nextString());
				Allmessages.add(cv);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return Allmessages;
	}

	/**
	 * The returned list always stays empty; each database element is parsed only for the rows it
	 * sends to sync.
	 */
	public List<ContentValues> readDatabaseArray(JsonReader reader) throws IOException {
		List<ContentValues> Allmessages = new ArrayList<ContentValues>();
		reader.beginArray();
		while (reader.hasNext()) {
			readDatabaseMessage(reader);
		}
		reader.endArray();
		return Allmessages;
	}

	public List<ContentValues> readDatabaseMessage(JsonReader reader) throws IOException {
		List<ContentValues> Allmessages = new ArrayList<ContentValues>();
		reader.beginObject();
		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("databaseName")) {
				// The name is read to keep the reader in step, but it is not kept.
				reader.nextString();
			} else if (tagName.equals("table")) {
				readTablesArray(reader);
			} else {
				reader.skipValue();// avoid some unhandled events
			}
		}
		reader.endObject();
		return Allmessages;
	}

	public List<ContentValues> readTablesArray(JsonReader reader) throws IOException {
		List<ContentValues> Allmessages = new ArrayList<ContentValues>();
		reader.beginArray();
		while (reader.hasNext()) {
			readTableMessage(reader);
		}
		reader.endArray();
		return Allmessages;
	}

	/**
	 * tableName must come before operate in the object; if operate comes first, the membership
	 * check runs with a null table name.
	 */
	public List<ContentValues> readTableMessage(JsonReader reader) throws IOException {
		List<ContentValues> messages = new ArrayList<ContentValues>();
		String tableName = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("tableName")) {
				tableName = reader.nextString();
			} else if (tagName.equals("operate")) {
				// Tables missing from Constants.TABLE_NAME_LIST are skipped whole, so none of
				// their rows reach sync.
				if (!Constants.TABLE_NAME_LIST.contains(tableName)) {
					reader.skipValue();
				} else {
					readOperateArray(reader, tableName);
				}
			} else {
				reader.skipValue();// avoid some unhandled events
			}
		}
		reader.endObject();
		return messages;
	}

	public List<ContentValues> readOperateArray(JsonReader reader, String tableName) throws IOException {
		List<ContentValues> messages = new ArrayList<ContentValues>();
		reader.beginArray();
		while (reader.hasNext()) {
			readOperate(reader, tableName);
		}
		reader.endArray();
		return messages;
	}

	/**
	 * operateName must come before codeList, otherwise the rows are tagged with a null
	 * operateName; a later operateName does not change rows already read.
	 */
	public List<ContentValues> readOperate(JsonReader reader, String tableName) throws IOException {
		List<ContentValues> messages = new ArrayList<ContentValues>();
		String operateName = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("operateName")) {
				operateName = reader.nextString();
			} else if (tagName.equals("codeList")) {
				readCodeListArray(reader, tableName, operateName);
			} else {
				reader.skipValue();// avoid some unhandled events
			}
		}
		reader.endObject();
		return messages;
	}

	/**
	 * Buffers rows and writes them through insertSync. The same list object is reused after each
	 * clear. With sync null nothing is written and every row stays in the returned list, which
	 * readOperate discards.
	 */
	public List<ContentValues> readCodeListArray(JsonReader reader, String tableName, String operateName)
			throws IOException {
		List<ContentValues> messages = new ArrayList<ContentValues>();
		reader.beginArray();
		while (reader.hasNext()) {
			ContentValues cv = readMap(reader, tableName, operateName);
			messages.add(cv);
			// 分批写入数据库
			if (messages.size() > 1500) {
				if (sync != null) {
					sync.insertSync(messages, false);
					messages.clear();
				}
			}
		}
		if (!messages.isEmpty() && sync != null) {
			sync.insertSync(messages, false);
			messages.clear();
		}
		reader.endArray();
		return messages;
	}

	/**
	 * Only the map member is read; a row without one yields an empty ContentValues that lacks even
	 * tableName and operateName.
	 */
	public ContentValues readMap(JsonReader reader, String tableName, String operateName) throws IOException {
		ContentValues cv = new ContentValues();
		reader.beginObject();
		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("map")) {
				cv = readMapMessage(reader, tableName, operateName);
			} else {
				reader.skipValue();// avoid some unhandled events
			}
		}
		reader.endObject();
		return cv;
	}

	public ContentValues readMapMessage(JsonReader reader, String tableName, String operateName) throws IOException {
		ContentValues cv = new ContentValues();
		// The tags go in first, so a data column named tableName or operateName would overwrite
		// them.
		cv.put("tableName", tableName);
		cv.put("operateName", operateName);
		reader.beginObject();
		while (reader.hasNext()) {
			// readKeyValue drains every remaining member, so for a non-empty map this loop body
			// runs once.
			cv = readKeyValue(cv, reader, tableName);
		}
		reader.endObject();
		return cv;
	}

	/**
	 * Drops keys that are not columns of the known local tables; tables not listed here keep every
	 * key. Every kept value other than null is read as a string, so a value that is a nested object or array makes
	 * nextString throw.
	 */
	public ContentValues readKeyValue(ContentValues cv, JsonReader reader, String tableName) throws IOException {
		while (reader.hasNext()) {
			String key = reader.nextName();
			// 跳过本地表中没有的字段
			if (tableName.equals("tb_items")) {
				if (!Constants.ITEM_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("tb_label")) {
				if (!Constants.LABEL_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("tb_mapping")) {
				if (!Constants.MAPPING_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("share_user")) {
				if (!Constants.CONTACT_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("share_label")) {
				if (!Constants.SHARE_LABEL_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("tb_user_Habits")) {
				if (!Constants.USER_HABITS_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("share_party_label")) {
				if (!Constants.SHARE_PARTY_LABEL_TABLE_COLUMN_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("tb_label_group")) {
				if (!Constants.LABEL_GROUP_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			} else if (tableName.equals("tb_group_label_mapping")) {
				if (!Constants.LABEL_GROUP_MAPPING_LIST.contains(key)) {
					reader.skipValue();
					continue;
				}
			}
			JsonToken token = reader.peek();
			// A JSON null is kept as a null column value rather than skipped.
			if (token == JsonToken.NULL) {
				reader.nextNull();
				cv.putNull(key);
				continue;
			}
			// Booleans become "1" or "0"; numbers pass through nextString, which Gson returns as
			// their text, so 42 is stored as "42".
			String value = token == JsonToken.BOOLEAN ? (reader.nextBoolean() ? "1" : "0") : reader.nextString();
			cv.put(key, value);
		}
		return cv;
	}

	/*
	 * 获取错误信息
	 */
	public static Map<String, String> getErrorData(String jsonResult) {
		String retCode = "";
		String retValue = "";
		Map<String, String> dataMap = new HashMap<String, String>();
		try {
			ObjectMapper mapper = new ObjectMapper();

			EmailServiceResponse content = mapper.readValue(jsonResult,
					EmailServiceResponse.class);
			retCode = content.getErrorCode();
			retValue = content.getErrorMessage();
			dataMap.put("errorCode", retCode);
			dataMap.put("errorMessage", retValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "getErrorData异常");
			dataMap.put("errorCode", "parse json exception");
		}
		return dataMap;
	}
}
