/*
 * Warning block with two buttons that set the network_route_polling integer preference.
 * network_poll_empty stores 1 and only notifies the listener. network_poll_restart stores 5,
 * notifies the listener and then broadcasts a SIP restart request. The ignore button is handled by
 * the base onClick, which runs first.
 */
package com.zenvono.ui.warnings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;
import com.zenvono.api.SipConfigManager;

public class WarningVpnIcs extends WarningBlockView implements View.OnClickListener {

	public WarningVpnIcs(Context context) {
		this(context, null, 0);
	}

	public WarningVpnIcs(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WarningVpnIcs(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.warning_vpn_ics;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		
		// Both ids are dereferenced directly, so warning_vpn_ics must define both buttons.
		findViewById(R.id.network_poll_empty).setOnClickListener(this);
		findViewById(R.id.network_poll_restart).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		// Clicks on ignore_action are handled by the base handler and match neither branch of this
		// if chain.
		if(id == R.id.network_poll_empty) {
			SipConfigManager.setPreferenceIntegerValue(getContext(), "network_route_polling", 1);
			if(listener != null) {
				listener.onWarningChanged(getWarningKey());
			}
		}else if(id == R.id.network_poll_restart) {
			SipConfigManager.setPreferenceIntegerValue(getContext(), "network_route_polling", 5);
			if(listener != null) {
				listener.onWarningChanged(getWarningKey());
			}
			getContext().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
		}
	}

	@Override
	protected String getWarningKey() {
		return WarningUtils.WARN_VPN_ICS;
	}
}
