package com.minetia.datamanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.minetia.common.model.DBobject;
import com.minetia.core.database.IDBItemOperation;
import com.minetia.tasklabels.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLite access to the app's database file (Context.getDatabasePath(name), the file
 * FileUtil.initDatabaseFile copies from res/raw). One instance is shared; reNewInstance reopens
 * its file after the file was replaced, so every holder of the instance sees the new data.
 */
public class DatabaseOperate {

	/**
	 * The one shared instance. getInstance and reNewInstance replace it only when a different
	 * database name is asked for.
	 */
	private static DatabaseOperate mInstance = null;

	private Context context;
	private String dbName;
	private SQLiteDatabase db;

	private DatabaseOperate(Context context, String dbName) {
		// Keeps the application context when there is one, so the long-lived shared instance
		// doesn't hold on to an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.dbName = dbName;
		open();
	}

	public static synchronized DatabaseOperate getInstance(Context context, String dbName) {
		// A different name replaces the shared instance. The same name reopens the file only if
		// its handle was closed.
		if (mInstance == null || !mInstance.dbName.equals(dbName)) {
			mInstance = new DatabaseOperate(context, dbName);
		} else if (!mInstance.db.isOpen()) {
			mInstance.open();
		}
		return mInstance;
	}

	public static synchronized DatabaseOperate reNewInstance(Context context, String dbName) {
		if (mInstance == null || !mInstance.dbName.equals(dbName)) {
			mInstance = new DatabaseOperate(context, dbName);
		} else {
			// Closing and opening again makes the handle read the file now at the path, for
			// example after that file was replaced.
			mInstance.close();
			mInstance.open();
		}
		return mInstance;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal.
	 */
	public static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return null;
		}
		// For example O'Brien becomes O''Brien. Null stays null.
		return keyWord.replace("'", "''");
	}

	private void open() {
		String path = context.getDatabasePath(dbName).getPath();
		// Creates the databases folder first, because openDatabase can create the file but not a
		// missing folder.
		context.getDatabasePath(dbName).getParentFile().mkdirs();
		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE
				| SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	private void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	// ---------------------------------------------------------------- transactions

	public void beginTransaction() {
		// Pair this with endTransaction in a finally block. Changes made since begin are kept only
		// if setTransactionSuccessful ran before endTransaction.
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	// ---------------------------------------------------------------- queries

	/**
	 * Runs one statement; false if SQLite refuses it.
	 */
	public boolean execSQL(String sql) {
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLiteException e) {
			LogUtils.e("execSQL failed: " + sql + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * The caller closes the cursor.
	 */
	public Cursor getCursor(String sql) {
		// Unlike the other queries here, a SQLiteException from this call reaches the caller.
		return db.rawQuery(sql, null);
	}

	public int getCursorCount(String sql) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// A failed query also gives 0, so a 0 doesn't prove that no rows match.
			return cursor.getCount();
		} catch (SQLiteException e) {
			LogUtils.e("getCursorCount failed: " + sql + " : " + e.getMessage());
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * One ContentValues a row, keyed by the column names (or aliases) of the query. Never null.
	 */
	public List<ContentValues> getValuesList(String sql) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			String[] columns = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Each value keeps its SQLite type for that row: INTEGER as Long, REAL as
					// Double, TEXT as String, BLOB as byte[].
					switch (cursor.getType(i)) {
					case Cursor.FIELD_TYPE_NULL:
						values.putNull(columns[i]);
						break;
					case Cursor.FIELD_TYPE_INTEGER:
						values.put(columns[i], cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						values.put(columns[i], cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_BLOB:
						values.put(columns[i], cursor.getBlob(i));
						break;
					default:
						values.put(columns[i], cursor.getString(i));
						break;
					}
				}
				list.add(values);
			}
		} catch (SQLiteException e) {
			// A failed query is logged, and the rows read up to that point are returned.
			LogUtils.e("getValuesList failed: " + sql + " : " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * One object of clazz a row; each column goes into the field of the same name (declared in
	 * clazz or a superclass). Columns without such a field are skipped. Empty when there are no
	 * rows.
	 */
	public <T> ArrayList<T> getList(String sql, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			String[] columns = cursor.getColumnNames();
			// Columns are matched to fields once per query rather than once per row. The index
			// follows the column order.
			Field[] fields = new Field[columns.length];
			HashMap<String, Field> fieldMap = getFieldMap(clazz);
			for (int i = 0; i < columns.length; i++) {
				fields[i] = fieldMap.get(columns[i]);
			}
			while (cursor.moveToNext()) {
				// clazz needs a no-argument constructor it can reach; otherwise this throws the
				// RuntimeException below.
				T obj = clazz.newInstance();
				for (int i = 0; i < columns.length; i++) {
					if (fields[i] != null) {
						setField(obj, fields[i], cursor, i);
					}
				}
				list.add(obj);
			}
		} catch (SQLiteException e) {
			LogUtils.e("getList failed: " + sql + " : " + e.getMessage());
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The first row as an object of clazz, or null when there is none.
	 */
	public <T> T getOne(String sql, Class<T> clazz) {
		ArrayList<T> list = getList(sql, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	private static HashMap<String, Field> getFieldMap(Class<?> clazz) {
		HashMap<String, Field> map = new HashMap<String, Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Subclass fields are entered first, so a superclass field with the same name is
				// skipped. Static fields are never filled.
				if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
					continue;
				}
				// Lets private fields be set.
				field.setAccessible(true);
				map.put(field.getName(), field);
			}
		}
		return map;
	}

	private static void setField(Object obj, Field field, Cursor cursor, int index)
			throws IllegalAccessException {
		Class<?> type = field.getType();
		// A SQL NULL sets a String field to null. Any other field keeps its default or constructor
		// value.
		boolean isNull = cursor.isNull(index);
		if (type == String.class) {
			field.set(obj, isNull ? null : cursor.getString(index));
		} else if (isNull) {
			return;
		} else if (type == int.class || type == Integer.class) {
			field.set(obj, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(obj, cursor.getLong(index));
		} else if (type == double.class || type == Double.class) {
			field.set(obj, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(obj, cursor.getFloat(index));
		} else if (type == short.class || type == Short.class) {
			field.set(obj, cursor.getShort(index));
		} else if (type == boolean.class || type == Boolean.class) {
			// Booleans are stored as integers, and any nonzero value is true. Field types not
			// listed here are left unset.
			field.set(obj, cursor.getInt(index) != 0);
		}
	}

	// ---------------------------------------------------------------- writes

	/**
	 * The new row id, or -1.
	 */
	public long insert(DBobject obj) {
		return insert(obj.getTableName(), obj.getValues());
	}

	public long insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure instead of throwing.
		return db.insert(table, null, values);
	}

	/**
	 * Updates the row with obj's primary key; the number of rows changed, or -1 on error.
	 */
	public long update(DBobject obj) {
		ContentValues values = obj.getValues();
		String key = obj.getPrimaryKeyName();
		try {
			// The key's value is passed as a bound argument, so it needs no escaping.
			return db.update(obj.getTableName(), values, key + " = ?",
					new String[] { values.getAsString(key) });
		} catch (SQLiteException e) {
			LogUtils.e("update failed: " + obj.getTableName() + " : " + e.getMessage());
			return -1;
		}
	}

	public long update(String table, ContentValues values, String whereClause) {
		try {
			// whereClause goes in exactly as written, with no bound arguments. Quote any values in
			// it with sqliteEscape.
			return db.update(table, values, whereClause, null);
		} catch (SQLiteException e) {
			LogUtils.e("update failed: " + table + " : " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Removes the row with obj's primary key; the number of rows removed, or -1 on error.
	 */
	public long delete(DBobject obj) {
		ContentValues values = obj.getValues();
		String key = obj.getPrimaryKeyName();
		try {
			return db.delete(obj.getTableName(), key + " = ?",
					new String[] { values.getAsString(key) });
		} catch (SQLiteException e) {
			LogUtils.e("delete failed: " + obj.getTableName() + " : " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Inserts the row, replacing any row with the same primary key; the row id, or -1.
	 */
	public long insertOrUpdate(IDBItemOperation obj) {
		return insertOrUpdate(obj.getTableName(), obj.getValues());
	}

	public long insertOrUpdate(String table, ContentValues values) {
		try {
			// CONFLICT_REPLACE deletes the clashing row and inserts a new one. Columns missing
			// from values get their defaults, not the old row's values.
			return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteException e) {
			LogUtils.e("insertOrUpdate failed: " + table + " : " + e.getMessage());
			return -1;
		}
	}

	/**
	 * The number of rows changed, or -1 on error.
	 */
	public int updateObjectByWhereClause(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		try {
			return db.update(table, values, whereClause, whereArgs);
		} catch (SQLiteException e) {
			LogUtils.e("updateObjectByWhereClause failed: " + table + " : " + e.getMessage());
			return -1;
		}
	}

	/**
	 * The number of rows removed, or -1 on error.
	 */
	public int deleteObjectByWhereClause(String table, String whereClause, String[] whereArgs) {
		try {
			return db.delete(table, whereClause, whereArgs);
		} catch (SQLiteException e) {
			LogUtils.e("deleteObjectByWhereClause failed: " + table + " : " + e.getMessage());
			return -1;
		}
	}
}
