package com.zenvono.api;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvono.utils.Log;

/**
 * Registration state of one account, as the SIP service reports it to the provider under
 * SipProfile.ACCOUNT_STATUS_URI (columns id, active, pjsua_id, status_code, status_text,
 * added_status, expires, reg_uri). It also travels over ISipService.
 */
public class SipProfileState implements Parcelable {

	private static final String THIS_FILE = "SipProfileState";

	private long databaseId = -1;
	private boolean active;
	/** Id of the account in the SIP stack; negative while it is not added to the stack. */
	private int pjsuaId = -1;
	private int statusCode;
	private String statusText;
	/** Result of adding the account to the stack; negative when the stack refused it. */
	private int addedStatus;
	private int expires;
	private String regUri;

	private SipProfileState(Cursor c) {
		int index = c.getColumnIndex("id");
		if (index >= 0) {
			databaseId = c.getLong(index);
		}
		index = c.getColumnIndex("active");
		if (index >= 0) {
			active = c.getInt(index) == 1;
		}
		index = c.getColumnIndex("pjsua_id");
		if (index >= 0) {
			pjsuaId = c.getInt(index);
		}
		index = c.getColumnIndex("status_code");
		if (index >= 0) {
			statusCode = c.getInt(index);
		}
		index = c.getColumnIndex("status_text");
		if (index >= 0) {
			statusText = c.getString(index);
		}
		index = c.getColumnIndex("added_status");
		if (index >= 0) {
			addedStatus = c.getInt(index);
		}
		index = c.getColumnIndex("expires");
		if (index >= 0) {
			expires = c.getInt(index);
		}
		index = c.getColumnIndex("reg_uri");
		if (index >= 0) {
			regUri = c.getString(index);
		}
	}

	private SipProfileState(Parcel in) {
		databaseId = in.readLong();
		active = in.readInt() == 1;
		pjsuaId = in.readInt();
		statusCode = in.readInt();
		statusText = in.readString();
		addedStatus = in.readInt();
		expires = in.readInt();
		regUri = in.readString();
	}

	/**
	 * The state the provider holds for this account, or null when there is none.
	 */
	public static SipProfileState getSipProfileState(Context ctx, long accountId) {
		SipProfileState state = null;
		Cursor c = null;
		try {
			c = ctx.getContentResolver().query(
					ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accountId), null, null, null, null);
			if (c != null && c.moveToFirst()) {
				state = new SipProfileState(c);
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "Can't read the state of account " + accountId, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return state;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isAddedToStack() {
		return pjsuaId >= 0;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusText() {
		return statusText;
	}

	public int getAddedStatus() {
		return addedStatus;
	}

	public int getExpires() {
		return expires;
	}

	public String getRegUri() {
		return regUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(databaseId);
		dest.writeInt(active ? 1 : 0);
		dest.writeInt(pjsuaId);
		dest.writeInt(statusCode);
		dest.writeString(statusText);
		dest.writeInt(addedStatus);
		dest.writeInt(expires);
		dest.writeString(regUri);
	}

	public static final Parcelable.Creator<SipProfileState> CREATOR = new Parcelable.Creator<SipProfileState>() {
		@Override
		public SipProfileState createFromParcel(Parcel in) {
			return new SipProfileState(in);
		}

		@Override
		public SipProfileState[] newArray(int size) {
			return new SipProfileState[size];
		}
	};
}
