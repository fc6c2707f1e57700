/*
 * Records microphone audio into a fresh file for one touch gesture and decides on release whether
 * to deliver or delete it. onTouchEvent drives the flow: a press calls startRecording, moves flip
 * the cancelling flag and label, and a release or cancel calls finishRecording. The fields
 * recorder, filePath, startTime and cancelling carry state between these calls. A non-null
 * recorder marks a recording in progress, so a failed start makes the later release do nothing but
 * reset the label.
 */
package com.zenvono.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.zenvono.R;

import java.io.File;
import java.util.UUID;

/**
 * Press-to-talk button. Recording runs while the button is held; releasing it hands the file to
 * the listener. Sliding the finger up past the cancel line and releasing there throws the
 * recording away, as does a recording shorter than a second.
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		/**
		 * @param path the recorded file
		 * @param seconds its length in whole seconds, at least 1
		 */
		void onFinishedRecord(String path, long seconds);
	}

	private static final String TAG = "RecordButton";
	private static final long MIN_DURATION_MS = 1000;
	private static final long MIN_FILE_SIZE = 100;
	private static final int CANCEL_DISTANCE_DP = 50;

	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private boolean cancelling;

	public RecordButton(Context context) {
		super(context);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setText(R.string.record_button_press_to_talk);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			startRecording();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (recorder != null) {
				// Touch y is relative to the view's top edge, so the line sits 50 dp above the
				// button; at density 2.0 a move counts as cancelling when y < -100 px.
				float cancelLine = -CANCEL_DISTANCE_DP * getResources().getDisplayMetrics().density;
				boolean cancel = event.getY() < cancelLine;
				// The label is rewritten only when the finger crosses the line, not on every move.
				if (cancel != cancelling) {
					cancelling = cancel;
					setText(cancel ? R.string.record_button_release_to_cancel : R.string.record_button_release_to_send);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			finishRecording(!cancelling);
			return true;
		// A gesture taken away by the system is never sent, whatever the cancelling flag says.
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			finishRecording(false);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void startRecording() {
		File dir = new File(CustomDistribution.getRecorderDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each press gets its own randomly named file, so an earlier recording is never
		// overwritten.
		filePath = dir.getPath() + File.separator + UUID.randomUUID().toString() + ".adat";
		cancelling = false;
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			setText(R.string.record_button_release_to_send);
		} catch (Exception e) {
			Log.error(TAG, "startRecording failed " + e);
			releaseRecorder();
			// Removes whatever the failed start created, so nothing is left in the recorder
			// directory.
			new File(filePath).delete();
			Toast.makeText(getContext(), R.string.record_button_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

	private void finishRecording(boolean send) {
		setText(R.string.record_button_press_to_talk);
		if (recorder == null) {
			return;
		}
		long duration = System.currentTimeMillis() - startTime;
		boolean stopped = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was captured, for example on a very short press.
			stopped = false;
		}
		releaseRecorder();

		File file = new File(filePath);
		// Both checks must pass: a 1500 ms press that wrote only 80 bytes is still deleted.
		boolean longEnough = duration >= MIN_DURATION_MS && file.length() >= MIN_FILE_SIZE;
		if (send && stopped && longEnough) {
			if (finishedListener != null) {
				// Whole seconds are truncated, so 2700 ms reports 2.
				finishedListener.onFinishedRecord(filePath, Math.max(1, duration / 1000));
			}
		} else {
			file.delete();
			// A cancelled gesture is deleted silently; the too-short notice appears only when
			// sending was intended, including when stop() failed.
			if (send) {
				Toast.makeText(getContext(), R.string.record_button_too_short, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
