/*
 * Serializes any object to a JSON string using a new Gson instance on each call.
 */
package com.minetia.tasklabels.utils;

import com.google.gson.Gson;

public class JacksonUtils {
	/**
	 * 获得Json字符串 (使用Gson包进行解释)
	 * */
	public static String genJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

}
