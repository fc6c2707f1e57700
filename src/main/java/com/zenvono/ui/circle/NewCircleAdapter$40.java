/*
 * Dismisses the dialog in mDeleteShareAlertDialog and nothing more; a tap here triggers no
 * listener call.
 */
package com.zenvono.ui.circle;

import android.view.View;

class NewCircleAdapter$40 implements View.OnClickListener
{

	final NewCircleAdapter adapter;
	
	NewCircleAdapter$40(NewCircleAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		adapter.mDeleteShareAlertDialog.dismiss();
	}
}
