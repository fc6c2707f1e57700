package com.zenvono.widgets;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.utils.DateUtils;

/**
 * Shows the details of one message: who sent it, when it was sent and when it arrived.
 */
public class MsgDetailDialog extends BasicDialog {

	private String name;
	private String sendDate;
	private long date;

	public MsgDetailDialog() {
	}

	@Override
	public BasicDialog build(Context ctx, FragmentManager mng) {
		return super.build(ctx, mng, R.layout.msg_detail_dialog);
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The send time as the server gave it. */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/** The local time the message was stored, in milliseconds. */
	public void setDate(long date) {
		this.date = date;
	}

	@Override
	protected void onContentCreated(RelativeLayout content) {
		((TextView) content.findViewById(R.id.msg_detail_name)).setText(
				context.getString(R.string.msg_detail_from, TextUtils.isEmpty(name) ? "" : name));
		((TextView) content.findViewById(R.id.msg_detail_send_date)).setText(
				context.getString(R.string.msg_detail_send_date, TextUtils.isEmpty(sendDate) ? "" : sendDate));
		((TextView) content.findViewById(R.id.msg_detail_date)).setText(
				context.getString(R.string.msg_detail_date, DateUtils.formatDateTime(date)));
	}
}
