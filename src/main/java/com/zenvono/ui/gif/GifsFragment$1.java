/*
 * Click handler that opens ExpressionListActivity from the host activity of the given
 * GifsFragment; bound to the expression-list area.
 */
package com.zenvono.ui.gif;

import android.view.View;

import com.zenvono.ui.messages.ExpressionListActivity;

class GifsFragment$1 implements View.OnClickListener
{
	final GifsFragment fragment;

	GifsFragment$1(GifsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		ExpressionListActivity.start(fragment.getActivity());
	}
}
