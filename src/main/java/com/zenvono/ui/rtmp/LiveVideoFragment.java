/*
 * Runs a video player fragment for live or on-demand streams, with a scrolling comment overlay and
 * switching between inline and fullscreen layouts. Arguments from newInstance are read in
 * onCreateView before the views and player are set up. Player callbacks then drive an int status
 * (0 initially, 1 after an error callback, 2 for the error screen, 3 while playing), which the
 * controller, the UI and the retry logic all read. Failures go to onPlayFailed, which either shows
 * an offline error or runs a timed retry chain. The video's width-to-height ratio decides how
 * orientation and the screen lock are handled.
 */
package com.zenvono.ui.rtmp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.zenvono.R;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.ConnectivityManagerWrap;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.Utils;
import com.zenvono.utils.edittext.InputMethodUtils;

import icepick.Icepick;
import icepick.State;

import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.ui.widget.DanmakuView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handles clicks on its own controls and back presses forwarded by the host; handleBackPressed
 * always reports the press as consumed.
 */
public class LiveVideoFragment extends Fragment implements View.OnClickListener, SipHome.BackPressedListener
{
	private final static String TAG = "LiveVideoFragment";
	private static final String VIDEO_PATH = "VIDEO_PATH";
	private static final String RATIO = "RATIO";
	private static final String IS_LIVE = "IS_LIVE";
	/**
	 * Captured in onCreate and used by setupViews and setupPlayer to inflate layers and build the
	 * controller.
	 */
	private Activity hostActivity;
	
	@BindView(R.id.video_view)
    PLVideoView videoView;

    @BindView(R.id.view_root)
    FrameLayout viewsContainer;

    FrameLayout rootLayout;

    @BindView(R.id.loading_container)
    LinearLayout loadingView;

    @BindView(R.id.control_back)
    ImageView controlBack;

    ViewGroup controlsLayer;

    ViewGroup errorLayer;

    MediaController mediaController;
    
    DanmakuView danmakuView;

    ViewGroup topBar;

    ViewGroup bottomPanel;

    ViewGroup leftPanel;

    ImageView danmakuToggle;

    ImageView playButton;

    ImageView lockButton;

    TextView infoText;

    Button retryButton;

    ImageView errorIcon;

    TextView errorText;

    Subscription positionSubscription;

    Subscription retrySubscription;

    Subscription timeoutSubscription;
    
    LiveVideoListener listener;

    private String videoPath = "";
    private float ratio = 1.0F; 
    
    boolean isLive = true;
    
    /**
     * Set by onPlayFailed and cleared in onPrepared; while it is set, a successful preparation of
     * on-demand video seeks back to the controller's saved position.
     */
    boolean reconnecting = false;
    
    float videoRatio = 1.5F;
    private int pendingCount = 0;
    
    boolean fullscreen = false;
    boolean paused = true;
    
    private boolean controlsVisible = true;

    /**
     * Static, so the overlay setting is shared by every instance and carries over to later
     * fragments in the same process.
     */
    static boolean danmakuEnabled = true;
    static boolean orientationEnabled = true;

    /**
     * Starts locked; onVideoSizeChanged recomputes it from the ratio, and setScreenLocked keeps it
     * in step with the activity's orientation lock.
     */
    boolean screenLocked = true;
    boolean sizeAdjusting = false;
    /**
     * Keeps onPlayFailed from starting a second retry chain while one is running.
     */
    boolean retrying = false;

    /**
     * Field initializers run before setupViews, so topBar and lockButton are still null here;
     * setupViews later writes the real views into slot 0 of each array.
     */
    private View[] controlViews = new View[]{
            topBar
    };

    private View[] buttonViews = new View[]{
            lockButton
    };

    /**
     * Saved and restored by the generated Icepick class. Value 1 comes straight from the error
     * callback and has no constant, so isError stays false afterwards and automatic retry is still
     * allowed.
     */
    @State
    int status = 0;
    static final int STATUS_ERROR = 2;
    static final int STATUS_PLAYING = 3;

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };
    
    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
        	setStatus(1); // playback failed
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // Only the branch that touches views goes through runOnUiThread2; the other codes
            // reach showToastTips, which only logs.
            switch (errorCode) {
                case -2:
                	showToastTips("Invalid URL !");
                    break;
                case -875574520:
                	runOnUiThread2(new Runnable() {
						@Override
						public void run() {
							showError(0, R.string.play_error_unavailable, 0);
						}
					});
                    break;
                case -111:
                	showToastTips("Connection refused !");
                    break;
                case -110:
                case -5:
                    // These two codes enter the reconnect path instead of just logging.
                    onPlayFailed();
                    break;
                case -541478725:
                	showToastTips("Empty playlist !");
                    break;
                case -11:
                	showToastTips("Stream disconnected !");
                    break;
                default:
                    showToastTips("unknown error !");
                    break;
            }
            // Returning true tells the player the error has been handled.
            return true;
        }
    };
    
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ConnectivityManagerWrap.isConnected(getActivity()))
            	startPlayback();
            else
            	Toast.makeText(getActivity(), R.string.play_error_offline, Toast.LENGTH_SHORT).show();
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
        	// The end of a live stream is treated as a dropped connection and sent to reconnect;
        	// on-demand playback shows the completed state instead.
        	if (isLive) { // 直播异常，尝试重新连接
        		onPlayFailed();
        	} else {
        		runOnUiThread2(new Runnable() {
    				@Override
    				public void run() {
    					onPlayCompleted();
    				}
    			});
        	}
        }
    };
    
    /**
     * On preparation it starts the comment overlay and marks the status as playing. It then hides
     * the loading view and shows the controls on the main thread. After a reconnect of on-demand
     * video it restores the saved position; reconnecting is cleared in every case.
     */
    private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
        	Log.d(TAG, "onPrepared ");
            // 视频信息预读成功
        	prepareDanmaku();
        	setStatus(STATUS_PLAYING);
        	runOnUiThread2(new Runnable() {
				@Override
				public void run() {
					loadingView.setVisibility(View.GONE);
					showPlayingUi();
				}
			});
        	if (reconnecting && !isLive && mediaController != null) {
				mediaController.restorePosition();
			}
        	reconnecting = false;
        }
    };
    
    /**
     * Each buffering update stamps lastBufferTime, which startTimeoutCheck compares against a 5000
     * ms limit.
     */
    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            // 视频缓冲加载监听
        	lastBufferTime = System.currentTimeMillis();
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener seekListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
        	Log.d(TAG, "onSeekComplete !");
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
            float oldRatio = videoRatio;
            // For example, 1280x720 gives about 1.78 (wide), and 720x1280 gives 0.5625.
            videoRatio = 1.0f * width / height;

            Log.d(TAG, "onVideoSizeChanged oldRatio:" + oldRatio + " videoRatio:" + videoRatio);
            
            // True only when the ratio crosses 1.0, for example from the initial 1.5 to 0.5625; a
            // square frame of exactly 1.0 is on neither side, so it never triggers a switch.
            boolean shouldSwitchOrientation = (oldRatio > 1.0f && videoRatio < 1.0f) || (oldRatio < 1.0f && videoRatio > 1.0f);
            // Tall or square video keeps the orientation locked, hides the lock button and
            // notifies the listener. Wide video unlocks instead.
            screenLocked = isVideoWide() ? false : true;
            
            if (screenLocked) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                    	lockButton.setVisibility(View.GONE);
                        sizeAdjusting = false;
                        setScreenLocked(screenLocked);
                        if (listener != null)
                        	listener.onVideoSizeChanged(width, height);
                    }
                });
            } else {
                // sizeAdjusting stops repeated size callbacks for wide video from posting the
                // unlock again; the tall branch resets it.
                if (!sizeAdjusting) {
                	sizeAdjusting = true;
                	runOnUiThread2(new Runnable() {
                        @Override
                        public void run() {
                        	setScreenLocked(false);
                        }
                    });
                }	
                Log.d(TAG, "onVideoSizeChanged unlock screen");
            }

            // Reapplies the current fullscreen state, so the layout follows a video that flipped
            // between tall and wide.
            if (shouldSwitchOrientation) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldSwitchOrientation) {
                        	switchScreen(fullscreen, false);
                        }
                    }
                });
            }
        }
    };

    private MediaController.OnControlClickListener controlClickListener = new MediaController.OnControlClickListener() {
        @Override
        public void onControlClick(View view) {
            final int id = view.getId();
            // The screen button toggles fullscreen and then swaps its icon, using the circle
            // variants for on-demand video. The play button restarts playback, but only from the
            // error state.
            if (id == R.id.control_screen) {
            	toggleFullscreen();
                final ImageView imageView = (ImageView) view;
                if (fullscreen) {
                    imageView.setImageResource(isLive ? R.drawable.ic_orientation_landscape_off : R.drawable.ic_orientation_landscape_off_circle);
                } else {
                    imageView.setImageResource(isLive ? R.drawable.ic_orientation_landscape : R.drawable.ic_orientation_landscape_circle);
                }
            } else if (id == R.id.control_play) {
                if (isError()) 
                	startPlayback();
            }
        }
    };
    
    /**
     * Set at construction, so the timeout check has a baseline before the first buffering update.
     */
    long lastBufferTime = System.currentTimeMillis();

    @Override
    public boolean onBackPressed() {
        return handleBackPressed();
    }

    /**
     * Returns null for a null or empty path, so callers must check the result.
     */
    public static LiveVideoFragment newInstance(String videoPath, float ratio, boolean isLive) {
        if (TextUtils.isEmpty(videoPath)) {
        	return null;
        }
        LiveVideoFragment fragment = new LiveVideoFragment();

        Bundle args = new Bundle();
        args.putString(VIDEO_PATH, videoPath);
        args.putFloat(RATIO, ratio);
        args.putBoolean(IS_LIVE, isLive);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
    	Bundle args = getArguments();
        if (args != null) {
        	videoPath = args.getString(VIDEO_PATH);
        	ratio = args.getFloat(RATIO);
        	isLive = args.getBoolean(IS_LIVE);
        	// A missing or non-positive ratio becomes 1.3. getFloat returns 0 for an absent key,
        	// so this also covers that case. With no arguments at all, ratio stays 1.0.
        	ratio = ratio > 0 ? ratio : 1.3f;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // keep screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    hostActivity = getActivity();
	    // Restores status before the view exists, so onResume can use it to decide whether to
	    // start the video.
	    Icepick.restoreInstanceState(this, savedInstanceState);
	    Log.d(TAG, "onCreate status:" + status);
	    // Created once here; it is added to the activity only when showDanmakuList toggles it.
	    dmListFragment = DmListFragment.newInstance();
	}

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Icepick.saveInstanceState(this, outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout fragmentView = (FrameLayout) inflater.inflate(R.layout.video_fragment, container, false);
	    rootLayout = fragmentView;
        // Binding comes before setupViews and setupPlayer, which use the bound fields. Arguments
        // are read before both because they use isLive, and setupPlayer also uses videoPath.
        ButterKnife.bind(this, rootLayout);
        readArguments();
        setupViews(rootLayout);
        setupPlayer();

        Log.d(TAG, "onCreateView status:" + status);
        return fragmentView;
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the overlay and the player and restores orientation. It then cancels the
        // position and timeout timers so their callbacks stop; the retry chain was already
        // cancelled in onPause.
        releaseDanmaku();
        stopPlayback();
        Utils.restoreOrientation(getActivity());
        if (positionSubscription != null && !positionSubscription.isUnsubscribed()) {
            positionSubscription.unsubscribe();
            positionSubscription = null;
        }
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
            timeoutSubscription = null;
        }
        Log.d(TAG, "onDestroyView called");
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    Log.d(TAG, "onResume status:" + status + " videoUrl:" + videoPath);
        updateLayoutParams();
        // Pushes the current, possibly restored, status to the controller again.
        setStatus(status); // alert current play status

        // Playback resumes unless the error screen was up, so a finished stream stays on its error
        // layer.
        if (status!=STATUS_ERROR && !TextUtils.isEmpty(videoPath)) {
            videoView.start();
        }

        if (danmakuEnabled && danmakuView!=null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }

        playButton.setImageResource(R.drawable.ic_control_pause);
        this.paused = false;
	}
	
	@Override
	public void onPause() {
	    super.onPause();
        videoView.pause();
        if (danmakuView != null && danmakuView.isPrepared()) {
        	danmakuView.pause();
        }
        // Cancelling the chain here also clears retrying, so a failure after resume can start a
        // fresh chain.
        if (retrySubscription != null && !retrySubscription.isUnsubscribed()) {
        	retrySubscription.unsubscribe();
        	retrying = false;
        }
        // The last retry attempt checks this flag and shows no error while the fragment is paused.
        this.paused = true;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
        // stop keeping the screen on
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
    private void setupViews(View rootView) {
    	LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	danmakuView = DanmakuHelper.createDanmakuView(hostActivity);
        // Children added to a FrameLayout later draw on top. The order here therefore stacks the
        // comment overlay, then the error layer, then the controls above the video.
        viewsContainer.addView(danmakuView);
        
        // error layer
        errorLayer = (ViewGroup) inflater.inflate(R.layout.player_error_layer, null);
        errorText = (TextView) errorLayer.findViewById(R.id.error_text);
        errorIcon = (ImageView) errorLayer.findViewById(R.id.error_icon);

        retryButton = (Button) errorLayer.findViewById(R.id.error_retry_button);
        retryButton.setOnClickListener(retryClickListener);

        errorLayer.setVisibility(View.GONE);
        viewsContainer.addView(errorLayer);

        // controls
        controlsLayer = (ViewGroup) inflater.inflate(R.layout.player_controls, null);
        topBar = (ViewGroup) controlsLayer.findViewById(R.id.control_top_bar);
        bottomPanel = (ViewGroup) controlsLayer.findViewById(R.id.control_bottom_panel);
        leftPanel = (ViewGroup) controlsLayer.findViewById(R.id.control_left_panel);
        danmakuToggle = (ImageView) controlsLayer.findViewById(R.id.control_danmaku);
        // The view stored as playButton is the comment-list control; onClick opens the list for
        // this id.
        playButton = (ImageView) controlsLayer.findViewById(R.id.control_dm_list);
        infoText = (TextView) controlsLayer.findViewById(R.id.control_info_bar);
        lockButton = (ImageView) controlsLayer.findViewById(R.id.control_lock_screen);

        danmakuToggle.setImageResource(danmakuEnabled ? R.drawable.comment_enabled : R.drawable.comment_disabled);
        playButton.setImageResource(R.drawable.ic_control_pause);
        danmakuToggle.setOnClickListener(this);
        playButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        controlBack.setOnClickListener(this);
        
        updateBackIcon();

       
        viewsContainer.addView(controlsLayer);

        // Fills the arrays that the field initializers could only seed with null.
        controlViews[0] = topBar;
        buttonViews[0] = lockButton;
        // The controls start hidden until showPlayingUi or updateUi reveals them.
        Utils.setViewsVisibility(controlViews, View.INVISIBLE);
        Utils.setViewsVisibility(buttonViews, View.INVISIBLE);
    }
    
    private void updateBackIcon() {
    	controlBack.setImageResource(fullscreen ? R.drawable.back : R.drawable.icon_back_sherlock);
    	// Adds 6 dp of padding around the back icon, only in fullscreen.
    	int contentPadding = fullscreen ? DensityUtil.dip2px(getActivity(), 6.0f) : 0;
        controlBack.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
    }
    
    private void updateLayoutParams() {
    	// Edits the root's existing layout params in place: fullscreen fills the parent, while
    	// inline uses the ratio-based height below the top offset.
    	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        if (fullscreen) {
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.height = getVideoHeight();
            layoutParams.setMargins(0, getTopOffset(), 0, 0);
        }
    }
    
    int getVideoHeight() {
    	// For example, a 1080 px wide screen with ratio 1.5 gives 720 px; the cast truncates any
    	// fraction.
    	return (int) (Utils.getScreenWidth() / ratio);
    }
    
    int getTopOffset() {
        int offset = 0;
        // The offset is dropped only for wide video in fullscreen. Otherwise it is the action
        // bar's height, or 45 dp when no action bar view is found.
        if (!isVideoWide() || !fullscreen) {
            View actionBar = getActivity().findViewById(R.id.action_bar);
            offset = actionBar != null ? actionBar.getHeight() : DensityUtil.dip2px(getActivity(), 45.0f);
        }
        return offset;
    }

    /**
     * Called from the controller's shown and hidden callbacks. Showing always fades in the back
     * button but shows the other panels only while playing. Hiding fades everything out over 500
     * ms.
     */
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if (visible) {
        	YoYo.with(Techniques.FadeInDown).duration(500).playOn(controlBack);
            if (isPlaying()) {
                YoYo.with(Techniques.FadeInDown).duration(500).playOn(topBar);
                YoYo.with(Techniques.FadeInLeft).duration(500).playOn(leftPanel);
                YoYo.with(Techniques.FadeInUp).duration(500).playOn(bottomPanel);
                mediaController.show();
            }
        } else {
        	YoYo.with(Techniques.FadeOutUp).duration(500).playOn(topBar);
        	YoYo.with(Techniques.FadeOutDown).duration(500).playOn(bottomPanel);
        	YoYo.with(Techniques.FadeOutLeft).duration(500).playOn(leftPanel);
        	YoYo.with(Techniques.FadeOutUp).duration(500).playOn(controlBack);
            mediaController.hide();
        }
    }
    
    /**
     * Shows or hides the controller, top bar and lock button together without animation;
     * switchScreen hides them before each layout change.
     */
    public void setBarsVisible(boolean visible) {
    	if (visible) {
    		mediaController.show();
    		topBar.setVisibility(View.VISIBLE);
    		lockButton.setVisibility(View.VISIBLE);
        } else {
        	mediaController.hide();
        	topBar.setVisibility(View.INVISIBLE);
    		lockButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after preparation: the lock button shows only for wide video, and the position timer is
     * restarted.
     */
    final void showPlayingUi() {
        Utils.setViewsVisibility(controlViews, View.INVISIBLE);
        controlBack.setVisibility(View.VISIBLE);
        if (isVideoWide()) {
        	Utils.setViewsVisibility(buttonViews, View.VISIBLE);
        } else {
        	Utils.setViewsVisibility(buttonViews, View.GONE);
        }
        schedulePositionMarker();
    }
    
    private void updateUi() {
    	if (isError()) {
    		// back only while the error layer shows
    		YoYo.with(Techniques.FadeInDown).duration(500).playOn(controlBack);
    		Utils.setViewsVisibility(buttonViews, View.INVISIBLE);
    		Utils.setViewsVisibility(controlViews, View.INVISIBLE);
    	} else {
    		// The lock button shows only while a wide video plays, and the top bar only while
    		// playing in fullscreen. Leaving fullscreen also hides the comment list.
    		if (isPlaying() && isVideoWide()) {
                Utils.setViewsVisibility(buttonViews, View.VISIBLE);
    		} else {
    			Utils.setViewsVisibility(buttonViews, View.INVISIBLE); 
    		}
    		if (fullscreen) {
    			Utils.setViewsVisibility(controlViews, isPlaying() ? View.VISIBLE : View.INVISIBLE);
    		} else {
                Utils.setViewsVisibility(controlViews, View.INVISIBLE);
                if (dmListFragment != null)
            		DmListFragment.hide((SherlockFragmentActivity) getActivity(), dmListFragment);
    		}
    	}
    }
    
    private void setupPlayer() {
    	videoView.setVideoPath(videoPath);
        videoView.setAVOptions(buildAvOptions());
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);
        // Starts in display aspect mode 1; switchScreen uses 2 for tall video in fullscreen and
        // returns to 1 inline.
        videoView.setDisplayAspectRatio(1);
        // The controller is built with isLive and anchored to viewsContainer, and its shown and
        // hidden callbacks are routed into setControlsVisible.
        mediaController = new MediaController(hostActivity, false, isLive);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(viewsContainer);
    	mediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
            	setControlsVisible(true);
            }
        });
    	mediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
            	setControlsVisible(false);
            }
        });
    	mediaController.setOnControlClickListener(controlClickListener);
        videoView.setBufferingIndicator(loadingView);
        loadingView.setOnClickListener(this);  // 加载中随时可以点击显示controls
    }
    
    private AVOptions buildAvOptions() {
        AVOptions options = new AVOptions();
        // Live streams get extra frame-timeout, buffer and delay options; the decoder and
        // start-on-prepared options apply to every stream.
        if (isLive) {
        	options.setInteger("get-av-frame-timeout", 30 * 1000);
        	options.setInteger("live-streaming", 1);
            options.setInteger("rtmp_buffer", 3000);

            options.setInteger("delay-optimization", 1);
            options.setInteger("cache-buffer-duration", 3000);
            options.setInteger("max-cache-buffer-duration", 10 * 1000);
        } 
        options.setInteger("mediacodec", getDecodeMode()); 
        options.setInteger("start-on-prepared", 0);
        
        return options;
    }
    
    private int getDecodeMode() {
        // Reads the hardware-decode preference and maps true to 1 and false to 0 for the
        // mediacodec option.
        Boolean hardcode = PreferencesWrapper.getInstance(getActivity()).getBoolean("live_decode_hardcode");
        return hardcode ? 1 : 0;
    }

    final void startPlayback() {
        // Does nothing when the view or the path is missing. Otherwise it hides the error and back
        // button, shows loading, and sets the path again before starting. The controller
        // auto-shows only for on-demand video.
        if (videoView != null && !TextUtils.isEmpty(videoPath)) {
            hideErrorLayer();
            controlBack.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoPath);
            videoView.start();
            if (mediaController != null) 
            	mediaController.setAutoShow(!isLive);
        }
    }
    
    private void hideErrorLayer() {
        errorLayer.setVisibility(View.INVISIBLE);
    }

    private void showError(int icon, int text, int button) {
        // A value of 0 omits that part: icon 0 hides the icon, text 0 clears the message and
        // button 0 hides the retry button.
        if (errorLayer.getVisibility() != View.VISIBLE) {
            errorLayer.setVisibility(View.VISIBLE);
        }
        if (icon > 0) {
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setImageResource(icon);
        } else {
            errorIcon.setVisibility(View.INVISIBLE);
        }
        if (text > 0) {
            errorText.setText(text);
        } else {
            errorText.setText("");
        }
        if (button > 0) {
            retryButton.setText(button);
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.INVISIBLE);
        }
    }
    
    private void runOnUiThread2(Runnable runnable) {
        // Drops the task when the fragment is not attached, so late player callbacks do nothing
        // after detachment.
        if (isAdded() && runnable != null) {
        	getActivity().runOnUiThread(runnable);
        }
    }
    
    private void schedulePositionMarker() {
        // Only on-demand video gets a position timer. It replaces any earlier timer and ticks
        // every second on an io thread. Each tick updates the controller while playing; the first
        // tick that finds it not playing unsubscribes the timer.
        if (!isLive) {
            if (positionSubscription != null && !positionSubscription.isUnsubscribed())
                positionSubscription.unsubscribe();
            positionSubscription = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long which) {
                            if (mediaController != null && isPlaying()) {
                                mediaController.updatePosition();
                                Log.d(TAG, "positionMarker working " + which);
                            } else {
                            	positionSubscription.unsubscribe();
                            	positionSubscription = null;
                                Log.d(TAG, "positionMarker canceled " + which);
                            }
                        }
                    });
        }
    }


	public boolean isVideoWide() {
		return videoRatio > 1.0f;
	}
	
	/**
	 * Writes the message to the log only; no toast is shown.
	 */
	private void showToastTips(String tips) {
        Log.d(TAG, "showToastTips error: " + tips);
    }

	final void prepareDanmaku() {
		if (danmakuView != null) {
        	// The overlay starts from the prepared callback, not directly after prepare returns.
        	danmakuView.prepare(new DanmakuHelper.DanmakuParser(), DanmakuHelper.danmakuContext);
        	danmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void prepared() {
					danmakuView.start();
					Log.d(TAG, "prepared ");
				}

				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
					Log.d(TAG, "danmakuShown ");
				}

				@Override
				public void drawingFinished() {
					Log.d(TAG, "drawingFinished ");
				}
			});
        }
	}
	
	public void addDanmaku(String danmaku) {
		// Comments appear on the overlay only when it is enabled and in fullscreen, but the list
		// fragment receives every comment.
		if (danmakuView != null && danmakuEnabled && fullscreen) {
			DanmakuHelper.addDanmaku(danmakuView, danmaku);
		}
		if (dmListFragment != null)
			dmListFragment.addDanmaku(danmaku);
	}
	
	private void releaseDanmaku() {
		if (danmakuView != null) {
        	danmakuView.release();
        }
	}
	
	public void toggleDanmaku() {
		if (danmakuView != null) {
			// Flips the static setting, so the change carries to other instances; disabling also
			// clears the live comments already queued.
			danmakuEnabled = !danmakuEnabled;
			if (danmakuEnabled) {
        		danmakuView.resume();
        		danmakuView.show();
        	} else {
        		danmakuView.removeAllLiveDanmakus();
        		danmakuView.pause();
        		danmakuView.hide();
        	}
			danmakuToggle.setImageResource(danmakuEnabled ? R.drawable.comment_enabled : R.drawable.comment_disabled);
        }
	}
	
	private DmListFragment dmListFragment;
	
	public void showDanmakuList() {
		DmListFragment.toggle((SherlockFragmentActivity) getActivity(), R.id.fl_dmlist_container, dmListFragment);
		// The icon depends on whether the list fragment is added once the toggle call returns.
		playButton.setImageResource(dmListFragment.isAdded() ? R.drawable.ic_control_pause : R.drawable.ic_control_pause_c089f2);
	}

	public void setListener(LiveVideoListener listener) {
	    this.listener = listener;
	}
	
	public void toggleFullscreen() {
		// A button-triggered switch passes false so that switchScreen requests the orientation
		// itself. It then reapplies the lock and hides the soft keyboard.
		fullscreen = !fullscreen;
		switchScreen(fullscreen, false);
		setScreenLocked(screenLocked);
		InputMethodUtils.hideSoftInput(getActivity(), rootLayout);
	}
	
	public void onOrientationChanged(boolean fullscreen) { // 传感器感知视频角度变化
        // Passes true so switchScreen does not request an orientation the sensor has already set.
        switchScreen(fullscreen, true);
    }
	
	final void switchScreen(boolean fullscreen, boolean shouldSwitchOrientation) {
		// Written first because every later step reads the field.
		this.fullscreen = fullscreen;
		setBarsVisible(false);
		updateBackIcon();
		
		Log.d(TAG, "switchScreen shouldSwitchOrientation:" + isVideoWide() + " sensorTriggered:" + shouldSwitchOrientation + " fullscreen:" + fullscreen + " isScreenLocked:" + isScreenLocked());
		if (isVideoWide()) { // 横版视频全屏/非全屏切换
			updateLayoutParams();
			// Only a button-triggered switch requests landscape or portrait. Entering fullscreen
			// while unlocked forces a lock; otherwise the current lock is reapplied.
			if (!shouldSwitchOrientation) {
				getActivity().setRequestedOrientation(this.fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (this.fullscreen && !isScreenLocked())
					this.setScreenLocked(true);
				else
					applyLockState();
			}
		} else { // 竖版视频全屏/非全屏切换
	    	// Tall video leaves orientation to the system and resizes instead: full screen height
	    	// in fullscreen, or the ratio height under the top offset when inline.
	    	Utils.restoreOrientation(getActivity());
	        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
	        if (fullscreen) {
	            layoutParams.setMargins(0, 0, 0, 0);
	            layoutParams.height = Utils.getScreenHeight();
	            videoView.setDisplayAspectRatio(2);
	        } else {
	        	layoutParams.height = getVideoHeight();
	            layoutParams.setMargins(0, getTopOffset(), 0, 0);
	            videoView.setDisplayAspectRatio(1);
	        }
		} 
		updateUi();
		if (listener != null)
			listener.onScreenSwitch(fullscreen, shouldSwitchOrientation);
		// The window's fullscreen flag and the overlay's visibility follow the new state after the
		// listener has been told.
		Utils.setFullscreen(getActivity(), fullscreen);
		// toggle danmaku
		if (!fullscreen) {
			if (danmakuEnabled && danmakuView != null)
				danmakuView.hide();
		} else {
			if (danmakuEnabled && danmakuView != null)
				danmakuView.show();
		}
	}
	
	public void toggleLockScreen() {
        screenLocked = !screenLocked;
        setScreenLocked(screenLocked);
        Log.d(TAG, "toggleLockScreen screenLocked:" + screenLocked);
    }

	public void applyLockState() {
        setScreenLocked(screenLocked);
    }
	
	public boolean isScreenLocked() {
        return screenLocked;
    }
	
	public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    public boolean isError() {
        return status == STATUS_ERROR;
    }
	
	/**
	 * Keeps screenLocked, the lock icon and the activity's orientation lock in agreement.
	 */
	public void setScreenLocked(boolean locked) {
        screenLocked = locked;
        lockButton.setImageResource(locked ? R.drawable.mini_controller_locked : R.drawable.mini_controller_unlocked);
        if (locked)
            Utils.lockOrientation(this.getActivity());
        else
            Utils.unlockOrientation(this.getActivity());
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.control_danmaku:
			toggleDanmaku();
			break;
		case R.id.control_dm_list:
			showDanmakuList();
			break;
		case R.id.control_lock_screen:
			toggleLockScreen();
			break;
		case R.id.loading_container:
			if (!controlsVisible)
				setControlsVisible(true);
			break;
		case R.id.control_screen:
			toggleFullscreen();
			break;
		case R.id.control_back:
			// In fullscreen the back control just leaves fullscreen. Inline it exits directly,
			// without the listener's backPressed call that a system back press makes.
			if (fullscreen)
				handleBackPressed();
			else
				exitFragment();
			break;
		}
	}
	
	private boolean handleBackPressed() {
		// Always returns true, so the host treats the back press as consumed.
		if (fullscreen) {
			toggleFullscreen();
		} else {
			exitFragment();
			if (listener != null)
				listener.backPressed();
		}
		return true;
	}
	
	private void exitFragment()	{
        stopPlayback();
        if (isAdded()) {
        	// Detaching requires the fragment to still be added; stopping playback does not.
        	EduWebActivity.unbindFragment(getActivity().getSupportFragmentManager(), this);
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only wide video follows device rotation: landscape means fullscreen. The sensor flag
        // stops switchScreen from requesting an orientation again.
        if (isVideoWide()) {
            onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }
    
    public void startTimeoutCheck() { // 直播超时检测
		if (timeoutSubscription != null) {
			timeoutSubscription.unsubscribe();
		}
		// Cancels any earlier check, then polls every 2 s on the main thread. For example, if the
		// last buffering update was at 0 ms, the ticks at 2000 and 4000 pass, and the tick at 6000
		// (at least 5000) stops playback and shows the completed state.
		timeoutSubscription = Observable.interval(2, TimeUnit.SECONDS)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						if (System.currentTimeMillis() - lastBufferTime >= 5000) {
							timeoutSubscription.unsubscribe();
							stopPlayback();
							onPlayCompleted();
						}
					}
				});
	}
    
	final void stopPlayback() {
        if (videoView != null) {
        	videoView.stopPlayback();
        }
    }
	
	public void onPlayCompleted() {
        Log.d(TAG, "Play Completed !");
        // Live streams show a stopped message with no button; on-demand video gets a replay
        // button. STATUS_ERROR then blocks auto-retry and the start in onResume.
        showError(R.drawable.mini_controller_tip, isLive ? R.string.live_stopped_broadcasting : R.string.play_completed_retry, isLive ? 0 : R.string.play_error_replay);
        setStatus(STATUS_ERROR);
        updateUi();
    }
    
    private void setStatus(int status) {
        this.status = status;
        // The controller receives every status change, including the plain 1 from the error
        // callback.
        if (mediaController != null)
        	mediaController.setPlayStatus(status); // pass to controller
    }

    public void onPlayFailed() {
    	// Set first, so a later onPrepared can restore the on-demand position.
    	reconnecting = true;
        // When offline, the retry error shows at once. When online, a chain of 10 attempts starts
        // unless one is already running or the error screen is up.
        if (!ConnectivityManagerWrap.isConnected(getActivity()))	// offline tips
        	runOnUiThread2(new Runnable() {
        		@Override
        		public void run() {
        			showError(R.drawable.mini_controller_warning, R.string.play_error_offline_retry, R.string.play_error_retry);
        		}
        	});
        else if (status != STATUS_ERROR && !retrying) {	// auto reconnect
            retrying = true;
            scheduleRetry(10);
        }
    }
    
    /**
     * Each link starts playback on the main thread, waits 3 s and checks the status. Playing ends
     * the chain. A count of 1 gives up and shows the retry error unless paused. Any other count
     * schedules count minus 1, so starting from 10 allows at most 10 attempts, about 30 s.
     */
    private void scheduleRetry(int retries) {
    	if (retrySubscription != null) {
    		retrySubscription.unsubscribe();
    	}
		retrySubscription = Observable.just(retries)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Integer, Integer>() {
                	@Override
					public Integer call(Integer which) {
						startPlayback();
						Log.d(TAG, "retry playing + which:" + which);
						return which;
					}
				})
				.observeOn(rx.schedulers.Schedulers.io())
				.delay(3, TimeUnit.SECONDS) // 请求后再等待
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer which) {
						// retrying is cleared on success and when giving up, so onPlayFailed can
						// start a new chain later.
						if (status==STATUS_PLAYING) {
				        	retrySubscription.unsubscribe();
				        	Log.d(TAG, "retry connected which:" + which);
				        	retrying = false;
				        } else if (which == 1) {
				        	Log.d(TAG, "retry failed which:" + which);
				        	retrying = false;
	                		runOnUiThread2(new Runnable() {
			                    @Override
			                    public void run() {
			                    	if (!paused)
										showError(R.drawable.mini_controller_warning, R.string.play_error_offline_retry, R.string.play_error_retry);
			                    }
			                });
				        } else {
				        	scheduleRetry(which - 1);
				        	Log.d(TAG, "retry again which:" + (which - 1));
				        }
					}
				});
    }

	/**
	 * Lets the host react to a back press that leaves the player, to fullscreen switches, and to
	 * size changes (reported only for tall or square video); every call is skipped when no
	 * listener is set.
	 */
	public interface LiveVideoListener {

		void backPressed();

		void onScreenSwitch(boolean fullscreen, boolean shouldSwitchOrientation);

		void onVideoSizeChanged(int width, int height);
	}
	
}
