/*
 * Shows the approval-flow results for one shared item as a list grouped by approval status.
 * onCreate reads the circle type and share id from the launching intent and sets the action bar
 * title. Each onResume shows a wait dialog, asks Flow for the approval path, and attaches the
 * adapter. A successful reply is parsed into mResultList, which the adapter reads through its
 * activity reference, and notifyDataSetChanged redraws the rows. onComplete then dismisses the
 * dialog and hides the soft keyboard.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.remote.flow.Flow;
import com.zenvono.remote.flow.FlowApprove;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批流程查询结果
 *
 */
public class CircleActionResultActivity extends SherlockFragmentActivity {

	private static final String THIS_FILE = "ActionResultActivity";
	/**
	 * Intent extra keys read by initData: an int circle type and a string share id.
	 */
	public static final String CIRCLE_TYPE = "circle_type";
	public static final String SHARE_ID = "share_id";

	/**
	 * Stays -1 when the extra is absent, and then no title is set.
	 */
	private int type = -1;
	private String shareId = "";
	private ActionBar mActionBar;
	ListView lv_circle_action_result;
	ActionResultAdapter adapter;
	/**
	 * Replaced wholesale on each non-empty successful reply; the adapter reads this field every
	 * time, so it sees the new list without being rebuilt.
	 */
	List<FlowApprove.Response> mResultList = new ArrayList<FlowApprove.Response>();
	private WaitDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_circle_action_result);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, so returning to the screen reloads the list and shows
		// the wait dialog again.
		getActionResultListFromServer(shareId);
		attachAdapter();
	}

	@Override
	protected void onDestroy() {
		closeDialog();
		super.onDestroy();
	}

	private void saveSendDialog() {
		// Each load dismisses any earlier dialog, then makes a new one and replaces the reference.
		closeDialog();
		mProgressDialog = new WaitDialog(this);
		mProgressDialog.setMessage(R.string.refresh_loading);
		mProgressDialog.show();
	}

	final void closeDialog() {
		// The dismissed dialog stays referenced, so a later call simply dismisses it again.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void attachAdapter() {
		// Created once and reused across resumes; setAdapter is still called on every resume.
		if (adapter == null) {
			adapter = new ActionResultAdapter(this);
		}
		lv_circle_action_result.setAdapter(adapter);
	}

	private void initView() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		lv_circle_action_result = (ListView) findViewById(R.id.lv_circle_action_result);
	}

	private void initData() {
		mActionBar.removeAllActions();
		mActionBar.setHomeAction(new BackToMainTabAction(this));
		if (getIntent() != null) {
			type = getIntent().getIntExtra(CIRCLE_TYPE, -1);
			// getStringExtra gives null when the extra is missing, replacing the empty default.
			shareId = getIntent().getStringExtra(SHARE_ID);
		}

		// Types 1, 2 and 3 pick the moments, document or talk title; any other value keeps the
		// layout's title.
		switch (type) {
		case 1:
			mActionBar.setTitle(R.string.circle_moments);
			break;
		case 2:
			mActionBar.setTitle(R.string.circle_doc);
			break;
		case 3:
			mActionBar.setTitle(R.string.circle_talk);
			break;
		default:
			break;
		}
	}

	

	/**
	 * 获取审批查询结果
	 * 
	 * @param shareId
	 */
	private void getActionResultListFromServer(String shareId) {
		saveSendDialog();
		Flow.requestPath(this,shareId,new ProcessNotifyInterface() {

			 @Override
			 public void onSuccess(String resultDesc) {
			 // An empty reply keeps the previous list, but the rows are still redrawn.
			 if (!TextUtils.isEmpty(resultDesc)) {
			 mResultList = FlowApprove.parseList(resultDesc);
			 }
			 adapter.notifyDataSetChanged();
			 }
			
			 @Override
			 public void onFailure(int code) {
				Log.info(THIS_FILE, "statusCode: " + code);
			 }
			
			 @Override
			 public void onComplete(int status, String desc) {
				closeDialog();
				// The list's window token is passed so any keyboard open in this window is hidden
				// once the request ends, whether it succeeded or failed.
				InputMethodManager imm = (InputMethodManager) CircleActionResultActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(lv_circle_action_result.getWindowToken(), 0);
			}
		});
	}

	static class ActionResultAdapter extends BaseAdapter {
		final CircleActionResultActivity activity;
		
		public ActionResultAdapter(CircleActionResultActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return activity.mResultList != null ? activity.mResultList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return activity.mResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled; its children are cached in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder(activity);
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_circle_action_result, null);
				holder.tvApproverName = (TextView) convertView.findViewById(R.id.tv_approver_name);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tvApproveTime = (TextView) convertView.findViewById(R.id.tv_approve_time);
				holder.ll_header = (LinearLayout) convertView.findViewById(R.id.ll_header);
				holder.iv_approver_status = (ImageView) convertView.findViewById(R.id.iv_approver_status);
				holder.view_line = (View) convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Header and divider are reset to hidden first, because a recycled view may still show
			// them from the row it held before.
			holder.ll_header.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.GONE);
			if (activity.mResultList != null && activity.mResultList.size() > 0) {
				FlowApprove.Response actionResult = activity.mResultList.get(position);
				if (!TextUtils.isEmpty(actionResult.statusName)) {
					holder.tvStatus.setText(actionResult.statusName);
				}else {
					holder.tvStatus.setText("");
				}
				// A header opens each run of equal status. For statuses 0, 0, 1, rows 0 and 2 show
				// a header and row 1 does not. Row 0 shows one only when it has a status name.
				if (position == 0) {
					if (!TextUtils.isEmpty(actionResult.statusName)) {
						holder.ll_header.setVisibility(View.VISIBLE);
						holder.view_line.setVisibility(View.VISIBLE);
					}else {
						holder.ll_header.setVisibility(View.GONE);
						holder.view_line.setVisibility(View.GONE);
					}
				}else if (position > 0) {
					FlowApprove.Response lastActionResult = activity.mResultList.get(position-1);
					if (lastActionResult.status == actionResult.status) {
						holder.ll_header.setVisibility(View.GONE);
						holder.view_line.setVisibility(View.GONE);
					}else {
						holder.ll_header.setVisibility(View.VISIBLE);
						holder.view_line.setVisibility(View.VISIBLE);
					}
				}
				
				// Status 0 (waiting) and 1 (approved) set the icon, header colour and status text
				// colour. Other values set none of them here.
				switch (actionResult.status) {
				case 0:
					//等待审批
					holder.iv_approver_status.setImageResource(R.drawable.ic_circle_action_result_status_wait);
					holder.ll_header.setBackgroundColor(activity.getResources().getColor(R.color.bg_circle_action_result_item_header_wait));
					holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.textCircleActionResultHeaderWait));
					break;
				case 1:
					//审批完成
					holder.iv_approver_status.setImageResource(R.drawable.ic_circle_action_result_status_accept);
					holder.ll_header.setBackgroundColor(activity.getResources().getColor(R.color.bg_circle_action_result_item_header_accept));
					holder.tvStatus.setTextColor(activity.getResources().getColor(R.color.textCircleActionResultHeaderAccept));
					break;
				default:
					break;
				}
				if (!TextUtils.isEmpty(actionResult.approverName)) {
					holder.tvApproverName.setText(actionResult.approverName);
				}else {
					holder.tvApproverName.setText("");
				}
				if (!TextUtils.isEmpty(actionResult.approveTime)) {
					// The time string is parsed as a long before it is passed to the app's
					// formatter.
					holder.tvApproveTime.setText(DateUtils.formatDateTime(Long.parseLong(actionResult.approveTime)));
				}else {
					holder.tvApproveTime.setText("");
				}
			}
			return convertView;
		}

	}

	/**
	 * The back arrow in the action bar simply finishes this activity.
	 */
	static class BackToMainTabAction extends ActionBar.AbstractAction {
		final CircleActionResultActivity activity;
		
		public BackToMainTabAction(CircleActionResultActivity activity) {
			super(R.drawable.ic_actionbar_back);
			this.activity = activity;
		}

		@Override
		public void performAction(View view) {
			activity.finish();
		}

	}

	static class ViewHolder {
		final CircleActionResultActivity activity;
		
		TextView tvApproverName;
		TextView tvStatus;
		TextView tvApproveTime;
		LinearLayout ll_header;
		ImageView iv_approver_status;
		View view_line;
		
		ViewHolder(CircleActionResultActivity activity) {
			this.activity = activity;
		}
	}

}
