package com.zenvono.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.api.ISipService;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.Log;

/**
 * Places the call that CallsUtils.startCall asks for with android.intent.action.sip.CALL: the
 * callee is the csip: data, the account and options are the "acc_id" and "options" extras. It binds
 * the SIP service, hands the call to CallsUtils.placeFilteredCall and finishes once that is done.
 */
public class OutgoingChooser extends SherlockFragmentActivity {

	private String callee;
	private ServiceConnection serviceConnection;
	ISipService sipService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callee = getIntent().getData().getSchemeSpecificPart();
		bindSipService();
	}

	private void bindSipService() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName className) {
				sipService = null;
			}

			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				sipService = ISipService.Stub.asInterface(service);
				Intent intent = getIntent();
				CallsUtils.placeFilteredCall(callee, intent.getLongExtra("acc_id", -1),
						OutgoingChooser.this, sipService, new CallsUtils.AllDialogFinishedAction() {
							@Override
							public void onAllDialogsFinished() {
								finish();
							}
						}, intent.getBundleExtra("options"));
			}
		};
		bindService(new Intent("com.zenvono.service.SipService").setPackage(getPackageName()), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
			Log.warn("OutgoingChooser", "Not bound to the SIP service");
		}
	}
}
