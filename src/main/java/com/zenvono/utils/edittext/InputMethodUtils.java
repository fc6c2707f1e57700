/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager. The
 * two-argument forms pass flags 0, and each failure is logged rather than thrown.
 */
package com.zenvono.utils.edittext;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvono.utils.Log;

/**
 * 软键盘操作辅助类
 */
public class InputMethodUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context ctx, View view) {
		hideSoftInput(ctx, view, 0);
	}

	public static void hideSoftInput(Context ctx, View view, int flags) {
		try {
			InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// When getSystemService returns null, nothing happens.
			if (inputMgr != null) {
				// Hiding uses the view's application window token, so a null view throws and the
				// exception is only logged.
				inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), flags);
			}
		} catch (Exception e) {
			Log.error("InputMethodUtils","hideSoftInput error", e);
		}
	}

	public static void showSoftInput(Context ctx, View view, int flags) {
		try {
			InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null) {
				inputMgr.showSoftInput(view, flags);
			}
		} catch (Exception e) {
			Log.error("InputMethodUtils","showSoftInput error", e);
		}
	}
	/**
	 * 显示软解盘
	 */
	public static void showSoftInput(Context ctx, View view) {
		 showSoftInput(ctx, view, 0);
	}
}
