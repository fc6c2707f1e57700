/*
 * Detects the soft keyboard opening and closing from global layout passes, and keeps a floating
 * image clear of a comment bar. Each pass compares the root view's height with the visible window
 * frame. A gap over 100 px while closed, or under 100 px while open, fires the Pre callback and
 * starts LocalTimerTask on a Timer. The task samples the watched view's height every 100 ms; once
 * two samples match, it flips isSoftKeyboardOpened and posts the Opened/Closed and Post callbacks
 * to the UI thread. isWatching blocks new detection while a task runs, and the flags are volatile
 * because the UI and timer threads share them.
 */
package com.zenvono.ui.circle;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String THIS_FILE = "SoftKeyboardStateHelper";
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    /**
     * The gap measured when opening began; it is handed to onSoftKeyboardOpened once the layout
     * settles.
     */
    int lastSoftKeyboardHeightInPx;
    volatile boolean isSoftKeyboardOpened;
    private ImageView mWriteShareImageView;
    private View mCommentSendLayout;
    /**
     * The image's original bottom margin, read on the first layout; 0 means it has not been read
     * yet.
     */
    private int mWriteShareImageViewMarginBottom;
    volatile boolean isWatching = false;
    /**
     * 0 means no height has been sampled yet for the current watch.
     */
    int mLastWatchingHeight = 0;
    /**
     * A new Timer is created for each watch, because a cancelled Timer cannot schedule tasks
     * again.
     */
    Timer mTimer = new Timer();
    private TimerTask mTimerTask = new LocalTimerTask();
    View mWatchingView;
    
    /**
     * commentSendLayout must be non-null whenever the image is non-null, because its visibility
     * and height are read on every layout pass.
     */
    public SoftKeyboardStateHelper(View activityRootView, ListView watchingView, View commentSendLayout, ImageView WriteShareImageView) {
        this.activityRootView = activityRootView;
        this.mWatchingView = watchingView;
        this.mWriteShareImageView = WriteShareImageView;
        this.mCommentSendLayout = commentSendLayout;
    }
    
    @Override
    public void onGlobalLayout() {
        if (mWriteShareImageView != null) {
            if (mWriteShareImageViewMarginBottom == 0) {
                mWriteShareImageViewMarginBottom = ((RelativeLayout.LayoutParams) mWriteShareImageView.getLayoutParams()).bottomMargin;
            }
            if (mCommentSendLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams b1 = (RelativeLayout.LayoutParams) mWriteShareImageView.getLayoutParams();
                // For example, a base margin of 16 with a 120 px comment bar gives 136, so the
                // image sits just above the bar.
                int bm1 = mWriteShareImageViewMarginBottom + mCommentSendLayout.getHeight();
                // setLayoutParams requests another layout, which calls this listener again;
                // skipping the call when the margin already matches ends that cycle.
                if (b1.bottomMargin != bm1) {
                    b1.bottomMargin = bm1;
                    mWriteShareImageView.setLayoutParams(b1);
                }
            } else {
                RelativeLayout.LayoutParams b2 = (RelativeLayout.LayoutParams) mWriteShareImageView.getLayoutParams();
                int bm2 = mWriteShareImageViewMarginBottom;
                if (b2.bottomMargin != bm2) {
                    b2.bottomMargin = bm2;
                    mWriteShareImageView.setLayoutParams(b2);
                }
            }
        }

        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // For example, a 1920 px root with a visible frame 1120 px tall gives a gap of 800, which
        // is read as an open keyboard.
        final int heightDiff = activityRootView.getRootView().getHeight()
                - (r.bottom - r.top);
        // Layout changes during a running watch are ignored, so each transition starts only one
        // timer.
        if (!isWatching) {
            if (!isSoftKeyboardOpened && heightDiff > 100) { // if more than
                                                             // 100 pixels, its
                                                             // probably a
                                                             // keyboard...
                lastSoftKeyboardHeightInPx = heightDiff;
                notifyOnSoftKeyboardPreOpened();
                // Any earlier timer and task are cancelled and replaced before the new watch
                // starts.
                mTimer.cancel();
                mTimerTask.cancel();
                mTimer = new Timer();
                mTimerTask = new LocalTimerTask();
                isWatching = true;
                // Resetting the sample makes the task's first tick record a baseline instead of
                // comparing.
                mLastWatchingHeight = 0;
                // Runs the task at once, then every 100 ms, on the Timer's own thread.
                mTimer.schedule(mTimerTask, 0, 100);
            }
            else if (isSoftKeyboardOpened && heightDiff < 100) {
                notifyOnSoftKeyboardPreClosed();
                mTimer.cancel();
                mTimerTask.cancel();
                mTimer = new Timer();
                mTimerTask = new LocalTimerTask();
                isWatching = true;
                mLastWatchingHeight = 0;
                mTimer.schedule(mTimerTask, 0, 100);
            }
        }
    }

    /**
     * Sets the state directly without firing any callbacks.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
    }
    
    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    public int getLastSoftKeyboardHeightInPx() {
        return lastSoftKeyboardHeightInPx;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(
            SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardPreOpened() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPreOpened();
            }
        }
    }

    /**
     * These notifiers run from runnables posted by the timer task.
     */
    void notifyOnSoftKeyboardPostOpened() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPostOpened();
            }
        }
    }

    private void notifyOnSoftKeyboardPreClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPreClosed();
            }
        }
    }

    void notifyOnSoftKeyboardPostClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardPostClosed();
            }
        }
    }

    void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        // Also stores the height, so getLastSoftKeyboardHeightInPx matches what listeners
        // received.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardPreOpened();

        void onSoftKeyboardPostOpened();
        
        void onSoftKeyboardPreClosed();

        void onSoftKeyboardPostClosed();

        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    // Polls the watched view until its height stops changing, then flips the keyboard state
    private class LocalTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mWatchingView != null) {
                // This runs on the timer thread, not the UI thread.
                int height = mWatchingView.getHeight();
                // A height of 0 counts as "not sampled", so a view that stays at zero height never
                // settles.
                if (mLastWatchingHeight == 0) {
                    mLastWatchingHeight = height;
                    Log.d(THIS_FILE, "init height: " + mLastWatchingHeight);
                } else {
                    // Two equal samples 100 ms apart mean the layout has settled; for example
                    // 1600, 1200, 1200 settles on the third tick.
                    if (mLastWatchingHeight == height) {
                        if (!isSoftKeyboardOpened) {
                            Log.d(THIS_FILE, "opened!!!");
                            // Listeners are called through post, so they run on the UI thread in
                            // the order Opened, then PostOpened.
                            mWatchingView.post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyOnSoftKeyboardOpened(lastSoftKeyboardHeightInPx);
                                    notifyOnSoftKeyboardPostOpened();
                                }
                                
                            });
                        } else {
                            Log.d(THIS_FILE, "closed!!!");
                            mWatchingView.post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyOnSoftKeyboardClosed();
                                    notifyOnSoftKeyboardPostClosed();
                                }
                                
                            });
                        }
                        // The flag flips on the timer thread at once, before the posted callbacks
                        // run, so the next layout pass already checks against the new state.
                        isSoftKeyboardOpened = (!isSoftKeyboardOpened);
                        isWatching = false;
                        // Stops this watch's timer; the next transition creates a new one.
                        mTimer.cancel();
                    } else {
                        Log.d(THIS_FILE, "last height: " + mLastWatchingHeight + " current height: " + height);
                        mLastWatchingHeight = height;
                    }
                }
            }
        }
    }
}
