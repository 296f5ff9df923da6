/*
 * Builds ContentValues for a row of the table the subclass names, by reflection over the
 * subclass's fields; the primary key column defaults to sync_id.
 */
package com.minetia.core.database;

import android.content.ContentValues;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A row of one table. getValues() writes every plain field (numbers, booleans and strings) of the
 * class and its superclasses under the field's own name, so the field names are the column names.
 */
public abstract class IDBItemOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getTableName();

	public String getPrimaryKeyName() {
		return "sync_id";
	}

	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		// Walks from the concrete class up to, but not including, Object, so inherited fields are
		// written too.
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and transient fields are left out; when a subclass field shadows a
				// superclass field of the same name, the subclass value wins because it is visited
				// first and the name is already taken.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| values.containsKey(field.getName())) {
					continue;
				}
				// Lets private fields be read.
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(this);
				} catch (IllegalAccessException e) {
					continue;
				}
				String name = field.getName();
				Class<?> type = field.getType();
				// Fields of any other type, such as arrays or objects, get no column; a null boxed
				// value is put as a null column.
				if (type == String.class) {
					values.put(name, (String) value);
				} else if (type == int.class || type == Integer.class) {
					values.put(name, (Integer) value);
				} else if (type == long.class || type == Long.class) {
					values.put(name, (Long) value);
				} else if (type == double.class || type == Double.class) {
					values.put(name, (Double) value);
				} else if (type == float.class || type == Float.class) {
					values.put(name, (Float) value);
				} else if (type == short.class || type == Short.class) {
					values.put(name, (Short) value);
				} else if (type == boolean.class || type == Boolean.class) {
					values.put(name, (Boolean) value);
				}
			}
		}
		return values;
	}
}
