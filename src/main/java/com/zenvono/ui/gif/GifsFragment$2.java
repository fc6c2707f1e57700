/*
 * Click handler that opens ExpressionListActivity from the host activity of the given
 * GifsFragment; bound to the manage text.
 */
package com.zenvono.ui.gif;

import android.view.View;

import com.zenvono.ui.messages.ExpressionListActivity;

class GifsFragment$2 implements View.OnClickListener
{
	final GifsFragment fragment;

	GifsFragment$2(GifsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		ExpressionListActivity.start(fragment.getActivity());
	}
}
