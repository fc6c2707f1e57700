/*
 * Warning block that offers to set the enable_stun preference. Besides the inherited ignore
 * button, it handles enable_stun_action by storing true under enable_stun, notifying the listener
 * and then broadcasting a SIP restart request.
 */
package com.zenvono.ui.warnings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;
import com.zenvono.api.SipConfigManager;

public class WarningNoStun extends WarningBlockView{

	public WarningNoStun(Context context) {
		this(context, null);
	}

	public WarningNoStun(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WarningNoStun(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		
		// The result is dereferenced directly, so the warning_no_stun layout must contain
		// enable_stun_action.
		findViewById(R.id.enable_stun_action).setOnClickListener(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.warning_no_stun;
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first and reacts only to the ignore button, so the two branches
		// never both fire for one click.
		super.onClick(v);
		if(v.getId() == R.id.enable_stun_action) {
			SipConfigManager.setPreferenceBooleanValue(getContext(), "enable_stun", true);
			if(listener != null) {
				listener.onWarningChanged(getWarningKey());
			}
			getContext().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
		}
	}

	@Override
	protected String getWarningKey() {
		return WarningUtils.WARN_NO_STUN;
	}
}
