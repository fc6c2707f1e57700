/*
 * Queries phone rows from the contacts provider, asking for the "phonebook_label" column and
 * retrying without it when the query throws. A non-empty filter goes through the phone filter URI,
 * ordered by how often each contact was contacted, then by sort key and type; an empty or null
 * filter lists every phone row by sort key. getContactIndexableColumnIndex2 then picks the column
 * the alphabet index reads from such a cursor.
 */
package com.zenvono.utils.contacts;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ContactsUtils18 extends ContactsUtils5 {

	private static final String[] defaultProjection = new String[] {
		Phone._ID,
		Phone.CONTACT_ID,
		Phone.TYPE,
		Phone.NUMBER,
		Phone.LABEL,
		Phone.DISPLAY_NAME,
		Phone.SORT_KEY_PRIMARY,
		"phonebook_label",
		Phone.MIMETYPE
		};
		
	/**
	 * Same columns as defaultProjection without "phonebook_label"; the retries use it whatever
	 * projection the caller passed.
	 */
	private static final String[] fallbackProjection = new String[] {
		Phone._ID,
		Phone.CONTACT_ID,
		Phone.TYPE,
		Phone.NUMBER,
		Phone.LABEL,
		Phone.DISPLAY_NAME,
		Phone.SORT_KEY_PRIMARY,
		Phone.MIMETYPE
		};

	@Override
	public Cursor searchContact2(Context context, CharSequence filter, String[] projection) {
		String filterStr = filter!=null?filter.toString():null;
		Cursor cursor = null;
		if(filterStr!=null){
			if(isKeypadInput(filterStr)){
				String ph = PhoneNumberUtils.convertKeypadLettersToDigits(filterStr);
				if (!ph.equals(filterStr)) {
					ph.trim();
				}
			}
		}	
		if(!TextUtils.isEmpty(filterStr)){
			// do query contacts
			Uri contentUri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(filterStr));
			try {
				cursor = context.getContentResolver().query(contentUri,
						projection!=null?projection:defaultProjection, 
						null, 
						null, 
						Phone.TIMES_CONTACTED + " DESC," + Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc,"+Phone.TYPE);
			}catch(Exception e){
				Log.w("ContactsUtils18","[searchContact(Context,CharSequence)]No phonebook_label column use sort_key instead!");
				try {
					cursor = context.getContentResolver().query(contentUri,
							fallbackProjection, 
							null, 
							null, 
							Phone.TIMES_CONTACTED + " DESC," + Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc,"+Phone.TYPE);
				} catch (Exception e1) {
					// If the retry also throws, the trace is printed and cursor stays null, which
					// the caller then receives.
					e1.printStackTrace();
				}
			}
		}else{
			try {
				cursor = context.getContentResolver().query(Phone.CONTENT_URI,
						projection!=null?projection:defaultProjection, 
						null, 
						null, 
						Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
			} catch (Exception e) {
				Log.w("ContactsUtils18","[searchContact(Context,CharSequence)]No phonebook_label column use sort_key instead!");
				try {
					cursor = context.getContentResolver().query(Phone.CONTENT_URI,
							fallbackProjection, 
							null, 
							null, 
							Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return cursor;
	}

	@Override
	public int getContactIndexableColumnIndex2(Cursor cursor) {
		int contactIndexableColumnIndex = -1;
		try{
			// Falls back to the sort key column when the cursor lacks "phonebook_label", as with
			// fallbackProjection; getColumnIndex gives -1 if that column is missing too.
			contactIndexableColumnIndex = cursor.getColumnIndexOrThrow("phonebook_label");
		}catch(Exception e){
			Log.w("ContactsUtils18","[getContactIndexableColumnIndex(Cursor)]No phonebook_label column use sort_key instead!");
			contactIndexableColumnIndex = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
		}
		return contactIndexableColumnIndex;
	}

	@Override
	public String getIndexableColumnName() {
		return Phone.SORT_KEY_PRIMARY;
	}
	
	
	
}
