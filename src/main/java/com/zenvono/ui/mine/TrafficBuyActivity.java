package com.zenvono.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;

/**
 * Shows only the action bar, with the traffic-buy title and a back action that finishes this
 * activity.
 */
public class TrafficBuyActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_traffic_buy_activity);
		initViews();
		setupData();
		setupListeners();
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setTitle(R.string.my_traffic_tip_buy);
		actionBar.setHomeAction(new BackToMainTabAction());
	}

	private void setupData() {

	}

	private void setupListeners() {

	}

	private class BackToMainTabAction extends AbstractAction {

		public BackToMainTabAction() {
			super(R.drawable.actionbar_back_button);
		}

		@Override
		public void performAction(View view) {
			finish();
		}

	}

}
