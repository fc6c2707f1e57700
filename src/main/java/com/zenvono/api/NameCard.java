/*
 * Builds a contact card from a contacts cursor row or from JSON. The display_name, data1 and data2
 * columns fill name, number and avatar, and any column missing from the cursor leaves its field
 * null.
 */
package com.zenvono.api;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;

import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

import java.io.Serializable;

public class NameCard implements IGsonEntity, Serializable {
	public String name;
	public String number;
	public String avatar;
	public boolean isPublicAccount;

	public NameCard(Cursor cursor) {

		int columnIndex = -1;

		columnIndex = cursor.getColumnIndex("display_name");
		if (columnIndex != -1) {
			name = cursor.getString(columnIndex);
		}

		columnIndex = cursor.getColumnIndex("data1");
		if (columnIndex != -1) {
			number = cursor.getString(columnIndex);
			// Numbers that EduContacts.isPublic accepts are kept verbatim and flagged as public
			// accounts. Other numbers lose their separators, so "010-1234 5678" becomes
			// "01012345678".
			if (EduContacts.isPublic(number)) {
				isPublicAccount = true;
			} else {
				number = PhoneNumberUtils.stripSeparators(number);
			}
		}
		columnIndex = cursor.getColumnIndex("data2");
		if (columnIndex != -1) {
			avatar = cursor.getString(columnIndex);
		}
	}

	public NameCard() {

	}

	public static NameCard parseJsonString(String jsonString) {
		return JsonHelper.parseObject(jsonString, NameCard.class);
	}
}
