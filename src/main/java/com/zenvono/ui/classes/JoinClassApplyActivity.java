/*
 * Fixes the screen's mode in onContentViewCreated by whether a class code came in. With a code, it
 * shows the class's name and leader and a mobile field filled with the current account's user
 * name; without one, it shows the invite-code field instead. The role radio group decides whether
 * the relation field shows. submit builds the matching request, checks it locally, disables the
 * button and sends it, and JoinResult reports the outcome and turns the button back on.
 */
package com.zenvono.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.remote.join.Join;
import com.zenvono.remote.join.JoinClasses;
import com.zenvono.remote.join.JoinClassesInvite;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;

/**
 * Asks to join a class, as the student or as a parent. Opened for a class found by search it sends
 * join3/classes with the class code and a mobile number; opened without one it asks for the
 * class's 12-character invite code and sends join3/classes/invite. A student's relation is "self";
 * a parent gives theirs.
 */
public class JoinClassApplyActivity extends SimpleActivity {
	/**
	 * launchForClass sets these extras, and the presence of the class code selects the class mode.
	 */
	static final String EXTRA_CLASS_CODE = "class_code";
	static final String EXTRA_CLASS_NAME = "class_name";
	static final String EXTRA_CLASS_LEADER = "class_leader";

	private String classCode;
	private EditText inviteCodeInput;
	private EditText studentNameInput;
	private EditText relationInput;
	private EditText mobileInput;
	private RadioGroup roleGroup;
	private View submitButton;

	/**
	 * The screen is started for a result so that a successful request's RESULT_OK can travel back
	 * up through the search screens.
	 */
	public static void launchForClass(Activity activity, String code, String name, String leader, int requestCode) {
		Intent intent = new Intent(activity, JoinClassApplyActivity.class);
		intent.putExtra(EXTRA_CLASS_CODE, code);
		intent.putExtra(EXTRA_CLASS_NAME, name);
		intent.putExtra(EXTRA_CLASS_LEADER, leader);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.join_class_apply;
	}

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		classCode = getIntent().getStringExtra(EXTRA_CLASS_CODE);
		// A null code and an empty code both mean invite mode.
		boolean byInvite = TextUtils.isEmpty(classCode);
		actionBar.setTitle(byInvite ? R.string.join_by_invite_code : R.string.join_class_apply_title);
		inviteCodeInput = (EditText) content.findViewById(R.id.join_invite_code);
		studentNameInput = (EditText) content.findViewById(R.id.join_student_name);
		relationInput = (EditText) content.findViewById(R.id.join_relation);
		mobileInput = (EditText) content.findViewById(R.id.join_mobile);
		roleGroup = (RadioGroup) content.findViewById(R.id.join_role);
		submitButton = content.findViewById(R.id.join_submit);
		TextView classInfo = (TextView) content.findViewById(R.id.join_class_info);

		inviteCodeInput.setVisibility(byInvite ? View.VISIBLE : View.GONE);
		mobileInput.setVisibility(byInvite ? View.GONE : View.VISIBLE);
		classInfo.setVisibility(byInvite ? View.GONE : View.VISIBLE);
		if (!byInvite) {
			classInfo.setText(getString(R.string.join_class_info, getIntent().getStringExtra(EXTRA_CLASS_NAME),
					getIntent().getStringExtra(EXTRA_CLASS_LEADER)));
			// The account's user name is the default mobile number, and the user can edit it.
			mobileInput.setText(SipProfile.getCurrentAccountUsername(this));
		}
		roleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				relationInput.setVisibility(isStudent() ? View.GONE : View.VISIBLE);
			}
		});
		// Sets the starting visibility for the role checked when the layout loads, since the
		// listener fires only on later changes.
		relationInput.setVisibility(isStudent() ? View.GONE : View.VISIBLE);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private boolean isStudent() {
		return roleGroup.getCheckedRadioButtonId() == R.id.join_role_student;
	}

	private String relation() {
		// A student sends the fixed "self" string from resources; a parent sends what they typed,
		// trimmed.
		return isStudent() ? getString(R.string.join_relation_self) : relationInput.getText().toString().trim();
	}

	void submit() {
		String studentName = studentNameInput.getText().toString().trim();
		// Branches on the same test as the layout, so the request sent always matches the fields
		// shown.
		if (TextUtils.isEmpty(classCode)) {
			JoinClassesInvite.Request request = new JoinClassesInvite.Request();
			request.code = inviteCodeInput.getText().toString().trim();
			request.studentName = studentName;
			request.isStudent = isStudent();
			request.relation = relation();
			// The invite request gives its own reason text for the toast.
			if (!request.isValid()) {
				ToastHelper.show(this, request.invalidReason(), Toast.LENGTH_SHORT);
				return;
			}
			submitButton.setEnabled(false);
			Join.inviteToClasses(this, request, new JoinResult());
		} else {
			JoinClasses.Request request = new JoinClasses.Request();
			request.classesCode = classCode;
			request.studentName = studentName;
			request.isStudent = isStudent();
			request.relation = relation();
			request.mobile = mobileInput.getText().toString().trim();
			// Only two reasons are told apart here: an empty student name, and otherwise the
			// mobile message, whatever else isValid rejected.
			if (!request.isValid()) {
				ToastHelper.show(this, TextUtils.isEmpty(studentName) ? R.string.join_student_name_empty
						: R.string.join_mobile_empty, Toast.LENGTH_SHORT);
				return;
			}
			submitButton.setEnabled(false);
			Join.joinClasses(this, request, new JoinResult());
		}
	}

	/** Sent: back out of the join screens. Refused: say why and let the form be changed. */
	class JoinResult implements ProcessNotifyInterface {
		@Override
		public void onSuccess(String json) {
			ToastHelper.show(JoinClassApplyActivity.this, R.string.join_class_sent, Toast.LENGTH_SHORT);
			// RESULT_OK tells the screen that started this one to close as well.
			setResult(RESULT_OK);
			closeActivity();
		}

		@Override
		public void onFailure(int statusCode) {
			// A 404 is reported as the class not being found, and any other failure gets the
			// generic message.
			ToastHelper.show(JoinClassApplyActivity.this, statusCode == 404 ? R.string.join_class_not_found
					: R.string.join_request_failed, Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(int statusCode, String json) {
			// Runs after either outcome, so the button is usable again after a refused request.
			submitButton.setEnabled(true);
		}
	}
}
