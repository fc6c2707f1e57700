// Stands in for PLDroidPlayer's PLVideoView (com.pili.pldroid.player.widget): a view that opens
// its video path in a PLMediaPlayer, shows a buffering indicator until the stream is open,
// starts when asked (at once, or as soon as it is prepared), hands its controls to the media
// controller and toggles that controller on a tap, and lays its surface out by the display aspect
// ratio (0 original size, 1 fit, 2 fill, 3 16:9, 4 4:3).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Opens a fresh PLMediaPlayer on each setVideoPath and passes every player callback on to the
 * listener set on the view after doing its own bookkeeping; startWhenPrepared remembers a start()
 * made before preparation finished. The SurfaceView is only laid out and is never handed to the
 * player, so nothing appears in it, unlike the library view, which renders the video onto its
 * surface.
 */
public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
	public static final int ASPECT_RATIO_ORIGIN = 0;
	public static final int ASPECT_RATIO_FIT_PARENT = 1;
	public static final int ASPECT_RATIO_PAVED_PARENT = 2;
	public static final int ASPECT_RATIO_16_9 = 3;
	public static final int ASPECT_RATIO_4_3 = 4;

	private final SurfaceView surface;
	private PLMediaPlayer player;
	private String path;
	private AVOptions options;
	private IMediaController controller;
	private View bufferingIndicator;
	private boolean startWhenPrepared;
	private int aspectRatio = ASPECT_RATIO_FIT_PARENT;

	private PLMediaPlayer.OnPreparedListener onPrepared;
	private PLMediaPlayer.OnInfoListener onInfo;
	private PLMediaPlayer.OnErrorListener onError;
	private PLMediaPlayer.OnCompletionListener onCompletion;
	private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
	private PLMediaPlayer.OnSeekCompleteListener onSeekComplete;
	private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged;

	public PLVideoView(Context context) {
		this(context, null);
	}

	public PLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surface = new SurfaceView(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAVOptions(AVOptions options) {
		this.options = options;
	}

	/** Opens the path (again, from the start); playback begins on start(). */
	public void setVideoPath(String path) {
		this.path = path;
		openVideo();
	}

	public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdate = l;
	}

	public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
		onVideoSizeChanged = l;
	}

	public void setMediaController(IMediaController controller) {
		if (this.controller != null) {
			this.controller.hide();
		}
		this.controller = controller;
		if (controller != null) {
			controller.setMediaPlayer(this);
			controller.setEnabled(player != null && player.isPrepared());
		}
	}

	public void setBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
		showBuffering(player != null && !player.isPrepared());
	}

	public void setDisplayAspectRatio(int ratio) {
		aspectRatio = ratio;
		requestLayout();
	}

	public int getDisplayAspectRatio() {
		return aspectRatio;
	}

	private void openVideo() {
		releasePlayer();
		if (path == null) {
			return;
		}
		player = new PLMediaPlayer(getContext(), options);
		player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(PLMediaPlayer mp) {
				showBuffering(false);
				if (controller != null) {
					controller.setEnabled(true);
				}
				if (onPrepared != null) {
					onPrepared.onPrepared(mp);
				}
				if (startWhenPrepared) {
					mp.start();
				}
			}
		});
		player.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
				return onInfo != null && onInfo.onInfo(mp, what, extra);
			}
		});
		player.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(PLMediaPlayer mp, int errorCode) {
				showBuffering(false);
				startWhenPrepared = false;
				if (controller != null) {
					controller.hide();
				}
				return onError != null && onError.onError(mp, errorCode);
			}
		});
		player.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(PLMediaPlayer mp) {
				startWhenPrepared = false;
				if (onCompletion != null) {
					onCompletion.onCompletion(mp);
				}
			}
		});
		player.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
				if (onBufferingUpdate != null) {
					onBufferingUpdate.onBufferingUpdate(mp, percent);
				}
			}
		});
		player.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(PLMediaPlayer mp) {
				if (onSeekComplete != null) {
					onSeekComplete.onSeekComplete(mp);
				}
			}
		});
		player.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
				requestLayout();
				if (onVideoSizeChanged != null) {
					onVideoSizeChanged.onVideoSizeChanged(mp, width, height);
				}
			}
		});
		player.setDataSource(path);
		player.prepareAsync();
		if (controller != null) {
			controller.setEnabled(false);
		}
		showBuffering(true);
	}

	private void showBuffering(boolean show) {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void stopPlayback() {
		releasePlayer();
		startWhenPrepared = false;
		showBuffering(false);
		if (controller != null) {
			controller.hide();
		}
	}

	@Override
	public void start() {
		startWhenPrepared = true;
		if (player != null && player.isPrepared()) {
			player.start();
		}
	}

	@Override
	public void pause() {
		startWhenPrepared = false;
		if (player != null) {
			player.pause();
		}
	}

	@Override
	public long getDuration() {
		return player != null ? player.getDuration() : -1;
	}

	@Override
	public long getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long pos) {
		if (player != null) {
			player.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return player != null ? player.getBufferPercentage() : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return getDuration() > 0;
	}

	@Override
	public boolean canSeekForward() {
		return getDuration() > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null && player != null && player.isPrepared()) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom - top;
		int vw = player != null ? player.getVideoWidth() : 0;
		int vh = player != null ? player.getVideoHeight() : 0;
		int sw = w;
		int sh = h;
		float ratio = aspectRatio == ASPECT_RATIO_16_9 ? 16f / 9 : aspectRatio == ASPECT_RATIO_4_3 ? 4f / 3
				: vw > 0 && vh > 0 ? (float) vw / vh : 0;
		if (aspectRatio == ASPECT_RATIO_ORIGIN && vw > 0 && vh > 0) {
			sw = Math.min(vw, w);
			sh = Math.min(vh, h);
		} else if (ratio > 0 && h > 0) {
			boolean wider = ratio > (float) w / h;
			boolean fill = aspectRatio == ASPECT_RATIO_PAVED_PARENT;
			if (wider != fill) {
				sh = (int) (w / ratio);
			} else {
				sw = (int) (h * ratio);
			}
		}
		int l = (w - sw) / 2;
		int t = (h - sh) / 2;
		surface.layout(l, t, l + sw, t + sh);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != surface) {
				child.layout(0, 0, w, h);
			}
		}
	}
}
