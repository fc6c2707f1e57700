/*
 * A white text tip shown while a recording runs in the OK state. It is hidden when the gesture
 * switches to cancel or the recording finishes either way. The release-to-cancel tip is its
 * counterpart and shows only in the cancel state.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.zenvono.R;

class SightVideoPreviewView$MoveUpToCancelTipsView extends TextView
        implements SightVideoHandlerView$RecordHandlerListener {
    final SightVideoPreviewView this$0;

    public SightVideoPreviewView$MoveUpToCancelTipsView(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
        float density = context.getResources().getDisplayMetrics().density;
        // setTextSize(float) takes scaled pixels, so at density 2 this asks for 10 sp.
        setTextSize(5.0F * density);
        setTextColor(-1);
        setBackgroundColor(0);
        setText(R.string.sight_video_move_up_to_cancel);
    }

    @Override
    public void onRecordStart() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordProgressStatusOk() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordProgressStatusCancel() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordFinishOk() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordFinishCancel() {
        setVisibility(View.INVISIBLE);
    }
}
