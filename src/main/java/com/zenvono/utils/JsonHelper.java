/*
 * Wraps one shared Gson instance to turn objects into JSON and back, and refuses types that are
 * not IGsonEntity (or String, for lists) before Gson sees them. Each method catches every Gson
 * failure, logs it through Log.error and returns null, so callers must null-check. Only the
 * IGsonEntity checks throw, because they run before the try blocks. getStringField uses org.json
 * for single-field lookups.
 */
package com.zenvono.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	
	/**
	 * All methods reuse this one Gson; Gson instances are thread-safe, so it can be shared without
	 * locking.
	 */
	private static Gson gson = new Gson();
    /**
     * Captures the generic ArrayList<String> through an anonymous TypeToken subclass, since a
     * class literal would lose the element type.
     */
    static Type stringListType = new TypeToken<ArrayList<String>>() { }.getType();  
	public static String toJson(Object src)
	{
		String result = null;
		
		if(src != null) {
			// Only the first element is inspected, so an empty list or one starting with null
			// passes unchecked.
			if(src instanceof List) {
				List list = (List)src;
				if(list.size() > 0 && (list.get(0) != null && !(list.get(0) instanceof IGsonEntity) && !(list.get(0) instanceof String) )){
					throw new java.lang.ClassCastException(list.get(0).getClass().getName() + " must implement com.zhixin.utils.JsonHelper.IGsonEntity");
				}
			} else if ( !(src instanceof IGsonEntity) ) {
				throw new java.lang.ClassCastException(src.getClass().getName() + " must implement com.zhixin.utils.JsonHelper.IGsonEntity");
			}
		}
		
		try {
			result = gson.toJson(src);
		} catch(Exception e) {
			Log.error("JsonHelper", "toJSONString failed cause " + e.toString());
		}catch(Throwable e) {
			Log.error("JsonHelper", "toJSONString failed cause " + e.toString());
		}
		
		return result;
	}
	
	@SuppressWarnings("deprecation")
	public static final <T> T parseObject(String json, Class<T> classOfT)
	{
		T result = null;
		T emptyObject = null;
		
		if(classOfT != null) {
			try
			{
				// Builds a throwaway instance only to test for IGsonEntity; without an accessible
				// no-arg constructor this fails, is merely logged, and parsing still proceeds
				// unchecked.
				emptyObject = classOfT.newInstance();
			} catch (InstantiationException e) {
				Log.error("JsonHelper", "parseObject ",e.fillInStackTrace());
			} catch (IllegalAccessException e) {
				Log.error("JsonHelper", "parseObject ",e.fillInStackTrace());
			}

			if(emptyObject != null && !(emptyObject instanceof IGsonEntity) ){
				throw new java.lang.ClassCastException(emptyObject.getClass().getName() + " must implement com.zhixin.utils.JsonHelper.IGsonEntity");
			}
		}
		
		try {
			result = gson.fromJson(json, classOfT);
		} catch(Exception e) {
			Log.error("JsonHelper", "parseObject failed cause " + e.toString());
		}catch(Throwable e) {
			Log.error("JsonHelper", "toJSONString failed cause " + e.toString());
		}

		return result;
	}
	
	@SuppressWarnings("deprecation")
	public static final <T> T parseType(String json, Type type)
	{
		T result = null;
		T emptyObject = null;
		
		// The entity check runs only when the Type object is a TypeToken; its instantiation
		// failures go to Log.debug, which the default level 1 does not print.
		if(type instanceof TypeToken) {
			TypeToken typetoken = (TypeToken)type;
			try {
				emptyObject = (T)typetoken.getRawType().newInstance();
			} catch (InstantiationException e) {
				Log.debug("JsonHelper", "parseObjectList ",e.fillInStackTrace());
			} catch (IllegalAccessException e) {
				Log.debug("JsonHelper", "parseObjectList ",e.fillInStackTrace());
			}
			
			if(emptyObject != null && !(emptyObject instanceof IGsonEntity) ){
				throw new java.lang.ClassCastException(emptyObject.getClass().getName() + " must implement com.zhixin.utils.JsonHelper.IGsonEntity");
			}
		}
		
		try {
			result = (T)gson.fromJson(json, type);
		} catch(Exception e) {
			Log.error("JsonHelper", "parseObjectList failed cause " + e.toString());
		}catch(Throwable e) {
			Log.error("JsonHelper", "toJSONString failed cause " + e.toString());
		}

		return result;
	}
	
	public static final List<String> parseStringList(String json)
	{
    	List<String> result = null;
    	
    	try {
    		result = gson.fromJson(json, stringListType);
		} catch(Exception e) {
			Log.error("JsonHelper", "parseObjectList failed cause " + e.toString());
			result = null;
		}catch(Throwable e) {
			Log.error("JsonHelper", "toJSONString failed cause " + e.toString());
			result = null;
		}
    	
    	return result;
	}

    public static String getStringField(String jsonString, String fieldName) {
		if (jsonString == null || jsonString.length() <= 0) {
			return null;
		}
		// Null comes back for empty input, malformed JSON or an empty fieldName; a missing key
		// gives "" from optString, and non-string values are converted, so {"n":1} with "n" gives
		// "1".
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if (!TextUtils.isEmpty(fieldName)) {
				return jsonObj.optString(fieldName);
			}
		} catch (JSONException e) {
			Log.error("JsonHelper", "parseIntArray failed cause " + e.toString());
		}
		return null;
	}
}
