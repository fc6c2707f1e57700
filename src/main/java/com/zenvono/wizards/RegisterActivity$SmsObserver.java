/*
 * Watches the SMS provider while the activity is started and fills the verification code field
 * from a recent inbox message. On each change it queries the bodies of messages newer than one
 * minute, newest first. It takes the first run of six digits it finds and writes it to the code
 * field, which in turn fires the text watchers. Errors are printed and swallowed, and the cursor
 * is closed whether or not the query succeeds.
 */
package com.zenvono.wizards;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvono.utils.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegisterActivity$SmsObserver extends ContentObserver {
	final RegisterActivity activity;
	private final String bodyColumn;
	private final String typeColumn;
	private final String dateColumn;

	private final int inboxType;

	public RegisterActivity$SmsObserver(RegisterActivity activity, Handler handler) {
		super(handler);
		
		this.activity = activity;
		
		bodyColumn = "body";
		typeColumn = "type";
		dateColumn = "date";

		inboxType = 1;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Acts only while a countdown is running and the code field is still empty, so a code that
		// was already typed or filled is never overwritten.
		if (TextUtils.isEmpty(activity.verifyCodeInput.getText().toString()) && activity.countingDown.get()) {
			Cursor cursor = null;

			try {

				// Inbox messages of the last minute, newest first
				cursor = activity.getContentResolver().query(activity.smsUri, new String[] { bodyColumn }, 
						typeColumn + "=? AND " + dateColumn + ">" + (System.currentTimeMillis() - 60 * 1000),
						new String[] { String.valueOf(inboxType) }, dateColumn + " DESC");

				if (cursor != null) {
					Pattern pattern = Pattern.compile("[0-9]{6}");

					cursor.moveToFirst();

					while (!cursor.isAfterLast()) {
						String sms = cursor.getString(0);

						if (!TextUtils.isEmpty(sms)) {

							Log.debug(RegisterActivity.TAG + "#SmsObserver", "Watching sms msg");

							Matcher matcher = pattern.matcher(sms);

							// The first six digits anywhere in the body match: "Code 123456, valid
							// 5 min" yields 123456, and "1234567" yields 123456. The first
							// matching message ends the scan.
							if (matcher.find()) {
								String code = matcher.group();

								if (!TextUtils.isEmpty(code)) {
									Log.debug(RegisterActivity.TAG + "#SmsObserver", "Got our verifycode");

									activity.verifyCodeInput.setText(code);
									activity.verifyCodeInput.requestFocus();

									break;
								}
							}
						}

						cursor.moveToNext();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
}
