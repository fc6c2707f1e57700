/*
 * Binding callback for SipService. It stores the ISipService proxy in the fragment's service field
 * on connect and clears it on disconnect; bindService checks that field before binding again.
 */
package com.zenvono.ui.circle;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvono.api.ISipService;

class SipServiceConnection implements ServiceConnection {
    final ShareInfoFragment fragment;
    SipServiceConnection(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        fragment.service = ISipService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        fragment.service = null;
    }
}
