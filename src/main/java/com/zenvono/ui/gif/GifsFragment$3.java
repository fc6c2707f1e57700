/*
 * Touch handler for one indicator tab: on action 1, MotionEvent.ACTION_UP, it shows that tab's
 * page and selects only that tab. Returning true for every action consumes the gesture, so the
 * release events keep arriving.
 */
package com.zenvono.ui.gif;

import android.view.MotionEvent;
import android.view.View;

class GifsFragment$3 implements View.OnTouchListener
{
	final GifsFragment fragment;
	final int index;
	final int size;

	GifsFragment$3(GifsFragment fragment, int index, int size)
	{
		this.index = index;
		this.size = size;
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		case 1:
			fragment.viewPager.setCurrentItem(index);
			for (int i = 0; i < size; i++)
				fragment.indicators[i].setSelected(false);
			fragment.indicators[index].setSelected(true);
			break;
		default:
			break;
		}
		return true;
	}
}
