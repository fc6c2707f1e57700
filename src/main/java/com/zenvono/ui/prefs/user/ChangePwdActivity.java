/*
 * Lets the user change the account password through a remote request. onCreate loads the active
 * SIP profile and reads whether the old password must be typed or can be filled in from the
 * profile. A confirm click runs checkInput, shows a wait dialog and sends a type-7 request through
 * OapHttpDataHelper, with this activity as listener. OnOapDataLoadComplete takes the reply: on
 * status 200 it writes the new password into the stored profile, returns RESULT_OK and finishes.
 * Any other reply shows a toast and leaves the screen open. The wait dialog field is shared
 * between the click and the callback.
 */
package com.zenvono.ui.prefs.user;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.db.DBProvider;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.utils.oap.OapHttpDataHelper.OnOapDataLoadCompleteListener;
import com.zenvono.widgets.WaitDialog;

public class ChangePwdActivity extends SherlockFragmentActivity 
        implements OnClickListener, OnOapDataLoadCompleteListener {
    private static final String TAG = "ChangePwdActivity";
    EditText newPwdEdit;
    private EditText oldPwdEdit;
    private EditText confirmPwdEdit;
    private WaitDialog waitDialog;
    private SipProfile profile;
    private ActionBar actionBar;
    /**
     * When false, the old-password field is filled from the profile and hidden, so checkInput
     * still sees a value in it.
     */
    private boolean needCurrentPwd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd_activity);
        actionBar = (ActionBar) findViewById(R.id.changepwd_actionbar);
        actionBar.setHomeAction(new BackToMainTabAction(this));
        actionBar.setTitle(R.string.change_pwd);
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_edt);
        confirmPwdEdit = (EditText) findViewById(R.id.confirm_new_pwd_edit);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        profile = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_FULL_PROJECTION, false);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, the old password must be typed.
            needCurrentPwd = intent.getBooleanExtra("need_current_pwd", true);
        } 
        if (!needCurrentPwd) {
            // Prefilling lets the non-empty and match checks in checkInput pass while the field is
            // hidden.
            oldPwdEdit.setText(profile.getPassword());
            newPwdEdit.requestFocus();
        }
        oldPwdEdit.setVisibility(needCurrentPwd ? View.VISIBLE : View.GONE);
    }
    
    private void showWaitDialog(int stringId) {
        // Replaces the stored dialog, so dismissWaitDialog closes only the one created most
        // recently.
        waitDialog = new WaitDialog(this);
        waitDialog.setMessage(stringId);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }
    
    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (checkInput()) {
            showWaitDialog(R.string.changing_pwd);
            String newPwd = newPwdEdit.getText().toString();
            // The stored profile password, or "" when it is empty, is sent as the old password
            // instead of the field text; type 7 is matched in OnOapDataLoadComplete.
            OapHttpDataHelper.loadData( 
                    7, 
                    this, 
                    profile.getUserName(), 
                    (TextUtils.isEmpty(profile.getPassword()) ? "" : profile.getPassword()), 
                    newPwd,
                    this);
        }
    }

    /**
     * Stops at the first failing rule, shows a toast and, for most rules, focuses the relevant
     * field. For example, a new password "abc12" (5 chars) fails the six-character minimum. Old
     * and new both "secret1" fails the last rule.
     */
    private boolean checkInput() {
        if (!PreferencesWrapper.getInstance(this).hasAvailableNetwork()) {
            ToastHelper.show(this, R.string.network_unavailable, Toast.LENGTH_SHORT);
            return false;
        }
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastHelper.show(this, R.string.old_pwd_null, Toast.LENGTH_SHORT);
            oldPwdEdit.requestFocus();
            return false;
        }
        // Applies only when the profile holds a password; with none stored, any non-empty old text
        // passes.
        if (!TextUtils.isEmpty(profile.getPassword()) 
                && !profile.getPassword().equals(oldPwdEdit.getText().toString())) {
            ToastHelper.show(this, R.string.old_pwd_error, Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastHelper.show(this, R.string.new_pwd_null, Toast.LENGTH_SHORT);
            newPwdEdit.requestFocus();
            return false;
        }
        if (newPwd.length() < 6) {
            ToastHelper.show(this, getString(R.string.new_pwd_length_error, 6), Toast.LENGTH_SHORT);
            newPwdEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastHelper.show(this, R.string.confirm_new_pwd_null, Toast.LENGTH_SHORT);
            confirmPwdEdit.requestFocus();
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastHelper.show(this, R.string.different_two_pwd_input, Toast.LENGTH_SHORT);
            confirmPwdEdit.requestFocus();
            return false;
        }
        
        if (oldPwd.equals(newPwd)) {
            ToastHelper.show(this, R.string.changepwd_should_be_different, Toast.LENGTH_SHORT);
            confirmPwdEdit.requestFocus();
            return false;
        }
        
        return true;
    }

    @Override
    public void OnOapDataLoadComplete(int type, Object[] result) {
        // Replies of other types are ignored.
        if (type == 7) {
            // result[1] carries the status code and is cast to Integer; a null result or one with
            // fewer than two entries takes the failure branch.
            if (result != null && result.length >= 2 
                    && ((Integer)result[1]).intValue() == 200) {
                Log.debug(TAG, "OnOapDataLoadComplete:");
                // The new password goes into profile.data before updateProfilePassword writes
                // getDbContentValues to the account row.
                profile.data = newPwdEdit.getText().toString();
                updateProfilePassword();
                ToastHelper.show(this, R.string.changepwd_success, Toast.LENGTH_SHORT);
                setResult(RESULT_OK, getIntent());
                dismissWaitDialog();
                finish();
            } else {
                ToastHelper.show(this, R.string.changepwd_failure, Toast.LENGTH_SHORT);
                dismissWaitDialog();
            }
        }
    }

    private void updateProfilePassword() {
        try {
            // Updates the account row addressed by profile.id; an exception is only logged, so the
            // caller still shows the success toast.
            getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, profile.id), 
                    profile.getDbContentValues(), null, null);
        } catch (Exception e) {
            Log.error(TAG, "", e);
        }
    }
}
