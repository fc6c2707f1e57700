/*
 * Activity with no screen of its own that sends one plain-text message built from its launching
 * intent. onCreate checks the number and content, loads the active profile and binds the SIP
 * service. Once the service connects, sendMessage runs and the activity finishes. A two-second
 * delayed finish closes it even if the service never connects in time. onDestroy unbinds.
 */
package com.zenvono.ui.messages;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.api.ISipService;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.utils.Log;
import com.zenvono.utils.UriUtils;

public class MessageSendApi extends SherlockFragmentActivity {

	private String contactName = null;
	private String phoneNumber = null;
	private String content = null;
	private ServiceConnection serviceConnection;
	private SipProfile sipProfile = null;
	/**
	 * Set when the service connects and cleared when it disconnects; sendMessage returns early
	 * while it is null.
	 */
	ISipService sipService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// These getters also fill the phoneNumber and content fields, which sendMessage later
		// reads.
		if (TextUtils.isEmpty(getPhoneNumber()) || TextUtils.isEmpty(getContent())) 
		{
			Log.error("MessageSendApi", "No number detected for : "+getIntent().getAction());
			finish();
			return;
		}
		readNameFromIntent();
		loadActiveProfile();
		bindSipService();
		
		// Created on the main thread in onCreate, so the delayed finish runs on the main looper
		// after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
	
	private void loadActiveProfile() {
		sipProfile = SipProfile.getActiveProfile(this, null);
    }
	
	public void sendMessage() {
		Log.info("MessageSendApi","try to get message");
		
		// With no service or no active profile, the message is dropped without any log or error.
		if(sipService==null || sipProfile==null) {
			return;
		}
		
		String uri = SipUri.getSipUriByUserName(this.sipProfile, phoneNumber);
		// A negative profile id is rejected before the id is narrowed to int for the service call.
		if(sipProfile.id < 0) {
			return;
		}
		try {
			if(sipService != null)
				sipService.sendMessage(content, uri, (int)sipProfile.id, "text/plain", null, 0);
			
		} catch (RemoteException e) {
			Log.error("MessageSendApi","Not able to send message");
		}
	}
	
	public String getPhoneNumber() {
		// The number is resolved from the intent once and cached; later calls return the cached
		// value and only log it.
		if (phoneNumber == null) 
		{
			phoneNumber = UriUtils.getNumberFromIntent(getIntent(), this);
		} 
		else
		{
			Log.debug("MessageSendApi", "phoneNumber: " + phoneNumber);
		}
		return phoneNumber;
	}
	
	public void readNameFromIntent() 
	{
		contactName = getIntent().getStringExtra("name");
		Log.debug("MessageSendApi", "content: " + content);
	}
	
	public String getContent() 
	{
        // Unlike the number, content is read from the intent again on every call, and a missing
        // extra becomes an empty string.
        content = getIntent().getStringExtra("content");
		if (content == null) 
		{
			content = "";
		}
		Log.debug("MessageSendApi", "content: " + content);
		return content;
	}
	
	
	private void bindSipService(){
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName className) {
            	sipService = null;
            }
            
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
            	sipService = ISipService.Stub.asInterface(service);
            	// Sends as soon as the binder arrives, then finishes without waiting for the
            	// delayed handler.
            	sendMessage();
            	finish();
            }
        };
        
        bindService(new Intent("com.zenvono.service.SipService").setPackage(getPackageName()), serviceConnection, BIND_AUTO_CREATE);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.error("MessageSendApi","onDestroy");
		try{
			// Any exception from unbinding is ignored, for example when onCreate returned before
			// the service was bound.
			unbindService(serviceConnection);
		}catch (Exception e) {
			
		}
	}
	
}
