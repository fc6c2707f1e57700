package com.zenvono.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.models.BasicListAdapter;
import com.zenvono.remote.traffic.IncomeOrExpendList;
import com.zenvono.utils.DateUtils;

import java.util.List;

/**
 * List adapter for traffic income or expense rows. The direction fixed at construction decides the
 * sign, the color and the label set.
 */
public class TrafficDetailAdapter extends BasicListAdapter {

	private Context context2;
	private int direction = -1;

	@Override
	protected void bindView(View view, Object data) {
		bindResult(view, (IncomeOrExpendList.Result) data);
	}

	/**
	 * @param direction
	 *            0:收入明细； 1：支出明细
	 */
	public TrafficDetailAdapter(Context context, int direction,
			List<IncomeOrExpendList.Result> data) {
		super(context, data, R.layout.my_traffic_detail_list_item);
		this.context2 = context;
		this.direction = direction;
	}

	protected void bindResult(View view, IncomeOrExpendList.Result result) {
		int type = result.type;// 收入或者支出类型：1：充值；2：兑换 3:信息费 4:专家 ；
		String symbol = "";
		TextView textView = null;
		// The size view is colored only when initView has cached it under its id.
		if (view.getTag(R.id.size_recharged_text) != null) {
			textView = (TextView) view.getTag(R.id.size_recharged_text);
		}
		TextView remarkText = (TextView) view.getTag(R.id.remark_text);
		// Hidden on every bind and shown below only for a non-empty remark, so a row's visibility
		// depends on its own data alone.
		remarkText.setVisibility(View.GONE);

		// Direction 0 (income) uses green and "+"; direction 1 (expense) uses red and "-". Any
		// other direction leaves the symbol empty and the color unchanged.
		if (direction == 0) {
			if (view.getTag(R.id.size_recharged_text) != null) {
				textView.setTextColor(context2.getResources().getColor(
						R.color.color_green));
			}
			switch (type) {
			case 1:
				setTextOrImageByTag(
						view,
						R.id.desc_text,
						context2.getResources().getString(
								R.string.buy_traffic_recharge));
				break;

			case 2:
				setTextOrImageByTag(view, R.id.desc_text, context2
						.getResources().getString(R.string.rebate));
				break;

			case 3:
				setTextOrImageByTag(view, R.id.desc_text, context2
						.getResources().getString(R.string.cost_money_in));
				break;

			case 4:
				setTextOrImageByTag(view, R.id.desc_text, context2
						.getResources().getString(R.string.specialist_share));
				break;

			default:
				setTextOrImageByTag(view, R.id.desc_text, "");
				break;
			}
			symbol = "+";
		} else if (direction == 1) {
			symbol = "-";
			if (view.getTag(R.id.size_recharged_text) != null) {
				textView.setTextColor(context2.getResources().getColor(
						R.color.red_text));
			}
			// Expense rows label only types 1 and 2; other types clear desc_text.
			switch (type) {
			case 1:
				setTextOrImageByTag(view, R.id.desc_text,
						context2.getResources().getString(R.string.recharge));
				symbol = "-";
				break;

			case 2:
				setTextOrImageByTag(view, R.id.desc_text, context2
						.getResources().getString(R.string.exchange));
				break;

			default:
				setTextOrImageByTag(view, R.id.desc_text, "");
				break;
			}
		}

		if (!TextUtils.isEmpty(result.remark)) {
			remarkText.setVisibility(View.VISIBLE);
			setTextOrImageByTag(view, R.id.remark_text, result.remark);
		}
		// Example: an income row with size 20 shows "+20M".
		setTextOrImageByTag(view, R.id.size_recharged_text, symbol
				+ String.valueOf(result.size) + "M");

		// A time of zero or less leaves time_text unset.
		if (result.time > 0) {
			setTextOrImageByTag(view, R.id.time_text,
					DateUtils.formatDateTime(result.time));
		}
	}

	@Override
	protected void initView(View view) {
		// bindResult reads these four views back through getTag, keyed by the same ids.
		cacheViewById(view, R.id.desc_text);// 说明，如充值
		cacheViewById(view, R.id.remark_text);// 详细说明
		cacheViewById(view, R.id.time_text);// 时间
		cacheViewById(view, R.id.size_recharged_text);// 流量
	}
}
