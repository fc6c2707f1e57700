package com.zenvono.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardWrapper {

	private static ClipboardWrapper instance;

	private final ClipboardManager clipboard;

	private ClipboardWrapper(Context context) {
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static synchronized ClipboardWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new ClipboardWrapper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param label a user-visible description of the text; may be empty
	 */
	public void setText(String label, String text) {
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
	}
}
