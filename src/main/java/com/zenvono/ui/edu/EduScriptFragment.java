/*
 * Shows the scripted entries for one account and runs an entry's action when it is tapped. The
 * entries are read through a CursorLoader from EduAppDetail rows whose contact_id matches the
 * "packupAccount" intent extra. onCreate reads that id and onCreateView finds the ListView.
 * onViewCreated then sets the click listener, attaches the adapter, starts the loader once and
 * sends a "show" API message. onLoadFinished turns the cursor rows into scriptListShow objects for
 * the adapter. A tap goes through actionPlace to open a message screen, place a call, send an API
 * message or open a web page, using the inherited account and service.
 */
package com.zenvono.ui.edu;

import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvono.R;
import com.zenvono.api.EduAppDetail;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.widgets.StandardVoipFragment;

import java.util.ArrayList;
import java.util.List;

public class EduScriptFragment extends StandardVoipFragment {
	private static final String THIS_FILE="EduScriptFragment";
	public static final String PACK_UP_URL = "packupurl";
	private EduScriptAdapter mEduScriptAdapter = null;
	private ListView mScriptListView;
	private String mAccountId;
	/**
	 * Makes initLoader run only on the first onViewCreated of this fragment instance, even when
	 * its view is recreated.
	 */
	boolean alreadyLoaded = false;
	ArrayList<scriptListShow> arrListShowValue = new ArrayList<scriptListShow>();
	/**
	 * These values are compared against the data2 column stored as each entry's action.
	 */
	private final String ACTION_NONE = "none";
	private final String ACTION_OPEN = "open";
	private final String ACTION_CALL = "call";
	private final String ACTION_MESSAGE = "message";
	private final String ACTION_URL = "url";

	/**
	 * 动态加载选项菜单
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.edu_script_list, container,
				false);
		mScriptListView = (ListView)view.findViewById(R.id.edu_script_list_listview);
		return view;
	}
	
	public void onCreate(Bundle savedInstanceState){
        // Read before super.onCreate. It becomes the selection argument in onCreateLoader and the
        // target of the "show" message.
        mAccountId = this.getActivity().getIntent().getStringExtra("packupAccount");
        super.onCreate(savedInstanceState);
        
    }
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mScriptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//when script listItem is clicked
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				scriptListShow itemShow = (scriptListShow) view.getTag();
				String action = itemShow.action;
				String param = itemShow.param;
		 		String scriptName = itemShow.scriptName;
		 		// The first space-separated word of param is the user, so param "1001 hello" gives
		 		// "1001". For open and call it is turned into a SIP URI using the current account.
		 		String user = itemShow.param.split(" ")[0];
		 		String contact = null;
		 		if(action.equals(ACTION_OPEN) || action.equals(ACTION_CALL)){
					user = SipUri.getSipUriByUserName(account,user);
		 		}
				// contact stays null when scriptName is empty.
				if (!TextUtils.isEmpty(scriptName))
		 		contact = SipUri.getSipContactWithCallerId(scriptName, user);
				actionPlace(action, param, user, contact);
			}
		});
		attachAdapter();
		if (!alreadyLoaded) {
			getLoaderManager().initLoader(0, null, this);
			alreadyLoaded = true;
		}
		//get Message from server
		sendCommand();
	}
	
	public void sendCommand(){
		// Sends nothing unless the service is bound and the account is registered.
		if (ifServiceBoundAndAccountRegistered()){
			Log .debug(THIS_FILE, "try to get message");
			HttpMessageUtils.sendApiMessage(account, mAccountId, "show", service);
		}
	}
	

	
	private void attachAdapter(){
		if(mEduScriptAdapter == null){
			mEduScriptAdapter = new EduScriptAdapter(getActivity());
		}
		mScriptListView.setAdapter(mEduScriptAdapter);
	}
	
	//app method
	@Override
	public void onVisibilityChanged(boolean visible) {
	    // Ignore
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), 
				EduAppDetail.EDU_APP_DETAIL_URI, //实际查询的类
				null, "contact_id = ?", new String []{mAccountId}, 
				null);
	}

	//when script loading is finished
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		List<scriptListShow> scriptList = new ArrayList<scriptListShow>();
		// A null or empty cursor gives an empty list, which clears the displayed rows.
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				scriptListShow scriptListShow = new scriptListShow();
				cursor.moveToPosition(i);
				String displayName = cursor
						.getString(cursor
								.getColumnIndex("display_name"));
				String action = cursor
						.getString(cursor
								.getColumnIndex("data2"));
				String param = cursor
						.getString(cursor
								.getColumnIndex("data1"));
				// data3 holds the row type that picks the adapter layout. data2 holds the action
				// and data1 its parameter.
				int type = cursor
						.getInt(cursor
								.getColumnIndex("data3"));
				scriptListShow.scriptName = displayName;
				scriptListShow.action = action;
				scriptListShow.type = type;
				scriptListShow.param = param;
				scriptList.add(scriptListShow);
			}
		}
		mEduScriptAdapter.setScriptList(scriptList);
		mEduScriptAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	@Override
	public void onAccountStateChanged(SipProfile account) {

	}
	
	@Override
	public void OnSipServiceConnected() {
		sendCommand();
	}

	@Override
	public void OnSipServiceDisconnected() {
	}	

    //-- actions
    final void actionPlace(String action, String param, String user, String contact) {
		// "none" and any unknown action do nothing.
		if(action.equals(ACTION_NONE)){
		}else if(action.equals(ACTION_OPEN)){
			HttpMessageUtils.openMessageActivityDefault(user, contact, getActivity());
		}else if(action.equals(ACTION_CALL)){
			placeCall(user);
		}else if(action.equals(ACTION_MESSAGE)){
			// The first word is the target account and the second the command, so "1001 show"
			// sends "show" to "1001".
			String[] messageArr =param.split(" ");
			placeMessage(messageArr[0],messageArr[1]);
		}else if(action.equals(ACTION_URL)){
			// For url the first word of param is used as the address.
			placeUrl(user);
		}
    }

    private void placeCall(String target)
    {
        if(service != null) {
            // -1 marks "no account". The call is placed only when the account exists with a
            // non-negative id, and a RemoteException is only logged.
            Long accountToUse = -1L;
            if(account != null) {
                accountToUse = account.id;
            }
            
            if(account != null && account.id >= 0) {
                try {
                    service.makeCallWithOptions(target, accountToUse.intValue(), null);
                } catch (RemoteException e) {
                    Log.error( THIS_FILE, "Service can't be called to make the call");
                }
            }else{
            	if(accountToUse != -1L){
            	}
            }
        }
    }
    
    private void placeMessage(String actionAccount, String actionDo) {
		Log .info(THIS_FILE, "actionAccount="+actionAccount + "  actionDo="+actionDo);
		// Skips the message when there is no account or its id is negative.
		if(account != null && account.id >= 0)
			HttpMessageUtils.sendApiMessage(account, actionAccount, actionDo, service);
	}
	
	private void placeUrl(String url) {
		EduWebActivity.startWithPost(getActivity(), url, null);
	}

	/**
	 * Row model filled from one cursor row, whose type selects the adapter layout.
	 */
	public class scriptListShow {
		public String scriptName;
		public int type; // 0 是标题 1 是app 2 是链接
		public String action;
		public String param;

		public scriptListShow() {
		}
	}

}
