package com.zenvono.utils.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.SipManager.PresenceStatus;
import com.zenvono.utils.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone book through the ContactsContract API of Android 2.0 (API 5). Contacts are listed and
 * searched by their phone rows, sorted and indexed by display name.
 */
public class ContactsUtils5 extends ContactsWrapper {

	private static final String THIS_FILE = "ContactsUtils5";

	private static final String[] PHONE_PROJECTION = new String[] {
		Phone._ID,
		Phone.CONTACT_ID,
		Phone.TYPE,
		Phone.NUMBER,
		Phone.LABEL,
		Phone.DISPLAY_NAME
	};

	@Override
	public Cursor queryContacts(Context context) {
		return context.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID },
				Contacts.HAS_PHONE_NUMBER + "=1", null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	@Override
	public int getIdColumn(Cursor cursor) {
		return cursor.getColumnIndex(Contacts._ID);
	}

	/**
	 * Phone rows whose number or name matches filter, or all phone rows for an empty filter.
	 * projection may be null for the default columns.
	 */
	@Override
	public Cursor queryPhones(Context context, CharSequence filter, String[] projection) {
		Uri uri = TextUtils.isEmpty(filter) ? Phone.CONTENT_URI
				: Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(filter.toString()));
		return context.getContentResolver().query(uri, projection != null ? projection : PHONE_PROJECTION,
				null, null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	@Override
	public Cursor queryByNumber(Context context, String number) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		return context.getContentResolver().query(uri,
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup.TYPE,
						PhoneLookup.LABEL }, null, null, null);
	}

	/**
	 * API 5 stores only the thumbnail, so asThumb makes no difference here.
	 */
	@Override
	public Bitmap loadPhoto(Context context, Uri contactUri, boolean asThumb, Integer outDim) {
		Bitmap photo = decodeContactPhoto(context, contactUri);
		if (photo != null && outDim != null && outDim > 0) {
			Bitmap scaled = Bitmap.createScaledBitmap(photo, outDim, outDim, true);
			if (scaled != photo) {
				photo.recycle();
			}
			photo = scaled;
		}
		return photo;
	}

	@Override
	public CharSequence getDisplayName(Context context, Cursor c) {
		int idx = c.getColumnIndex(Phone.DISPLAY_NAME);
		return idx >= 0 ? c.getString(idx) : null;
	}

	@Override
	public String getLabel() {
		return "Contacts API 5";
	}

	/**
	 * The numbers of the contact, each with its type label. flag is not used by this API level.
	 */
	@Override
	public List<ContactsWrapper$Phone> getPhones(Context context, long contactId, int flag) {
		List<ContactsWrapper$Phone> phones = new ArrayList<ContactsWrapper$Phone>();
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL }, Phone.CONTACT_ID + "=?",
				new String[] { Long.toString(contactId) }, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					CharSequence label = Phone.getTypeLabel(context.getResources(), c.getInt(1), c.getString(2));
					phones.add(new ContactsWrapper$Phone(this, c.getString(0), label != null ? label.toString() : null));
				}
			} finally {
				c.close();
			}
		}
		return phones;
	}

	@Override
	public List<String> getNumbers(Context context, Long contactId) {
		List<String> numbers = new ArrayList<String>();
		for (ContactsWrapper$Phone phone : getPhones(context, contactId, flagPhone)) {
			numbers.add(phone.getNumber());
		}
		return numbers;
	}

	/**
	 * Publishes the status on the phone book's IM rows whose SIP handle is number. Contacts
	 * without such a row are not touched.
	 */
	@Override
	public void updatePresence(Context context, String number, PresenceStatus status, String statusText) {
		ContentValues values = new ContentValues();
		values.put(StatusUpdates.PROTOCOL, Im.PROTOCOL_CUSTOM);
		values.put(StatusUpdates.CUSTOM_PROTOCOL, "sip");
		values.put(StatusUpdates.IM_HANDLE, number);
		values.put(StatusUpdates.PRESENCE, toContactsPresence(status));
		values.put(StatusUpdates.STATUS, statusText);
		try {
			context.getContentResolver().insert(StatusUpdates.CONTENT_URI, values);
		} catch (Exception e) {
			Log.error(THIS_FILE, "updatePresence failed " + e);
		}
	}

	private static int toContactsPresence(PresenceStatus status) {
		if (status == null) {
			return StatusUpdates.OFFLINE;
		}
		switch (status) {
		case ONLINE:
			return StatusUpdates.AVAILABLE;
		case AWAY:
			return StatusUpdates.AWAY;
		case BUSY:
			return StatusUpdates.DO_NOT_DISTURB;
		default:
			return StatusUpdates.OFFLINE;
		}
	}

	/**
	 * The string resource naming a phone type (mobile, home, work...).
	 */
	@Override
	public int getContactType(int phoneType) {
		return Phone.getTypeLabelResource(phoneType);
	}

	/**
	 * Fills a contacts_list_item row from a phone row: the name and the number.
	 */
	@Override
	public void bindView(View view, Context context, Cursor c) {
		TextView nameView = (TextView) view.findViewById(R.id.data_name);
		TextView numberView = (TextView) view.findViewById(R.id.number);
		nameView.setText(getDisplayName(context, c));
		numberView.setText(c.getString(c.getColumnIndex(Phone.NUMBER)));
	}

	/**
	 * Adds a phone-book contact with the name and the mobile number.
	 */
	@Override
	public boolean saveContact(Context context, long number, String name) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, Long.toString(number))
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			Log.error(THIS_FILE, "saveContact failed " + e);
			return false;
		}
	}

	/**
	 * Whether the row carries a phone number.
	 */
	@Override
	public boolean hasContact(Context context, Cursor c) {
		int idx = c.getColumnIndex(Phone.NUMBER);
		return idx >= 0 && !TextUtils.isEmpty(c.getString(idx));
	}

	@Override
	public ContactsWrapper$ContactInfo readContactInfo(Context context, Cursor c) {
		ContactsWrapper$ContactInfo info = new ContactsWrapper$ContactInfo(this);
		info.name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
		int typeIdx = c.getColumnIndex(Phone.TYPE);
		if (typeIdx >= 0) {
			info.type = c.getInt(typeIdx);
		}
		int labelIdx = c.getColumnIndex(Phone.LABEL);
		if (labelIdx >= 0) {
			info.label = c.getString(labelIdx);
		}
		int numberIdx = c.getColumnIndex(Phone.NUMBER);
		if (numberIdx >= 0) {
			info.data = c.getString(numberIdx);
		}
		int contactIdx = c.getColumnIndex(Phone.CONTACT_ID);
		if (contactIdx >= 0) {
			info.contactId = c.getLong(contactIdx);
			info.callerInfo.contactContentUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, info.contactId);
		}
		info.callerInfo.name = info.name;
		info.callerInfo.phoneNumber = info.data != null ? info.data.toString() : null;
		info.matched = true;
		return info;
	}

	@Override
	public Intent createIntent(String intentName, String number) {
		return new Intent(intentName, Uri.fromParts("tel", number, null));
	}

	@Override
	public Intent getContactIntent(Long contactId) {
		return new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId));
	}

	/**
	 * The contact's photo passed through adjustPhoto, or null. API 5 has the thumbnail only, so
	 * thumb and radius make no difference here.
	 */
	public Bitmap getContactPhoto(Context context, Uri uri, boolean thumb, Integer radius) {
		Bitmap photo = decodeContactPhoto(context, uri);
		return photo != null ? adjustPhoto(context, photo) : null;
	}

	/**
	 * Cuts the photo to a circle; the given bitmap is recycled.
	 */
	public Bitmap adjustPhoto(Context context, Bitmap photo) {
		return makeRoundPhoto(context, photo);
	}

	/**
	 * True for input typed on a phone keypad: at least one digit, and otherwise only letters,
	 * spaces and the dial symbols + * # - ( ), as in "1 800 FLOWERS".
	 */
	public boolean isKeypadInput(String input) {
		boolean hasDigit = false;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c >= '0' && c <= '9') {
				hasDigit = true;
			} else if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z') && "+*#-() ".indexOf(c) < 0) {
				return false;
			}
		}
		return hasDigit;
	}

	/**
	 * Phone rows matching filter through the phone filter URI, or all phone rows for an empty
	 * filter, ordered by display name. projection may be null for the default columns.
	 */
	@Override
	public Cursor searchContact2(Context context, CharSequence filter, String[] projection) {
		return queryPhones(context, filter, projection);
	}

	@Override
	public int getContactIndexableColumnIndex2(Cursor cursor) {
		return cursor.getColumnIndex(getIndexableColumnName());
	}

	@Override
	public String getIndexableColumnName() {
		return Phone.DISPLAY_NAME;
	}

	private static Bitmap decodeContactPhoto(Context context, Uri contactUri) {
		ContentResolver resolver = context.getContentResolver();
		InputStream is = null;
		try {
			is = Contacts.openContactPhotoInputStream(resolver, contactUri);
			return is != null ? BitmapFactory.decodeStream(is) : null;
		} catch (Exception e) {
			Log.error(THIS_FILE, "decodeContactPhoto failed " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// nothing left to do
				}
			}
		}
	}
}
