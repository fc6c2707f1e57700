package com.zenvono.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;
import com.zenvono.remote.traffic.IncomeOrExpendList;
import com.zenvono.remote.traffic.RechargeQuery;
import com.zenvono.remote.traffic.Traffic;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;

/**
 * Detail screen for one income or expense record, passed as the serializable extra "result". The
 * record fills the fields once, and every resume then asks the server for the recharge status.
 */
public class RechargeQueryActivity extends SherlockFragmentActivity {

	private ActionBar actionBar;

	private TextView typeText;// 类型
	private TextView remarkText;// 说明
	private TextView timeText;// 时间
	private TextView sizeText;// 流量

	TextView statusText;// 状态（1：已充值；0：充值中；-1：充值失败）

	RechargeQuery.Response rechargeQuery = null;
	IncomeOrExpendList.Result result = null;

	private TextView serialText;// 充值编号
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge_query_activity);
		initViews();
		// queryRecharge in onResume reads result, so the record has to be loaded here, during
		// onCreate.
		loadResult();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		queryRecharge();
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setTitle(R.string.my_traffic_recharge_query);
		actionBar.setHomeAction(new BackToMainTabAction());

		typeText = (TextView) findViewById(R.id.type_text);// 类型
		remarkText = (TextView) findViewById(R.id.recharge_remark_text);// 说明
		timeText = (TextView) findViewById(R.id.recharge_time_text);// 时间
		sizeText = (TextView) findViewById(R.id.size_text);// 流量
		serialText = (TextView) findViewById(R.id.serial_text);
		statusText = (TextView) findViewById(R.id.status_text);// 状态（1：已充值；0：充值中；-1：充值失败）
	}

	private void loadResult() {
		context = RechargeQueryActivity.this;
		if (getIntent() != null) {
			result = (IncomeOrExpendList.Result) getIntent().getSerializableExtra(
					"result");
		}

		if (result != null) {
			String str = "";// 说明
			// Only type 1 gets the code_str prefix on its remark. Type 2 sets only the type label.
			// Types 3, 4 and any other value leave typeText unchanged.
			switch (result.type) {
			case 1:// 充值
				str = getResources().getString(R.string.code_str);// 说明
				typeText.setText(context.getResources().getString(
						R.string.recharge));
				break;
			case 2:// 兑换
				typeText.setText(context.getResources().getString(
						R.string.exchange));
				break;
			case 3:// 信息费
				break;
			case 4:// 专家
				break;
			default:
				break;
			}

			// 说明赋值
			if (TextUtils.isEmpty(result.remark)) {
				remarkText.setVisibility(View.GONE);
			} else {
				// The prefix is empty for every type except 1.
				remarkText.setText(str + result.remark);
			}

			// A time of zero or less leaves the time field unset.
			if (result.time > 0) {
				timeText.setText(DateUtils.formatDateTime(result.time));// 时间
			}
			// The size always carries a leading minus, e.g. size 50 shows "-50" followed by the
			// megabyte string.
			sizeText.setText("-" + result.size
					+ getResources().getString(R.string.mega_byte));// 流量
			serialText.setText(getResources().getString(R.string.serial_no)
					+ result.serialNo);// 充值编号
		}
	}

	private void setupListeners() {

	}

	/**
	 * 查询充值结果
	 */
	private void queryRecharge() {
		com.zenvono.remote.traffic.RechargeQuery.Request request = new com.zenvono.remote.traffic.RechargeQuery.Request();
		request.id = result.id;
		Traffic.queryRecharge(RechargeQueryActivity.this, request,
				new ProcessNotifyInterface() {

					@Override
					public void onSuccess(String content) {
						Log.info("RechargeQueryActivity", "content: " + content);
						// An empty body or "[]" counts as no data; rechargeQuery then keeps any
						// value parsed on an earlier resume.
						if (!TextUtils.isEmpty(content)
								&& !"[]".equals(content)) {
							rechargeQuery = RechargeQuery.parse(content);
						}

						// Type 2 always shows as completed, whatever the response. Type 1 maps
						// status -1 to failed (red), 0 to recharging (red) and 1 to success
						// (green); any other status leaves the text unchanged.
						if (result.type == 2) {
							statusText.setTextColor(context.getResources()
									.getColor(R.color.color_green));
							statusText
									.setText(context.getString(R.string.exchange_completed));

						} else if (result.type == 1 && rechargeQuery != null) {
							switch (rechargeQuery.status) {
							case -1:// 充值失败
								statusText.setTextColor(context.getResources()
										.getColor(R.color.red_text));
								statusText
										.setText(context.getString(R.string.recharge_failed));
								break;

							case 0:// 充值中
								statusText.setTextColor(context.getResources()
										.getColor(R.color.red_text));
								statusText
										.setText(context.getString(R.string.recharging));
								break;

							case 1:// 充值成功
								statusText.setTextColor(context.getResources()
										.getColor(R.color.color_green));
								statusText
										.setText(context.getString(R.string.recharge_success));
								break;

							default:
								break;
							}
						}
					}

					@Override
					public void onFailure(int statusCode) {
					}

					@Override
					public void onComplete(int statusCode, String content) {
						Log.info("RechargeQueryActivity", "statusCode: "
								+ statusCode + "content: " + content);

						// Any status other than 200 hides the status line.
						if (statusCode != 200) {
							statusText.setVisibility(View.GONE);
						}
					}
				});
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

	/**
	 * 启动流量充值activity
	 */
	public static void start(Context context,
			IncomeOrExpendList.Result incomeOrExpendList) {
		// The record must be serializable, because it is read back with getSerializableExtra under
		// the same "result" key.
		Intent intent = new Intent(context, RechargeQueryActivity.class);
		intent.putExtra("result", incomeOrExpendList);
		context.startActivity(intent);
	}
}
