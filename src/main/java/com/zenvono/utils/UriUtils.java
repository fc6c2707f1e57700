package com.zenvono.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

/**
 * Uri helpers.
 */
public class UriUtils {

	/**
	 * @return the parsed Uri, or null for null or empty text
	 */
	public static Uri parse(String uriString) {
		if (TextUtils.isEmpty(uriString)) {
			return null;
		}
		return Uri.parse(uriString);
	}

	/**
	 * The number an intent is addressed to: the address of a tel:, sip:, sips:, sms:, smsto:,
	 * mms: or mmsto: data uri, the phone number of a contacts content uri, or else the
	 * Intent.EXTRA_PHONE_NUMBER extra.
	 *
	 * @return the number, or null when the intent names none
	 */
	public static String getNumberFromIntent(Intent intent, Context context) {
		if (intent == null) {
			return null;
		}
		Uri data = intent.getData();
		if (data != null) {
			String scheme = data.getScheme();
			if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				String number = queryPhoneNumber(context, data);
				if (number != null) {
					return number;
				}
			} else if (scheme != null) {
				String address = data.getSchemeSpecificPart();
				if (!TextUtils.isEmpty(address)) {
					// "sip://user@host" and "smsto:123?body=x" both give their address part.
					if (address.startsWith("//")) {
						address = address.substring(2);
					}
					int query = address.indexOf('?');
					return query < 0 ? address : address.substring(0, query);
				}
			}
		}
		return intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
	}

	private static String queryPhoneNumber(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { Phone.NUMBER },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			Log.warn("UriUtils", "Cannot read a number from " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
