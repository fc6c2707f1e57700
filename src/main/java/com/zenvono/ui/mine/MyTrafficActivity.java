/*
 * Shows the user's traffic balance, lets them give traffic to another user and opens a buy page
 * when the backend names one. onCreate builds the action bar, the give and buy buttons and a
 * three-page pager. onResume reloads the balance and the buy page each time the screen returns,
 * both through asynchronous callbacks that write into the views. The buy response is kept in a
 * field that onClick reads, so the buy button does nothing until loadBuyUrl has succeeded. A
 * successful give sends the receiver a chat message and reloads the balance.
 */
package com.zenvono.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.viewpagerindicator.CommTabPageIndicator;
import com.zenvono.R;
import com.zenvono.remote.traffic.BuyUrl;
import com.zenvono.remote.traffic.Traffic;
import com.zenvono.remote.traffic.TrafficGive;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The traffic (mobile data credit) home: the balance in MB, the income, expense and volume pages,
 * giving traffic to a contact and the buy page the backend names.
 */
public class MyTrafficActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private ActionBar actionBar;
	TextView balanceText;
	TextView giveButton;
	TextView buyButton;
	BuyUrl.Response buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; the action bar view in the
		// layout takes the place of the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_traffic_activity);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setTitle(R.string.my_traffic);
		actionBar.setHomeAction(new AbstractAction(R.drawable.actionbar_back_button) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		balanceText = (TextView) findViewById(R.id.traffic_balance);
		giveButton = (TextView) findViewById(R.id.traffic_give);
		buyButton = (TextView) findViewById(R.id.traffic_buy);
		giveButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		ViewPager pager = (ViewPager) findViewById(R.id.common_view_pager);
		pager.setAdapter(new PagesAdapter());
		((CommTabPageIndicator) findViewById(R.id.common_tab_indicator)).setViewPager(pager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, not only after creation, so the balance and buy page are
		// fetched again when the user comes back from another screen.
		loadBalance();
		loadBuyUrl();
	}

	void loadBalance() {
		Traffic.fetchTrafficOverview(this, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.has("size")) {
						// A response without "size" leaves the text unchanged, and so does one
						// whose "size" cannot be read as an int: the JSONException is caught
						// below.
						balanceText.setText(getString(R.string.traffic_balance_format, json.getInt("size")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are silent; the balance keeps whatever it last showed.
			@Override
			public void onFailure(int statusCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {
			}
		});
	}

	/** The buy button shows once the backend has named the buy page and its label. */
	void loadBuyUrl() {
		Traffic.fetchTrafficDetails(this, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String content) {
				// An empty body becomes null instead of going to BuyUrl.parse. The field is
				// replaced on each resume and is what onClick reads.
				buy = TextUtils.isEmpty(content) ? null : BuyUrl.parse(content);
				if (buy != null && !TextUtils.isEmpty(buy.url)) {
					// The backend's label when it sends one, otherwise the default buy label.
					buyButton.setText(TextUtils.isEmpty(buy.btnName) ? getString(R.string.my_traffic_tip_buy) : buy.btnName);
					buyButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(int statusCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == giveButton) {
			showGiveDialog();
		} else if (v == buyButton && buy != null) {
			EduWebActivity.startWithPost(this, buy.url, buy.btnName);
		}
	}

	void showGiveDialog() {
		final View form = getLayoutInflater().inflate(R.layout.traffic_give_dialog, null);
		new AlertDialog.Builder(this).setTitle(R.string.traffic_give).setView(form)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String username = ((EditText) form.findViewById(R.id.traffic_give_username)).getText().toString().trim();
						String size = ((EditText) form.findViewById(R.id.traffic_give_size)).getText().toString().trim();
						// The length test is needed because TextUtils.isDigitsOnly("") is true.
						// For example, "" fails the length test, while "-5" and "1.5" fail
						// isDigitsOnly. Input that fails closes the dialog without a message.
						if (!TextUtils.isEmpty(username) && TextUtils.isDigitsOnly(size) && size.length() > 0) {
							give(username, Integer.parseInt(size));
						}
					}
				}).show();
	}

	/**
	 * Gives size MB to username; on success the receiver also gets a chat message telling of it.
	 */
	void give(final String username, final int size) {
		TrafficGive.Request request = new TrafficGive.Request();
		request.username = username;
		request.size = size;
		Traffic.giveTraffic(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String content) {
				Toast.makeText(MyTrafficActivity.this, R.string.traffic_give_done, Toast.LENGTH_SHORT).show();
				// The receiver gets a "text/traffic" message whose JSON body carries the size as a
				// string.
				HttpMessageUtils.sendTextMessage(MyTrafficActivity.this, username, "text/traffic",
						JsonHelper.toJson(new TrafficGive.Message(String.valueOf(size), null)));
				// Reloaded so the shown balance drops by the amount given.
				loadBalance();
			}

			@Override
			public void onFailure(int statusCode) {
				Toast.makeText(MyTrafficActivity.this, R.string.traffic_give_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int statusCode, String content) {
			}
		});
	}

	/** Income and expense records (TrafficDetailFragment 0 and 1), then the volumes. */
	class PagesAdapter extends FragmentPagerAdapter {
		PagesAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			// getItem and getPageTitle both map 0 to income, 1 to expense and 2 to volume.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			Fragment fragment;
			if (position < 2) {
				fragment = new TrafficDetailFragment();
				// Positions 0 and 1 are passed as the in/out flag, so the fragment at 0 shows
				// income and the one at 1 shows expense, matching the titles.
				args.putInt("key_is_traffic_in_or_out", position);
			} else {
				fragment = new TrafficVolumeFragment();
				args.putInt("key_is_can_use_or_not", 0);
			}
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.traffic_income : position == 1 ? R.string.traffic_expense
					: R.string.traffic_volume);
		}
	}
}
