/*
 * Plays a local video file in a loop through MediaPlayer onto a Surface or SurfaceHolder, and
 * reports each outcome through a PlayCallback. play, release and the prepared callback all post
 * their work to one static worker thread shared by every instance, so creating, starting and
 * freeing a player run in the order they were posted. Results reach the caller through
 * mMainHandler. setDataSource only records the path, so it must be called before play, and pause
 * frees the player through release.
 */
package com.zenvono.ui.messages.sightvideo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;

class SightVideoDisplayView$SightVideoPlayer implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		OnVideoSizeChangedListener, Display, SightVideoDisplayView$IPlayer {
	
    private static final String THIS_FILE = "SightVideoDisplayView#SightVideoPlayer";
    /**
     * One thread for all instances: every player's setup and teardown is serialized here, so a
     * slow prepare or release in one view delays the others.
     */
    private final static HandlerThread sWorkerThread = new HandlerThread("SightVideoPlayer#HandlerThread");
    private final static Handler sWorkerHandler;
    MediaPlayer mMediaPlayer;
    /**
     * Volatile because the worker thread writes it and isPlaying reads it from the caller's
     * thread; it turns true before preparation starts, not when frames appear.
     */
    volatile boolean mIsVideoPlaying = false;
    Surface mOutputSurface;
    /**
     * Bound to the looper of the thread that constructs this object, which is where every
     * PlayCallback method runs.
     */
    final Handler mMainHandler = new Handler();
    private volatile String mSourcePath;
    SurfaceHolder mOutputHolder;
    boolean mHasSound = false;
    PlayCallback mPlayCallback;

    static {
        sWorkerThread.start();
        sWorkerHandler = new Handler(sWorkerThread.getLooper());
    }

    public SightVideoDisplayView$SightVideoPlayer(Surface outputSurface, boolean hasSound) {
    	this.mOutputSurface = outputSurface;
    	this.mHasSound = hasSound;
    }
    
    public SightVideoDisplayView$SightVideoPlayer(SurfaceHolder holder, boolean hasSound) {
    	this.mOutputHolder = holder;
    	this.mHasSound = hasSound;
    }
    
    /**
     * With no Surface or holder, onPrepared will not start playback unless setSurface supplies one
     * before preparation completes.
     */
    public SightVideoDisplayView$SightVideoPlayer(boolean hasSound) {
    	this.mHasSound = hasSound;
    }

    public void setDataSource(String path) {
        if (TextUtils.isEmpty(path)) {
            release();
        } else {
            // Only a player marked as playing is compared. Passing the current path again keeps it
            // running, while a new path queues a release before the path is replaced.
            if (mIsVideoPlaying) {
                if (!TextUtils.isEmpty(mSourcePath) && mSourcePath.equals(path)) {
                    return;
                }
                release();
            }
            mSourcePath = path;
        }
    }

    public void show() {

    }

    public void hide() {

    }
    
    final void playInternal(PlayCallback callback) {
        mPlayCallback = callback;
        if (TextUtils.isEmpty(mSourcePath)) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mPlayCallback != null) {
                        mPlayCallback.onPlayStartedFaield();
                    }
                }
            });
            return;
        }
        // Each failure branch posts onPlayStartedFaield and returns before any MediaPlayer is
        // touched, so an earlier player is left as it was.
        final File file = new File(mSourcePath);
        if (!file.exists()) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mPlayCallback != null) {
                        mPlayCallback.onPlayStartedFaield();
                    }
                }
            });
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mPlayCallback != null) {
                        mPlayCallback.onFileNotExists();
                    }
                }
            });
            return;
        }
        // Files under 10240 bytes are rejected; an 8000-byte file, for example, gets only the
        // failure callback.
        if(file.length() < 10 * 1024) {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mPlayCallback != null) {
                        mPlayCallback.onPlayStartedFaield();
                    }
                }
            });
            return;
        }
        try {
            // Set before prepareAsync so the check in onPrepared passes. A release queued in the
            // meantime clears it, and the start is then skipped.
            mIsVideoPlaying = true;
            // The old player is released but not nulled here; the assignment below replaces it.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            if (mOutputSurface != null) {
                mMediaPlayer.setSurface(mOutputSurface);
            } else if (mOutputHolder != null) {
                mMediaPlayer.setDisplay(mOutputHolder);
            }

            mMediaPlayer.setDataSource(mSourcePath);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A silent player still uses STREAM_MUSIC but plays at zero volume on both channels.
            if (!mHasSound) {
                mMediaPlayer.setVolume(0f, 0f);
            }
            mMediaPlayer.prepareAsync();
            // Posted right after prepareAsync, so success means setup was accepted, not that the
            // first frame has been shown.
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mPlayCallback != null) {
                        mPlayCallback.onPlayStartedSuccess();
                    }
                }
            });
        } catch (Exception e) {
            releaseInternal();
            // releaseInternal clears the flag only when a player exists, so it is cleared here in
            // any case.
            mIsVideoPlaying = false;
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mPlayCallback != null) {
                        mPlayCallback.onPlayStartedFaield();
                    }
                }
            });
        }
    }

	@Override
	public void play(final PlayCallback callback) {
		sWorkerHandler.post(new Runnable() {
			
			@Override
			public void run() {
				playInternal(callback);
			}
		});
	}

	@Override
	public void pause() {
    	// release only queues the teardown, so onPlayPause can reach the caller before the player
    	// is actually freed.
    	release();
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mPlayCallback != null) {
                    mPlayCallback.onPlayPause();
                }
            }
        });
	}

	/**
	 * Keeps the output Surface, which belongs to the display, for the next player. Does nothing
	 * when no player exists.
	 */
	final void releaseInternal() {
        if (mMediaPlayer != null) {
            // reset returns the player to its idle state before its native resources are freed.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mIsVideoPlaying = false;
        }
	}

	@Override
	public void release() {
        sWorkerHandler.post(new Runnable() {
			
			@Override
			public void run() {
				releaseInternal();
			}
		});
	}
	
    /**
     * Runs on the caller's thread, not the worker. A null or invalid surface is only stored, and
     * playInternal binds it to the next player.
     */
    public void setSurface(Surface surface) {
        mOutputSurface = surface;
        if (mMediaPlayer != null && mOutputSurface != null && mOutputSurface.isValid()) {
            try {
                mMediaPlayer.setSurface(mOutputSurface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public boolean isPlaying() {
		return mIsVideoPlaying;
	}

	@Override
	public String getDataSource() {
		return mSourcePath;
	}

	@Override
	public Surface getSurface() {
		return mOutputSurface;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        sWorkerHandler.post(new Runnable() {

            @Override
            public void run() {
                // Runs on the worker, after any release posted earlier, so a pause that arrives
                // during preparation stops the start.
                if (mIsVideoPlaying && (mMediaPlayer != null && (mOutputSurface != null || mOutputHolder != null))) {
                    try {
                        // An exception from start is swallowed, and onPlayResumed is still posted
                        // after it.
                        if(mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                    } catch (Exception e) {
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayCallback != null) {
                                mPlayCallback.onPlayResumed();
                            }
                        }
                    });
                }
            }
        });		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
 
}
