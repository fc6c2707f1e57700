/*
 * Drives one of the action buttons that ShareInfoFragment.addBottomView builds for a work item.
 * Pressing tints the label and shows the pressed icon. Releasing restores the normal look and
 * opens LogCommentActivity with the action's flow id, name, type and content. A cancelled gesture
 * only restores the look. Icons are looked up by the action's type number through setPressedIcon
 * and setNormalIcon.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;

class LogTouchListener implements View.OnTouchListener {
    final ShareInfoFragment fragment;
    final TextView textView;
    final int actionType;
    final ImageView imageView;
    final String shareId;
    final String name;
    final String content;

    /**
     * Takes the button's label and icon views plus the type, flow id, name and content of one
     * NWorkNews.Actions entry.
     */
    LogTouchListener(ShareInfoFragment instance, TextView text, int aTp, ImageView icon, String flId, String bdy,
                     String ctt) {
        this.fragment=instance;
        this.textView = text;
        this.actionType = aTp;
        this.imageView = icon;
        this.shareId = flId;
        this.name = bdy;
        this.content = ctt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.textView
                        .setTextColor(this.fragment.getActivity().getResources().getColor(R.color.recording_msec));
                this.fragment.setPressedIcon(this.actionType, imageView);
                break;
            case MotionEvent.ACTION_UP:
                this.textView.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.wb_base_text));
                this.fragment.setNormalIcon(this.actionType, imageView);
                Intent intent = new Intent(this.fragment.getActivity(), LogCommentActivity.class);
                intent.putExtra("flowId", this.shareId);
                intent.putExtra("name", this.name);
                intent.putExtra("type", this.actionType);
                intent.putExtra("content", this.content);
                // Request code 0 equals REQUEST_APPROVE, so when LogCommentActivity returns,
                // onActivityResult finishes the host activity.
                this.fragment.startActivityForResult(intent, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.textView.setTextColor(this.fragment.getActivity().getResources().getColor(R.color.wb_base_text));
                this.fragment.setNormalIcon(this.actionType, imageView);
                break;
            default:
                break;
        }
        // Returning true consumes the gesture from ACTION_DOWN on, so ACTION_UP and ACTION_CANCEL
        // are delivered here; no separate click listener is involved.
        return true;
    }
}
