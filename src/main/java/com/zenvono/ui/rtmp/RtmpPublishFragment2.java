/*
 * Drives a KSYStreamer from a fragment. onCreateView turns the intent's settings into a config,
 * binds the preview and the status listener, and may start at once. The streamer reports back
 * through statusListener, which sets publishing, the start time and the texts. The clock reposts
 * itself each second only while publishing holds, so anything that clears publishing ends it.
 * Resume, pause and destroy are passed on to the streamer, and the keep-screen-on flag lasts from
 * onCreate to onDestroy.
 */
package com.zenvono.ui.rtmp;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.ksy.recordlib.service.core.KSYStreamer;
import com.ksy.recordlib.service.core.KSYStreamerConfig;
import com.ksy.recordlib.service.core.KSYStreamerConfig.ENCODE_METHOD;
import com.ksy.recordlib.service.core.RecorderConstants;
import com.ksy.recordlib.service.streamer.OnStatusListener;
import com.zenvono.R;
import com.zenvono.ui.SipHome.BackPressedListener;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.Log;
import com.zenvono.utils.Utils;

/**
 * The live publishing screen that RtmpPublishFragment opens on "start": the camera preview with
 * the stream's state and time. Its settings come on the activity's intent (url, video_resolution
 * 1-3, landscape, ENCDODE_METHOD, start_auto); with start_auto the stream starts at once. The
 * button stops and starts again; close and back stop the stream and leave.
 */
public class RtmpPublishFragment2 extends SherlockFragment implements View.OnClickListener, BackPressedListener {
	private static final String THIS_FILE = "RtmpPublishFragment2";

	private KSYStreamer streamer;
	private TextView statusText;
	private TextView timeText;
	private TextView toggleButton;
	private String url;
	/**
	 * True from the stream-opened status until a stop or a failure that leaves no stream; the
	 * clock only ticks while it holds.
	 */
	private boolean publishing;
	/**
	 * elapsedRealtime at the moment the stream opened, the base of the shown time.
	 */
	private long startedAt;

	/**
	 * Shows the time since open, e.g. 75,000 ms elapsed reads 01:15 through formatTime, then posts
	 * itself again a second later; one post starts a loop that ends on the first tick after
	 * publishing is false.
	 */
	private final Runnable clock = new Runnable() {
		@Override
		public void run() {
			if (publishing && timeText != null) {
				timeText.setText(MediaController.formatTime(SystemClock.elapsedRealtime() - startedAt));
				timeText.postDelayed(this, 1000);
			}
		}
	};

	private final OnStatusListener statusListener = new OnStatusListener() {
		@Override
		public void onStatus(int what, int arg1, int arg2, String msg) {
			Log.debug(THIS_FILE, "status " + what + " " + msg);
			// getString and the views need an attached fragment, so status arriving after detach
			// is only logged.
			if (!isAdded()) {
				return;
			}
			if (what == RecorderConstants.KSYVIDEO_OPEN_STREAM_SUCC) {
				publishing = true;
				startedAt = SystemClock.elapsedRealtime();
				statusText.setText(getString(R.string.rtmp_publish_live, url));
				timeText.post(clock);
			} else if (what == RecorderConstants.KSYVIDEO_STREAM_STOPPED) {
				publishing = false;
				statusText.setText(R.string.rtmp_publish_stopped);
			} else if (what < 0) {
				// a camera failure leaves a stream that is up going
				publishing = streamer.isStreaming();
				statusText.setText(getString(R.string.rtmp_publish_failed, what));
			}
			// The label follows the streamer's own state rather than publishing, so it stays right
			// after a failure too.
			toggleButton.setText(streamer.isStreaming() ? R.string.rtmp_publish_stop : R.string.rtmp_publish_start);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.rtmp_publish, container, false);
		SurfaceView preview = (SurfaceView) v.findViewById(R.id.publish_preview);
		statusText = (TextView) v.findViewById(R.id.publish_status);
		timeText = (TextView) v.findViewById(R.id.publish_time);
		toggleButton = (TextView) v.findViewById(R.id.publish_toggle);
		toggleButton.setOnClickListener(this);
		v.findViewById(R.id.publish_close).setOnClickListener(this);
		v.findViewById(R.id.publish_switch_camera).setOnClickListener(this);

		Intent in = getActivity().getIntent();
		url = in.getStringExtra("url");
		boolean landscape = in.getBooleanExtra("landscape", false);
		// Read as Serializable; a missing extra or any other type falls back to software encoding.
		Object method = in.getSerializableExtra("ENCDODE_METHOD");
		if (landscape) {
			Utils.setLandscapeOrientation(getActivity());
		}
		KSYStreamerConfig config = new KSYStreamerConfig.Builder()
				.setUrl(url)
				.setVideoResolution(toVideoResolution(in.getIntExtra("video_resolution", 2)))
				.setEncodeMethod(method instanceof ENCODE_METHOD ? (ENCODE_METHOD) method : ENCODE_METHOD.SOFTWARE)
				.setDefaultLandscape(landscape)
				.setFrameRate(15)
				.build();
		streamer = new KSYStreamer(getActivity());
		streamer.setConfig(config);
		streamer.setDisplayPreview(preview);
		streamer.setOnStatusListener(statusListener);
		statusText.setText(R.string.rtmp_publish_ready);
		if (in.getBooleanExtra("start_auto", false)) {
			startPublishing();
		}
		return v;
	}

	/** Settings level 1-3 (RtmpPublishFragment's labels) to the streamer's resolution. */
	static int toVideoResolution(int level) {
		// Any level other than 1 or 3, including the default 2 used when the extra is missing,
		// gives 480p.
		switch (level) {
		case 1:
			return RecorderConstants.VIDEO_RESOLUTION_360P;
		case 3:
			return RecorderConstants.VIDEO_RESOLUTION_720P;
		default:
			return RecorderConstants.VIDEO_RESOLUTION_480P;
		}
	}

	private void startPublishing() {
		// Only an accepted start request changes the texts; publishing is set later, when the
		// open-success status arrives.
		if (streamer.startStream()) {
			statusText.setText(R.string.rtmp_publish_connecting);
			toggleButton.setText(R.string.rtmp_publish_stop);
		}
	}

	private void stopPublishing() {
		// Clearing publishing here stops the clock on its next tick, without waiting for the
		// stopped status.
		streamer.stopStream();
		publishing = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.publish_toggle) {
			if (streamer.isStreaming()) {
				stopPublishing();
			} else {
				startPublishing();
			}
		} else if (id == R.id.publish_switch_camera) {
			streamer.switchCamera();
		} else if (id == R.id.publish_close) {
			onBackPressed();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed; only an attached fragment stops the stream and unbinds itself.
		if (isAdded()) {
			stopPublishing();
			EduWebActivity.unbindFragment(getActivity().getSupportFragmentManager(), this);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		streamer.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		streamer.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the clock loop so it stops writing into the old time view.
		publishing = false;
		// Portrait is set back whether or not landscape was set on entry.
		Utils.setPortraitOrientation(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The streamer made in onCreateView outlives the view and is released only here.
		streamer.onDestroy();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
