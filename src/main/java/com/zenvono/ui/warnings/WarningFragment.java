/*
 * Fragment that shows a vertical list of warning blocks and relays their change events.
 * setWarnings copies the keys and redraws. Rendering needs the container created in onCreateView,
 * so keys set earlier are kept and drawn once the view exists. Each block gets this fragment as
 * its listener, and onWarningChanged forwards to the change listener if one is set.
 */
package com.zenvono.ui.warnings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.R;
import com.zenvono.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class WarningFragment extends SherlockFragment implements OnWarningChanged {
	
	private List<String> warnings = new ArrayList<String>();
	private ViewGroup container = null;
	private OnWarningChanged changeListener;
	
	public void setWarnings(List<String> list) {
		warnings.clear();
		// The list is copied, so later changes to the caller's list do not reach this fragment.
		warnings.addAll(list);
		showWarnings();
	}
	
	// Fragment stuff
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.warnings, group, false);
		container = (ViewGroup) view.findViewById(R.id.warnings_list);
		showWarnings();
		return view;
	}
	
	private void showWarnings() {
		if(container != null) {
			container.removeAllViews();
			for (String warn : warnings) {
				Log.debug("WarningFragment", "Add "+ warn + " warning");
				WarningBlockView wV;
				wV = WarningUtils.createWarningView(getActivity(), warn);
				// Keys without a matching view class yield null and are skipped.
				if (wV != null) {
					wV.setListener(this);
					wV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					container.addView(wV);
				}
			}
		}
	}
	
	// Warning change listener
	@Override
	public void onWarningChanged(String warning) {
		if(changeListener != null) {
			changeListener.onWarningChanged(warning);
		}
	}

	public void setChangeListener(OnWarningChanged changeListener) {
		this.changeListener = changeListener;
	}

}
