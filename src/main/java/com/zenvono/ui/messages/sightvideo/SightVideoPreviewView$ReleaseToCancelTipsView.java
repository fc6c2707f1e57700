/*
 * A white text tip on a colored background, visible only while the recording gesture is in the
 * cancel state. Starting, returning to the OK state or finishing either way hides it.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.zenvono.R;

class SightVideoPreviewView$ReleaseToCancelTipsView extends TextView
        implements SightVideoHandlerView$RecordHandlerListener {
    final SightVideoPreviewView this$0;

    public SightVideoPreviewView$ReleaseToCancelTipsView(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 2 density-scaled pixels per side, for example 4 px at density 2. Text size is
        // 5 × density in scaled pixels, the same as the move-up tip.
        int pd = (int) (2.0F * density);
        setTextSize(5.0F * density);
        setTextColor(-1);
        setBackgroundColor(-65536);
        setText(R.string.sight_video_release_to_cancel);
        setPadding(pd, pd, pd, pd);
    }

    @Override
    public void onRecordStart() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordProgressStatusOk() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordProgressStatusCancel() {
        setVisibility(View.VISIBLE);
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
