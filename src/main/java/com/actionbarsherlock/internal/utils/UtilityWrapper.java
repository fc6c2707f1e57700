package com.actionbarsherlock.internal.utils;

import com.zenvono.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method found by reflection, which may be missing or refused on some platform versions.
 */
public class UtilityWrapper {

	/**
	 * Invokes the method on the receiver with the arguments; a call that fails is only logged.
	 */
	public static void safelyInvokeMethod(Method method, Object receiver, Object... args) {
		try {
			method.invoke(receiver, args);
		} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			Log.error("UtilityWrapper", "Unable to invoke " + method.getName(), e);
		}
	}
}
