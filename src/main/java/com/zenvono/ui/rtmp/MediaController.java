package com.zenvono.ui.rtmp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.zenvono.R;

import java.util.Locale;

/**
 * The player's bottom bar: play/pause, the played and total time with a seek bar (on-demand
 * streams only) and the fullscreen button. It shows for a few seconds at a time and tells its host
 * when it appears and goes, so the host can fade its own bars with it. It keeps the last played
 * position so a reconnected stream can go back to it. updatePosition may be called from any thread.
 */
public class MediaController extends FrameLayout implements IMediaController {
	private static final int DEFAULT_TIMEOUT = 3000;
	/** The player status values LiveVideoFragment passes in (see its status field). */
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_PLAYING = 3;

	/** Told when the bar appears. */
	public interface OnShownListener {
		void onShown();
	}

	/** Told when the bar goes. */
	public interface OnHiddenListener {
		void onHidden();
	}

	/** Told when the play or fullscreen button is tapped. */
	public interface OnControlClickListener {
		void onControlClick(View view);
	}

	private final boolean disableProgressBar;
	private final ImageView playButton;
	private final ImageView screenButton;
	private final SeekBar progressBar;
	private final TextView currentTime;
	private final TextView endTime;
	private MediaPlayerControl player;
	private boolean showing;
	private boolean autoShow;
	private boolean dragging;
	private int playStatus;
	private long savedPosition;
	private OnShownListener onShownListener;
	private OnHiddenListener onHiddenListener;
	private OnControlClickListener onControlClickListener;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			refreshPosition();
		}
	};

	/**
	 * @param useFastForward kept from the player's sample controller; this bar has no
	 *            fast-forward buttons, so it has no effect
	 * @param disableProgressBar true for live streams: no seek bar and no times
	 */
	public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
		super(context);
		this.disableProgressBar = disableProgressBar;
		LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
		playButton = (ImageView) findViewById(R.id.control_play);
		screenButton = (ImageView) findViewById(R.id.control_screen);
		progressBar = (SeekBar) findViewById(R.id.control_progress);
		currentTime = (TextView) findViewById(R.id.control_current_time);
		endTime = (TextView) findViewById(R.id.control_end_time);
		screenButton.setImageResource(disableProgressBar ? R.drawable.ic_orientation_landscape : R.drawable.ic_orientation_landscape_circle);
		int progressVisibility = disableProgressBar ? View.GONE : View.VISIBLE;
		progressBar.setVisibility(progressVisibility);
		currentTime.setVisibility(progressVisibility);
		endTime.setVisibility(progressVisibility);
		progressBar.setMax(1000);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && player != null) {
					currentTime.setText(formatTime(player.getDuration() * progress / 1000));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				dragging = true;
				removeCallbacks(hideRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				dragging = false;
				if (player != null) {
					player.seekTo(player.getDuration() * seekBar.getProgress() / 1000);
				}
				show(DEFAULT_TIMEOUT);
			}
		});
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == playButton && playStatus == STATUS_PLAYING && player != null) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.start();
					}
					updatePlayButton();
				}
				show(DEFAULT_TIMEOUT);
				if (onControlClickListener != null) {
					onControlClickListener.onControlClick(v);
				}
			}
		};
		playButton.setOnClickListener(click);
		screenButton.setOnClickListener(click);
		setVisibility(View.GONE);
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePlayButton();
	}

	/** Puts the bar at the bottom of the given view group. */
	@Override
	public void setAnchorView(View view) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (view instanceof ViewGroup) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
			((ViewGroup) view).addView(this, lp);
		}
	}

	public void setOnShownListener(OnShownListener l) {
		onShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		onHiddenListener = l;
	}

	public void setOnControlClickListener(OnControlClickListener l) {
		onControlClickListener = l;
	}

	/** Whether the bar shows by itself once playback starts. */
	public void setAutoShow(boolean autoShow) {
		this.autoShow = autoShow;
	}

	/** The host's player status; playing shows the pause icon, anything else the play icon. */
	public void setPlayStatus(int status) {
		playStatus = status;
		updatePlayButton();
		if (status == STATUS_PLAYING && autoShow) {
			show();
		} else if (status == STATUS_ERROR) {
			hide();
		}
	}

	@Override
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** Shows the bar; it goes again after timeout ms (0 keeps it). */
	@Override
	public void show(int timeout) {
		if (!isEnabled()) {
			return;
		}
		removeCallbacks(hideRunnable);
		if (!showing) {
			showing = true;
			setVisibility(View.VISIBLE);
			refreshPosition();
			if (onShownListener != null) {
				onShownListener.onShown();
			}
		}
		if (timeout > 0 && !dragging) {
			postDelayed(hideRunnable, timeout);
		}
	}

	@Override
	public void hide() {
		removeCallbacks(hideRunnable);
		if (showing) {
			showing = false;
			setVisibility(View.GONE);
			if (onHiddenListener != null) {
				onHiddenListener.onHidden();
			}
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		playButton.setEnabled(enabled);
		screenButton.setEnabled(enabled);
		progressBar.setEnabled(enabled && !disableProgressBar);
	}

	/** Reads the played position from the player (any thread); it is kept for restorePosition. */
	public void updatePosition() {
		post(updateRunnable);
	}

	/** After a reconnect: goes back to the last position read by updatePosition. */
	public void restorePosition() {
		if (player != null && savedPosition > 0) {
			player.seekTo(savedPosition);
		}
	}

	private void refreshPosition() {
		if (player == null) {
			return;
		}
		long position = player.getCurrentPosition();
		long duration = player.getDuration();
		if (position > 0) {
			savedPosition = position;
		}
		if (!disableProgressBar && !dragging) {
			progressBar.setProgress(duration > 0 ? (int) (1000 * position / duration) : 0);
			progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
			currentTime.setText(formatTime(position));
			endTime.setText(formatTime(duration));
		}
	}

	private void updatePlayButton() {
		boolean playing = playStatus == STATUS_PLAYING && (player == null || player.isPlaying());
		playButton.setImageResource(playing ? R.drawable.ic_control_pause : R.drawable.ic_control_play);
	}

	static String formatTime(long ms) {
		long s = Math.max(0, ms) / 1000;
		return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
