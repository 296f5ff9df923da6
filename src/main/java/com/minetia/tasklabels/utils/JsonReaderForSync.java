/*
 * Parses a sync response in a single nested method and collects every row as a ContentValues
 * carrying tableName, operateName and the row's columns. Unlike JsonAnalyze2, it reads database as
 * one object rather than an array, and it reads each row from a "Map" object whose "entry" array
 * holds key/value pairs. Rows collect in the allMessages instance field: readerJsonString returns
 * that list, while readerJsonStream fills it and returns nothing. The last sync time and database
 * name are only logged.
 */
package com.minetia.tasklabels.utils;

import android.content.ContentValues;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

/**解析json格式的字符串。目前不对格式做校验
 *
 */
public class JsonReaderForSync {
	private static final String TAG = "JsonReaderForSync";
	/**
	 * Never cleared, so repeated calls on one instance append to the rows of earlier calls.
	 */
	private ArrayList<ContentValues> allMessages = new ArrayList<ContentValues>();
	/**
	 * While true, each tag name and each stored key/value pair is written to the log.
	 */
	private boolean debug = true;

	public ArrayList<ContentValues> readerJsonString(String jsonStr) throws IOException {
		JsonReader reader = new JsonReader(new StringReader(jsonStr));
		readerServerDataPackage(reader);
		return allMessages;
	}

	public void readerJsonStream(InputStream in) throws IOException {
		// Neither the reader nor the stream is closed here; closing in is left to the caller.
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		readerServerDataPackage(reader);
	}

	public void readerServerDataPackage(JsonReader reader) throws IOException {
		String tagName = "";
		long lastSyncTime = 0;
		String databaseName = "";
		reader.beginObject();
		if (debug) Log.i(TAG, "---");
		while (reader.hasNext()) {
			tagName = reader.nextName();
			// These are reset only per top-level key, so inside one package a table without
			// tableName inherits the previous table's name.
			String tableName = "";
			String operateName = "";
			if (debug) Log.i(TAG, "tagName:" + tagName);
			if (tagName.equals("ServerDataPackageBean")) {

				reader.beginObject();
				while (reader.hasNext()) {
					tagName = reader.nextName();
					if (tagName.equals("lastSyncGMTTimeLong")) {

						lastSyncTime = reader.nextLong();
						if (debug) Log.i(TAG, "lastSyncTime:" + lastSyncTime);

					} else if (tagName.equals("database")) {

						// database must be a single object here; a JSON array at this point makes
						// beginObject throw.
						reader.beginObject();
						while (reader.hasNext()) {
							tagName = reader.nextName();
							if (tagName.equals("table")) {

								reader.beginArray();
								while (reader.hasNext()) {
									reader.beginObject();
									while (reader.hasNext()) {
										tagName = reader.nextName();
										if (tagName.equals("tableName")) {

											tableName = reader.nextString();
											if (debug) Log.i(TAG, "tableName:" + tableName);

										} else if (tagName.equals("operate")) {

											reader.beginArray();
											while (reader.hasNext()) {
												reader.beginObject();
												while (reader.hasNext()) {
													tagName = reader.nextName();
													if (tagName.equals("operateName")) {

														operateName = reader
																.nextString();
														if (debug) Log.i(TAG, "operateName:" + operateName);

													} else if (tagName
															.equals("codeList")) {

														// One ContentValues is created per row of the
														// codeList and added to allMessages.
														reader.beginArray();
														while (reader.hasNext()) {
															ContentValues cv = new ContentValues();
															cv.put("tableName", tableName);
															cv.put("operateName", operateName);
															reader.beginObject();
															while (reader.hasNext()) {
																if (reader.nextName().equals("Map")) {

																	reader.beginObject();
																	while (reader
																			.hasNext()) {
																		if (reader
																				.nextName()
																				.equals("entry")) {
																			reader.beginArray();
																			while (reader
																					.hasNext()) {
																				reader.beginObject();
																				// An entry without key is stored under an empty key,
																				// and one without value gets an empty string.
																				String key = "";
																				String value = "";
																				while (reader
																						.hasNext()) {
																					tagName = reader
																							.nextName();
																					if (tagName
																							.equals("key")) {

																						key = reader
																								.nextString();

																					} else if (tagName
																							.equals("value")) {

																						// Read with nextString, so numbers arrive as text
																						// and a nested object or array makes it throw.
																						value = reader
																								.nextString();

																					} else {

																						reader.skipValue();
																					}

																				}
																				// A repeated key in the same row overwrites the
																				// earlier value.
																				cv.put(key, value);
																				if (debug) Log.i(
																						TAG,
																						"存 key:"
																								+ key
																								+ " value:"
																								+ value);
																				reader.endObject();
																			}
																			reader.endArray();
																		}
																	}
																	reader.endObject();

																}
															}
															reader.endObject();
															// The row is added even if it had no Map, holding
															// then only tableName and operateName.
															allMessages.add(cv);
														}
														reader.endArray();

													} else {
														reader.skipValue();// avoid
																			// some
																			// unhandled
																			// events
													}
												}
												reader.endObject();
											}
											reader.endArray();

										} else {
											reader.skipValue();// avoid some
																// unhandled
																// events
										}

									}
									reader.endObject();

								}
								reader.endArray();

							} else if (tagName.equals("databaseName")) {

								databaseName = reader.nextString();
								if (debug) Log.i(TAG, "databaseName:" + databaseName);

							} else {
								reader.skipValue();// avoid some unhandled events
							}

						}
						reader.endObject();

					} else {
						// Every other key, errorCode included, is skipped.
						reader.skipValue();// avoid some unhandled events
						if (debug) Log.i(TAG, "no node");
					}

				}
				reader.endObject();

			}

		}
		reader.endObject();
	}
}
