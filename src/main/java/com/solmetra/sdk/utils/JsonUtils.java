package com.solmetra.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * the toolkit of json utils.
 */
public class JsonUtils {
	
	private static Gson gson = new Gson();
	
	private JsonUtils(){
		
	}

	/**
	 * convert string to object.
	 * 
	 * @param <T>
	 * @param json, the string information.
	 * @param type, the object.
	 * @return the object.
	 */
	public static <T> Object fromJson(String json, Class<T> type) {
		try {
			return gson.fromJson(json, (Type) type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * convert string to object.
	 * 
	 * @param json, the string information.
	 * @param type, the object.
	 * @return the object.
	 */
	public static Object fromJson(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * convert string to jsonobject.
	 * 
	 * @param json, the string information.
	 * @return the json object.
	 */
	public static JSONObject getArray(String json) {
		JSONObject array = null;
		try {
			array = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * get double value.
	 * @param json, the json information.
	 * @param name the key of double value.
	 * @return the double value.
	 */
	public static Double getDoubleValue(String json, String name) {
		JSONObject obj;
		Double db = null;
		try {
			obj = new JSONObject(json);
			db = obj.getDouble(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	/**
	 * get int value.
	 * @param json, the json information.
	 * @param name the key of int value.
	 * @return the int value.
	 */
	public static int getIntValue(String json, String name) {
		JSONObject obj;
		int db = 0;
		try {
			obj = new JSONObject(json);
			db = obj.getInt(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	/**
	 * get json array information. 
	 * @param json, the json information.
	 * @return the information after array.
	 */
	public static String getListValue(String json) {
		JSONObject obj;
		String db = null;
		try {
			obj = new JSONObject(json);
			db = obj.getString("list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * get value from key and json information.
	 * @param json, the json information.
	 * @param name, the key.
	 * @return the information after key.
	 */
	public static String getValue(String json, String name) {
		JSONObject obj;
		String db = null;
		try {
			obj = new JSONObject(json);
			db = obj.getString(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	/**
	 * Change a object to json string
	 * @param obj json object
	 * @return json string
	 */
	public static String toJson (Object obj)
	{
		if(obj == null){
			return gson.toJson(JsonNull.INSTANCE);
		}else{
			try {
				return gson.toJson(obj);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
