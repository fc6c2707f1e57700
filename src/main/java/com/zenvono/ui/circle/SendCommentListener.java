/*
 * Send-button handler of the comment bar. It hides the keyboard and the bar, then builds the
 * comment text from the input's hint and the typed text. When both the text and the target id are
 * present, it sends a circle or work comment through CircleOrWorkDataEM, and SendCommentCallback
 * handles the reply. The draft is cleared whether or not anything was sent.
 */
package com.zenvono.ui.circle;

import com.zenvono.remote.circleAndWork.NCircleNews$RequestComment;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenvono.remote.circleAndWork.CircleOrWorkDataEM;
import com.zenvono.remote.circleAndWork.NCircleNews;
import com.zenvono.remote.circleAndWork.NWorkNews;
import com.zenvono.utils.edittext.InputMethodUtils;

class SendCommentListener implements View.OnClickListener {
    final ShareInfoFragment fragment;
    SendCommentListener(ShareInfoFragment instance) {
        this.fragment=instance;
    }
    @Override
    public void onClick(View v) {
        InputMethodUtils.hideSoftInput(this.fragment.getActivity(), this.fragment.mSendBtn);
        this.fragment.mCommentSendLayout.setVisibility(View.GONE);
        String inputHintTxt = this.fragment.mCommentInput.getHint().toString();
        this.fragment.mCommentStr = this.fragment.mCommentInput.getText().toString();
        // The hint holds the "@" prefix set by onCommentItemContentClick. For example, hint "@X"
        // and text "ok" give "@X ok", while an empty hint gives just "ok".
        String commentRemark = (TextUtils.isEmpty(inputHintTxt) ? "" : inputHintTxt + " ")
                + this.fragment.mCommentStr;
        // mShareId comes from placeOnClickComment, onCommentItemContentClick or placeOnClickGood,
        // and it is parsed with Long.parseLong below. A non-numeric id therefore throws
        // NumberFormatException.
        if (TextUtils.isEmpty(this.fragment.mCommentStr) == false && TextUtils.isEmpty(this.fragment.mShareId) == false) {
            MobclickAgent.onEvent(this.fragment.getActivity(), "sendComment");
            NCircleNews$RequestComment commentData = new NCircleNews$RequestComment();
            // Both request objects are created and passed on, but only the one matching
            // key_circle_or_work is filled; the other keeps its default fields.
            NWorkNews.RequestComment dataJobWork = new NWorkNews.RequestComment();
            if (this.fragment.key_circle_or_work == 3) {
                commentData.shareId = Long.parseLong(this.fragment.mShareId);
                commentData.content = commentRemark;
            } else
            if (this.fragment.key_circle_or_work == 4) {
                dataJobWork.flowId = Long.parseLong(this.fragment.mShareId);
                dataJobWork.content = commentRemark;
            }
            // Cleared before the request so that SendCommentCallback shows its toast on the first
            // non-200 reply.
            this.fragment.hasReturnFailure = false;
            CircleOrWorkDataEM.getInstance().commentCircleOrWork(this.fragment.key_circle_or_work, this.fragment.getActivity(), commentData,
                    dataJobWork, new SendCommentCallback(this));
        }
        this.fragment.mCommentInput.getText().clear();
    }
}
