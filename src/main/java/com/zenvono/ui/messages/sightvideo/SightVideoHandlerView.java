/*
 * Turns touches on the black bar into the five record-gesture events of
 * SightVideoHandlerView$RecordHandlerListener. A press inside the round button starts a recording,
 * a move reports only changes between the ok and cancel status, and up or cancel ends it.
 * mRecording and mCancelStatus carry the gesture's state from one event to the next, so a finish
 * is only sent after a start. The listener list is filled by setRecordHandlerListeners before
 * touches arrive.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvono.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's button bar: holding the round button records, moving the finger up off the bar
 * marks the clip to be thrown away, and letting go ends the recording. Every step is told to the
 * listeners (the preview's tips, progress bar and the preview itself).
 */
public class SightVideoHandlerView extends FrameLayout {

	private final ArrayList<SightVideoHandlerView$RecordHandlerListener> mListeners = new ArrayList<SightVideoHandlerView$RecordHandlerListener>();
	private final TextView mButton;
	/**
	 * Set on a press inside the button and cleared on up or cancel; moves and releases outside a
	 * recording are ignored.
	 */
	private boolean mRecording = false;
	/**
	 * The last status told to the listeners, so a move reports only a crossing of the bar's top
	 * edge, not every event.
	 */
	private boolean mCancelStatus = false;

	public SightVideoHandlerView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(0xFF000000);
		mButton = new TextView(context);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextColor(0xFFFFFFFF);
		mButton.setText(R.string.sight_video_hold_to_record);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setStroke((int) (3 * density), 0xFF58B036);
		mButton.setBackgroundDrawable(circle);
		int size = (int) (90 * density);
		addView(mButton, new LayoutParams(size, size, Gravity.CENTER));
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not reach this view;
	 * listeners are called in list order.
	 */
	public void setRecordHandlerListeners(List<SightVideoHandlerView$RecordHandlerListener> listeners) {
		mListeners.clear();
		mListeners.addAll(listeners);
	}

	public boolean isRecording() {
		return mRecording;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mRecording && isOnButton(event)) {
				mRecording = true;
				mCancelStatus = false;
				mButton.setPressed(true);
				// Every listener hears onRecordStart before any of them hears the first ok status.
				for (SightVideoHandlerView$RecordHandlerListener l : mListeners) {
					l.onRecordStart();
				}
				for (SightVideoHandlerView$RecordHandlerListener l : mListeners) {
					l.onRecordProgressStatusOk();
				}
			}
			// Returning true keeps the gesture's later events coming to this view, even when the
			// press missed the button.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mRecording) {
				// Above the bar's top edge the clip is marked to be thrown away.
				boolean cancel = event.getY() < 0;
				if (cancel != mCancelStatus) {
					mCancelStatus = cancel;
					for (SightVideoHandlerView$RecordHandlerListener l : mListeners) {
						if (cancel) {
							l.onRecordProgressStatusCancel();
						} else {
							l.onRecordProgressStatusOk();
						}
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mRecording) {
				// ACTION_CANCEL never keeps a clip, even with the finger still on the bar.
				boolean keep = !mCancelStatus && event.getActionMasked() == MotionEvent.ACTION_UP;
				mRecording = false;
				mButton.setPressed(false);
				for (SightVideoHandlerView$RecordHandlerListener l : mListeners) {
					if (keep) {
						l.onRecordFinishOk();
					} else {
						l.onRecordFinishCancel();
					}
				}
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * The event's coordinates are relative to this bar, as are the button's bounds; points on an
	 * edge count as inside.
	 */
	private boolean isOnButton(MotionEvent event) {
		return event.getX() >= mButton.getLeft() && event.getX() <= mButton.getRight()
				&& event.getY() >= mButton.getTop() && event.getY() <= mButton.getBottom();
	}
}
