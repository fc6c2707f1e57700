package com.zenvono.utils.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ContactsCallOrSendSmsUtils  {

	public static void sendSms(Context mContext, String phoneNumber, String message){
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phoneNumber, with
		// message prefilled.
		Uri uri = Uri.parse("smsto:" + phoneNumber);  
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
		it.putExtra("sms_body", message);  
		mContext.startActivity(it);	
	}
	
}
