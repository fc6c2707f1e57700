/*
 * Warning block with no action of its own. It inflates warning_sdcard and relies on the base class
 * for the ignore button, so only clicks on ignore_action have any effect, storing the ignore flag
 * for WARN_SDCARD.
 */
package com.zenvono.ui.warnings;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvono.R;

public class WarningSDCard extends WarningBlockView {

	public WarningSDCard(Context context) {
		this(context, null);
	}

	public WarningSDCard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WarningSDCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.warning_sdcard;
	}
	
	@Override
	protected String getWarningKey() {
		return WarningUtils.WARN_SDCARD;
	}
}
