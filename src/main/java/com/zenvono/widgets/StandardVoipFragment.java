/*
 * Base fragment that, while attached, keeps a binding to the SIP service and an observer on
 * account status, and hands both to subclasses through abstract callbacks. onAttach binds the
 * service, registers the observer and loads the active profile into account; onDetach unbinds and
 * unregisters. The ServiceConnection fills service and then calls OnSipServiceConnected or
 * OnSipServiceDisconnected, while each account status change reloads account and calls
 * onAccountStateChanged. Because onAttach runs before onCreate, subclasses receive the first
 * onAccountStateChanged before prefsWrapper is set.
 */
package com.zenvono.widgets;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.api.ISipService;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.SipHome.BackPressedListener;
import com.zenvono.ui.SipHome.ViewPagerVisibilityListener;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;

public abstract class StandardVoipFragment extends SherlockFragment 
		  		implements LoaderCallbacks<Cursor>, BackPressedListener, ViewPagerVisibilityListener {

	/**
	 * Null until onCreate runs.
	 */
	public PreferencesWrapper prefsWrapper;
	
	private static final String THIS_FILE = "StandardVoipFragment";
	
	public ISipService service;
	private final Handler mHandler = new Handler();
	
	private AccountStatusContentObserver statusObserver = null;
	/**
	 * Latest profile read by updateRegistration; it is replaced on every account status change.
	 */
	public SipProfile account = null;

	
	/**
	 * Both callbacks update service before notifying the subclass, so the subclass callback
	 * already sees the new or cleared value.
	 */
	protected  ServiceConnection connection = new ServiceConnection() {
        @Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
        	service = ISipService.Stub.asInterface(arg1);
        	
        	StandardVoipFragment.this.OnSipServiceConnected();
        	
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			service = null;
        	
        	StandardVoipFragment.this.OnSipServiceDisconnected();
		}
    };
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
    	prefsWrapper = PreferencesWrapper.getInstance(getActivity());
    	
		super.onCreate(savedInstanceState);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		stopRefreshAnimation();
		
	}

	
	public void stopRefreshAnimation () {
		
	}
	
	/**
	 * Reads prefsWrapper, so it must not be called before onCreate.
	 */
	public boolean hasAlreaySetup() {
		return prefsWrapper.getBoolean("has_already_setup");
	}
	
	public boolean ifServiceBoundAndAccountRegistered () {
		// Needs a bound service and an account with a positive id; a profile with id 0 or below
		// counts as not registered.
		return (service != null && account != null && account.id > 0);
	}
	
	public boolean ifAccountValid () {
		return (account != null && account.isValid());
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Intent intent = new Intent("com.zenvono.service.SipService");
		// Restricting the intent to this app's package limits the bind to a service inside this
		// package.
		intent.setPackage(activity.getPackageName());
		getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);

		// The null check keeps a second observer from being registered if onAttach runs again
		// without an onDetach in between.
		if(statusObserver==null) {
			statusObserver = new AccountStatusContentObserver(mHandler);
			// Passing true also delivers changes for URIs below the account status URI.
			getActivity().getContentResolver().registerContentObserver(SipProfile.ACCOUNT_STATUS_URI, 
					true, statusObserver);
		}
		// Loads the account right away instead of waiting for the first status change.
		updateRegistration();
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// unbindService throws if the connection is not bound; the exception is logged and
		// detaching continues, so the observer is still unregistered.
		try {
			getActivity().unbindService(connection);
		} catch (Exception e) {
			// Just ignore that
			Log.warn(THIS_FILE, "Unable to un bind", e);
		}
		
		if(statusObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(statusObserver);
			statusObserver = null;
		}
	}
	
	/**
	 * Observer notified of changes in account status
	 */
	class AccountStatusContentObserver extends ContentObserver {
		/**
		 * The handler decides which thread onChange runs on; the fragment passes mHandler, tied to
		 * the looper of the thread that created the fragment.
		 */
		public AccountStatusContentObserver(Handler h) {
			super(h);
		}
		@Override
		public void onChange(boolean selfChange) {
			Log.debug(THIS_FILE, "Accounts status.onChange( " + selfChange + ")");
			updateRegistration();
		}
	}
	
	
	final void updateRegistration() {
		// Replaces account with whatever the active profile query returns and notifies the
		// subclass even when the profile is unchanged.
		SipProfile acc = SipProfile.getActiveProfile(getActivity(), null, false);
		account = acc;
		
		onAccountStateChanged(account);
	}
	
	public SipProfile getSelectedAccount() {
        return account;
    }

	
	public abstract void OnSipServiceConnected();

	public abstract void OnSipServiceDisconnected();
	
	@Override
	abstract public Loader<Cursor> onCreateLoader(int id, Bundle args);

	@Override
	abstract public void onLoadFinished(Loader<Cursor> loader, Cursor c);

	@Override
	abstract public void onLoaderReset(Loader<Cursor> loader);
	
	@Override
	abstract public void onVisibilityChanged(boolean visible);
	
	abstract public void onAccountStateChanged(SipProfile profile);


	@Override
	public boolean onBackPressed() {
		
		// Returning false reports that the press was not handled here.
		return false;
	}
	
	
}
