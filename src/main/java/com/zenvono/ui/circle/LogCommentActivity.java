/*
 * Reads the extras once in onCreate, shows the approver with the text for the state, fills in any
 * earlier opinion and wires both buttons to sendOpinion, which differ only in the opinion type.
 * Both buttons are disabled while a request is out, so only one opinion is sent at a time. The
 * outcome is decided in onComplete by the HTTP status alone, while onSuccess and onFailure do
 * nothing.
 */
package com.zenvono.ui.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

/**
 * The opinion screen of a work item's approve bar. Extras: "flowId" (the work item), "name" and
 * "type" (the approver and the state of that approval, 1 pending, 2 agreed, 3 rejected, 4 sent back)
 * and "content" (the opinion given so far). Agree or disagree sends the typed opinion
 * (flow/addOpinion, type 2 or 3) and closes with RESULT_OK once the server took it.
 */
public class LogCommentActivity extends SherlockFragmentActivity {

	/**
	 * These match the agreed and rejected step types of CircleActions.
	 */
	static final int OPINION_AGREE = 2;
	static final int OPINION_DISAGREE = 3;

	private String flowId;
	EditText opinionInput;
	private Button agreeButton;
	private Button disagreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_comment_activity);
		flowId = getIntent().getStringExtra("flowId");
		String name = getIntent().getStringExtra("name");
		// A missing "type" counts as 1, pending.
		int state = getIntent().getIntExtra("type", 1);
		String content = getIntent().getStringExtra("content");

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.log_comment_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.common_back_icon));

		TextView approverView = (TextView) findViewById(R.id.log_comment_approver);
		String[] states = getResources().getStringArray(R.array.log_comment_states);
		// The state is used as an index into log_comment_states. A state outside the array's
		// bounds shows an empty state text instead of failing.
		approverView.setText(getString(R.string.log_comment_approver, name,
				state >= 0 && state < states.length ? states[state] : ""));
		opinionInput = (EditText) findViewById(R.id.log_comment_opinion);
		if (!TextUtils.isEmpty(content)) {
			opinionInput.setText(content);
		}
		agreeButton = (Button) findViewById(R.id.log_comment_agree);
		disagreeButton = (Button) findViewById(R.id.log_comment_disagree);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOpinion(OPINION_AGREE);
			}
		});
		disagreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendOpinion(OPINION_DISAGREE);
			}
		});
	}

	final void sendOpinion(int type) {
		NWorkNews.RequestAddOpinion request = new NWorkNews.RequestAddOpinion();
		request.flowId = Long.valueOf(flowId);
		request.type = type;
		// The text is trimmed, and an empty opinion is still sent.
		request.content = opinionInput.getText().toString().trim();
		agreeButton.setEnabled(false);
		disagreeButton.setEnabled(false);
		CircleOrWorkDataEM.addWorkOpinion(this, request, new ProcessNotifyInterface() {
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onFailure(int statusCode) {
			}

			@Override
			public void onComplete(int statusCode, String json) {
				// Only status 200 closes the screen with RESULT_OK. Any other status re-enables
				// both buttons so the user can try again, and shows a failure toast.
				if (statusCode == 200) {
					setResult(RESULT_OK);
					finish();
				} else {
					agreeButton.setEnabled(true);
					disagreeButton.setEnabled(true);
					ToastHelper.show(LogCommentActivity.this, R.string.log_comment_fail, Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
