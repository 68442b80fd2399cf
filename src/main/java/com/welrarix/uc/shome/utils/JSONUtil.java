/*
 * Uses fastjson to turn objects into text and text into beans, and org.json to parse text into a
 * JSONObject. getObject links the two by writing the JSONObject back to text for fastjson to bind.
 */
package com.welrarix.uc.shome.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转换：对象与JSON文本之间用fastjson，UDP报文先解析为org.json的JSONObject
 */
public class JSONUtil {

	/** 对象转JSON文本 */
	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}

	/** 图表数据对象转JSON文本 */
	public static String object2Json(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static JSONObject getJsonObject(String content) throws JSONException {
		return new JSONObject(content);
	}

	/** 按属性名把JSONObject转成clazz的对象 */
	public static Object getObject(JSONObject json, Class<?> clazz) {
		return JSON.parseObject(json.toString(), clazz);
	}
}
