/*
 * Pager adapter over a prebuilt list of grid fragments: the page count is the list size and each
 * position returns the stored instance, so pages are never created here.
 */
package com.zenvono.ui.gif;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class GifsFragment$GifsPagerAdapter extends FragmentStatePagerAdapter
{
	private List<GifGridFragment> fragments;

	public GifsFragment$GifsPagerAdapter(FragmentManager manager,
			List<GifGridFragment> fragments)
	{
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}
}
