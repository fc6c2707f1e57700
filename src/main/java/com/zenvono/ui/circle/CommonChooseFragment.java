/*
 * Shows a single toggle image inside a full-size frame and tracks whether it is checked. The
 * starting state comes from the boolean argument "key_to_org", and each click flips both the image
 * and the view's selected flag. A parent reads the state with isCheck and isSelectByHand, or
 * forces it with setCheck. The loader and SIP callbacks do nothing, and onCreateLoader returns
 * null.
 */
package com.zenvono.ui.circle;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.widgets.StandardVoipFragment;

public class CommonChooseFragment extends StandardVoipFragment {

	ImageView ivPubic;
	boolean isSelect = false;
	/**
	 * Turns true the first time a click leaves the image selected. Nothing in this class sets it
	 * back to false.
	 */
	boolean isSelectByHand = false;
	FrameLayout fl;
	@Override
	public void onAccountStateChanged(SipProfile account) {
		
	}

	@Override
	public void OnSipServiceDisconnected() {
		
	}

	@Override
	public void OnSipServiceConnected() {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fl = new FrameLayout(getActivity());
		fl.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT));
		
		// With fl as the root, the layout is attached to fl and fl itself is returned, so the
		// lookup below searches inside the frame.
		View view = inflater.inflate(R.layout.circle_other_button, fl);

		ivPubic = (ImageView) view.findViewById(R.id.iv_public);
		ivPubic.setSelected(false);
		ivPubic.setFocusable(true);
		ivPubic.setClickable(true);
		// getArguments() must be non-null here. If the key is absent, the default false gives the
		// unchecked image.
		isSelect = getArguments().getBoolean("key_to_org", false);
		if(isSelect){
			ivPubic.setImageResource(R.drawable.radio_btn_checked);
		}else{
			ivPubic.setImageResource(R.drawable.radio_btn_unchecked);
		}
		ivPubic.setSelected(isSelect);
		ivPubic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resID = R.drawable.radio_btn_unchecked;
				// The image is chosen from the state before the toggle. A view that is not yet
				// selected is about to become selected, so it gets the checked image.
				if (!v.isSelected()) {
					resID = R.drawable.radio_btn_checked;
				}
				ivPubic.setImageResource(resID);
				v.setSelected(!v.isSelected());

				isSelect = v.isSelected();
				if (v.isSelected()) {
					isSelectByHand = true;
				}
			}
		});
		return fl;
	}
	public boolean isSelectByHand() {
		return isSelectByHand;
	}
	/**
	 * Reads the view's selected flag, so it can only be called after onCreateView has assigned
	 * ivPubic.
	 */
	public boolean isCheck() {
		return ivPubic.isSelected();
	}
	/**
	 * Updates the image and the selected flag together, the same way onCreateView does. It leaves
	 * the isSelect and isSelectByHand fields unchanged, and it needs ivPubic to exist already.
	 */
	public void setCheck(boolean isSelect) {
		ivPubic.setSelected(isSelect);
		if(isSelect){
			ivPubic.setImageResource(R.drawable.radio_btn_checked);
		}else{
			ivPubic.setImageResource(R.drawable.radio_btn_unchecked);
		}
	}
}
