/*
 * Warning block whose do_action button stores true for integrate_tel_privileged and false for
 * integrate_with_native_dialer, tells the listener, then broadcasts a SIP restart request. The
 * ignore button is handled by the base class before this check.
 */
package com.zenvono.ui.warnings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.R;
import com.zenvono.api.SipConfigManager;

public class WarningPrivilegedIntent extends WarningBlockView  {

	public WarningPrivilegedIntent(Context context) {
		this(context, null, 0);
	}

	public WarningPrivilegedIntent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WarningPrivilegedIntent(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.warning_privileged_intent;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		
		// Dereferenced without a null check, so the warning_privileged_intent layout must define
		// do_action.
		findViewById(R.id.do_action).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.do_action) {
			// The two values are always written together; this button never sets one without the
			// other.
			SipConfigManager.setPreferenceBooleanValue(getContext(), "integrate_tel_privileged", true);
			SipConfigManager.setPreferenceBooleanValue(getContext(), "integrate_with_native_dialer", false);
			if(listener != null) {
				listener.onWarningChanged(getWarningKey());
			}
			getContext().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));
		}
	}

	@Override
	protected String getWarningKey() {
		return WarningUtils.WARN_PRIVILEGED_INTENT;
	}
}
