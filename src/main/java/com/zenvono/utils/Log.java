/*
 * Gates android.util.Log calls behind a static numeric level: each method prints only when the
 * level reaches its threshold (error 1, warn 2, info 3, debug 4, verbose 5).
 */
package com.zenvono.utils;

/**
 * LogCat 打印日志 
 * 
 *五个日志等级：error,warn,info,debug,verbose等级由高到低 
 *默认日志等级为error, 只打印error等级的日志
 */
public class Log {
	
	/**
	 * Any value is accepted; 0 or below silences everything, and 5 or above prints every level.
	 */
	public static void setLevel(int level) {
		Log.level = level;
	}
	
	public static int getLevel() {
		return Log.level;
	}
	
	public static void verbose(String tag, String msg) {
		if(Log.level >= 5) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void verbose(String tag, String msg, Throwable tr) {
		if(Log.level >= 5) {
			android.util.Log.v(tag, msg, tr);
		}
	}
	
	public static void debug(String tag, String msg) {
		if(Log.level >= 4) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void debug(String tag, String msg, Throwable tr) {
		if(Log.level >= 4) {
			android.util.Log.d(tag, msg, tr);
		}
	}
	
	public static void info(String tag, String msg) {
		if(Log.level >= 3) {
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void warn(String tag, String msg) {
		if(Log.level >= 2) {
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void warn(String tag, String msg, Throwable tr) {
		if(Log.level >= 2) {
			android.util.Log.w(tag, msg, tr);
		}
	}
	
	public static void error(String tag, String msg) {
		if(Log.level >= 1) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void error(String tag, String msg, Throwable tr) {
		if(Log.level >= 1) {
			android.util.Log.e(tag, msg, tr);
		}
	}
	
	/**
	 * Starts at 1, so only error output appears until setLevel raises it; 4, for example, enables
	 * error through debug.
	 */
	private static int level = 1;  //日志等级
}
