/*
 * Supplies rows for a traffic voucher list whose look depends on one type code fixed at
 * construction. getView reuses rows through a view holder and writes the same fixed volume and
 * expiry text into each. It then shows the exchange action, the gifted panel, the gift label or a
 * disabled state according to that type.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;

public class TrafficExchangeAdapter extends BaseAdapter {

	Context context;

	/**
	 * Set once per adapter, so every row of one list takes the same branch in getView.
	 */
	private int volumeType = -1;
	public static String VOLUME_TYPE_KEY = "key_volume_type";

	public TrafficExchangeAdapter(Context context, int type) {
		this.context = context;
		this.volumeType = type;
	}

	@Override
	public int getCount() {
		// The list always holds ten rows, and getItem gives null for each, so rows carry no data
		// objects.
		return 10;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficExchangeAdapter$ViewHolder holder = null;
		if (convertView == null) {
			holder = new TrafficExchangeAdapter$ViewHolder(this);
			// Inflated without a parent, so the layout attributes on the row's root element are
			// not applied against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.traffic_exchange_item, null);
			holder.volumeText = (TextView) convertView
					.findViewById(R.id.tv_volume);
			holder.expireText = (TextView) convertView
					.findViewById(R.id.tv_expire);
			holder.giftText = (TextView) convertView.findViewById(R.id.tv_gift);
			holder.exchangeButton = (Button) convertView
					.findViewById(R.id.btn_exchange);
			holder.disabledLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_disabled);
			holder.exchangeLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_exchagne);
			holder.giftedLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_gifted);
			holder.actionDivider = convertView
					.findViewById(R.id.action_divider);
			convertView.setTag(holder);
		} else {
			holder = (TrafficExchangeAdapter$ViewHolder) convertView.getTag();
		}
		// Both panels are hidden first so a recycled row does not keep a panel shown by an earlier
		// binding; the switch then reveals at most one of them.
		holder.exchangeLayout.setVisibility(View.GONE);
		holder.giftedLayout.setVisibility(View.GONE);

		holder.volumeText.setText("10M");
		holder.expireText.setText("过期时间：2069-01-01");

		// Type 0 shows the exchange button, 1 the gifted panel, 2 the gift label without the
		// divider, and 3 disables the disabled panel; any other value, such as the default -1,
		// leaves both panels hidden.
		switch (volumeType) {
		case 0:
			holder.exchangeLayout.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, replacing the one from any earlier use of the
			// row.
			holder.exchangeButton.setOnClickListener(new TrafficExchangeAdapter$1(this));
			break;
		case 1:
			holder.giftedLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.actionDivider.setVisibility(View.GONE);
			holder.giftText.setVisibility(View.VISIBLE);
			holder.giftText.setText("赠送好友");
			break;
		case 3:
			holder.disabledLayout.setEnabled(false);
			holder.actionDivider.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}
}
