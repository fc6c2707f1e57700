/*
 * Cancel button listener that closes the chooser without setting a result itself.
 */
package com.zenvono.wizards;

import android.view.View;

class WizardChooser$1 implements View.OnClickListener {
	final WizardChooser chooser;

	WizardChooser$1(WizardChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onClick(View v) {
		chooser.finish();
	}

}
