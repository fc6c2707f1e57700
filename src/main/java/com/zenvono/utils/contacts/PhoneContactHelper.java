/*
 * Looks up one local phone-book entry by phone number and copies its number, display name and
 * contact URI into a PhoneContactInfo. getInstance lazily creates and then reuses a single helper.
 * lookupContact runs a filter query through queryContact, reads only the first row and closes the
 * cursor itself.
 */
package com.zenvono.utils.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * 查詢本地電話簿信息的公共類
 */
public class PhoneContactHelper {

	private static PhoneContactHelper instance;

	private PhoneContactHelper() {

	}

	public static PhoneContactHelper getInstance(){

		if(instance == null)
			instance = new PhoneContactHelper();

		return instance;
	}

	/**
	 * These are the default columns, used when queryContact gets a null projection; lookupContact
	 * reads exactly these three.
	 */
	private static final String[] projection = {
			Phone.CONTACT_ID, Phone.NUMBER, Phone.DISPLAY_NAME
	};

	/**
	 * 根據電話號碼、號碼對應的contact_id、聯繫人姓名查詢本地電話簿記錄。
	 *
	 * 查詢字段按projection中所列。
	 *
	 * @param context 基礎上下文，不能為null，否則直接返回null
	 * @param phoneNumber 電話號碼。如果為空，直接返回null
	 * @param projection the query projection
	 * @return 對應的Cursor結果集
	 */
	private final Cursor queryContact(Context context, String phoneNumber, String[] projection) {
        Cursor cursor = null;
		// A null context, an empty number, or any character outside digits, ASCII letters, space
		// and + - ( ) . # * skips the query and yields a null cursor.
		if (context != null && !TextUtils.isEmpty(phoneNumber)
                && ContactsWrapper.getInstance().isPhoneNumber(phoneNumber)) {
			// Keypad letters become digits before URL encoding, so "1-800-FLOWERS" is queried as
			// "1-800-3569377".
			Uri phoneUri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
					Uri.encode(PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber)));
			cursor = context.getContentResolver().query(phoneUri, projection == null ? PhoneContactHelper.projection : projection,
					null, null, null);
		}
		return cursor;
	}

	/**
	 * 根據電話號碼查詢聯繫人信息
	 */
	public PhoneContactInfo lookupContact(Context context,String phoneNumber){
		PhoneContactInfo contactInfo = new PhoneContactInfo();
        Cursor cursor = queryContact(context,phoneNumber,null);
		if(cursor != null){
			// Only the first matching row is used; with no rows every field of the result stays
			// null.
			if(cursor.moveToFirst()){
				int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
				// getColumnIndex gives -1 for an absent column, and the field then stays null.
				if(numberIndex != -1){
				    contactInfo.phoneNumber = PhoneNumberUtils.stripSeparators(cursor.getString(numberIndex));
				}
				
				int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
				if(nameIndex != -1){
				    contactInfo.displayName = cursor.getString(nameIndex);
				}
				
				int contactUriIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
				if(contactUriIndex != -1){
					Long contactId = cursor.getLong(contactUriIndex);
					Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
					contactInfo.contactUri = contactUri;
				}
			}
			// The cursor is closed here because it never leaves this method.
			cursor.close();
		}
		// The result is never null: a skipped query or no match returns an empty info object.
		return contactInfo;
	}

}
