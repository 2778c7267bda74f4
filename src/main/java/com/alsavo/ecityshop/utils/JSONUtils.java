package com.alsavo.ecityshop.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 解析: values are kept as text, nested objects and arrays as their JSON, so they can be
 * parsed again. Empty or unparsable input gives an empty map or list.
 */
public class JSONUtils {

	public static Map<String, String> parseKeyAndValueToMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.get(key).toString());
			}
		} catch (Exception e) {
			map.clear();
		}
		return map;
	}

	public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(parseKeyAndValueToMap(array.get(i).toString()));
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}
}
