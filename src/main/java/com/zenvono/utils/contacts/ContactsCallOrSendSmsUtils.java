package com.zenvono.utils.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.R;
import com.zenvono.api.SipUri;

public class ContactsCallOrSendSmsUtils  {

	public static void sendSms(Context mContext, String phoneNumber, String message){
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phoneNumber, with
		// message prefilled.
		Uri uri = Uri.parse("smsto:" + phoneNumber);  
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
		it.putExtra("sms_body", message);  
		mContext.startActivity(it);	
	}
	
	/**
	 * Offers to phone a number or to write it a text message. The number is the one the user last
	 * pressed (a sender's picture) when there is one, otherwise the conversation's contact.
	 */
	public static void callOrSendSms(final Context context, String contact, String pressedNumber) {
		final String number = SipUri.getUserName(TextUtils.isEmpty(pressedNumber) ? contact : pressedNumber);
		if (TextUtils.isEmpty(number)) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(number)
				.setItems(new CharSequence[] { context.getString(R.string.call_or_sms_call),
						context.getString(R.string.call_or_sms_sms) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
						} else {
							sendSms(context, number, "");
						}
					}
				}).show();
	}

}
