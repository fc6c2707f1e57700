/*
 * Shows one page of expression items in a grid and reports clicks to an OnGifClickedListener.
 * newInstanceWithItems stores the list in the arguments, and onViewCreated reads it back.
 * onViewCreated then builds a GifAdapter, hands it to the shared adapter listener and binds it to
 * the GridView. The click listener is parked on detach and restored on attach, with the activity
 * or parent fragment as fallback.
 */
package com.zenvono.ui.gif;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvono.R;
import com.zenvono.db.droidparts.tables.ExpressionItem;

import java.io.Serializable;
import java.util.List;

/**
 * Fragment that store the grid list.
 */
public class GifGridFragment extends Fragment implements AdapterView.OnItemClickListener
{

	private GifGridFragment$OnGifClickedListener clickListener;
	/**
	 * Static, so one listener is shared by every instance and the last setAdapterListener call
	 * wins.
	 */
	private static GifGridFragment$OnGifAdapterListener adapterListener;
	private GifAdapter adapter;
	private GifGridFragment$OnGifClickedListener savedClickListener;

	public static GifGridFragment newInstance()
	{
		// The condition is always true, so this always returns a fresh fragment without arguments,
		// and onViewCreated then passes a null item list to GifAdapter.
		return null == null ? new GifGridFragment() : null;
	}

	/**
	 * Create new instance that is already filled with Gif data.
	 */
	protected static GifGridFragment newInstanceWithItems(List<ExpressionItem> itemList, GifGridFragment$OnGifClickedListener listener)
	{
		GifGridFragment fragment = new GifGridFragment();

		Bundle bundle = new Bundle();
		// The cast throws ClassCastException unless the list's class implements Serializable.
		bundle.putSerializable("itemList", (Serializable) itemList);
		fragment.setArguments(bundle);
		fragment.setClickListener(listener);
		return fragment;
	}

	protected void setClickListener(GifGridFragment$OnGifClickedListener listener)
	{
		clickListener = listener;
	}

	public void setAdapterListener(GifGridFragment$OnGifAdapterListener listener)
	{
		adapterListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gif_grid, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{

		// config the GridView
		GridView gridView = (GridView) view.findViewById(R.id.gif_grid);

		List<ExpressionItem> itemList = null;
		if (getArguments() != null)
		{
			itemList = (List<ExpressionItem>) getArguments().getSerializable("itemList");
		}

		adapter = new GifAdapter(view.getContext(), itemList);
		// Requires setAdapterListener to have been called on some instance first; the adapter is
		// reported before the grid receives it.
		adapterListener.onAdapterReady(adapter);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// A listener kept from the previous detach wins over the fallback lookup; a listener given
		// through setClickListener before the first attach is left as is.
		if (savedClickListener != null)
		{
			clickListener = savedClickListener;
		}
		else if (clickListener == null)
		{
			if (activity instanceof GifGridFragment$OnGifClickedListener)
			{
				clickListener = (GifGridFragment$OnGifClickedListener) activity;
			}
			else if (getParentFragment() instanceof GifGridFragment$OnGifClickedListener)
			{
				clickListener = (GifGridFragment$OnGifClickedListener) getParentFragment();
			}
			else
			{
				throw new IllegalArgumentException(activity + " must implement interface "
						+ GifGridFragment$OnGifClickedListener.class.getSimpleName());
			}
		}
	}

	@Override
	public void onDetach()
	{
		// Keeping the listener lets a later onAttach restore it; until then onItemClick ignores
		// clicks.
		savedClickListener = clickListener;
		clickListener = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (clickListener != null)
		{
			clickListener.onGifClicked((ExpressionItem) adapterView.getItemAtPosition(position));
		}
	}

}
