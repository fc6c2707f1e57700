package com.zenvono.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenvono.R;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;

import java.util.ArrayList;

/**
 * Base class for guide overlays that are added to the activity's window on top of its content.
 * Subclasses supply the layout and the preference key. Every touch release counts as one step;
 * once as many releases as registered target views have happened, the guide dismisses itself.
 */
public abstract  class UserGuide extends FrameLayout {

    /**
     * The registered "hot zones" that are checked against touch events.
     */
    protected ArrayList<View> targetViews;

    /**
     * The internal inflater.
     */
    protected LayoutInflater inflater;

    /**
     * Reference to the current activity.
     */
    protected Activity activity;

    /**
     * The main content view, retrieved from a Xml Layout resource.
     */
    protected View contentView;

    /**
     * The WindowManager responsible for displaying the user guide.
     */
    protected WindowManager windowManager;

    /**
     * The Xml Layout resource inflated as the content of the user guide.
     */
    protected int layoutResId;

    /**
     * Position of the last ACTION_DOWN event.
     */
    protected float downX = 0.0F;
    protected float downY = 0.0F;

    /**
     * Count of ACTION_UP events still needed, reset to the target count by show(). With no targets
     * it starts at 0, so the first release dismisses.
     */
    private int remainingSteps = 0;
    /**
     * Set only after the window was added. A failed show is therefore never removed or recorded as
     * done.
     */
    private boolean shown = false;

    /**
     * Default constructor.
     */
    public UserGuide(Activity activity, int resId) {

        super(activity);
        targetViews = new ArrayList<View>();
        this.activity = activity;
        this.layoutResId = resId;
    }

    /**
     * Make the User Guide appear.
     */
    public void show() {
        try {
            // Targets must be added before show(). Later additions do not count as steps.
            remainingSteps = targetViews.size();

            // FrameLayout skips drawing by default; this lets the background and invalidate() take
            // effect.
            setWillNotDraw(false);

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(layoutResId, null);
            addView(contentView);

            final int color = activity.getResources().getColor(R.color.user_guide_background);
            setBackgroundColor(color);

            // The default LayoutParams size is MATCH_PARENT, so the overlay fills the window area.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.TOP | Gravity.LEFT;

            windowManager = activity.getWindowManager();
            windowManager.addView(this, params);

            invalidate();
            shown = true;
        } catch (Exception e) {
            // Failures, including out of memory, are only logged, and the guide stays unshown.
            Log.error("UserGuide", "", e.fillInStackTrace());
        } catch (OutOfMemoryError oomE) {
            Log.error("UserGuide", "", oomE.fillInStackTrace());
        }
    }

    /**
     * Dismiss the User Guide.
     */
    public void dismiss() {

        if (shown) {

            windowManager.removeView(this);
            shown = false;
            if (remainingSteps < 1) { //all steps done: remember that the guide has been shown
                PreferencesWrapper.getInstance(activity).putBoolean(getGuideKey(), true);
            }
        }
    }

    /**
     * Method to add a target User Guide "hot zone". It will be cross-checked with touch events for action.
     *
     * @param v a View in existing user interface; null is ignored.
     */
    public void addTargetView(View v) {

        if (v != null) {

            targetViews.add(v);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent evt) {

        final int action = evt.getAction();
        final float x = evt.getX();
        final float y = evt.getY();

        View target = null;
        if (action == MotionEvent.ACTION_DOWN) {

            downX = x;
            downY = y;
            target = findViewAt(x, y);

            if (target != null) {

                onTargetPressed(target, evt);
            }
        }

        if (action == MotionEvent.ACTION_UP) {

            // Every release counts as a step, whether or not it hits a target.
            remainingSteps--;
            target = findViewAt(x, y);

            if (target != null) {

                onTargetReleased(target, evt);
            }

            if (remainingSteps < 1) {

                dismiss();
            } else {
                // One-based number of the step now reached. With 3 targets, the first release
                // leaves 2 remaining and reports 3 - 2 + 1 = 2.
                onStepChanged(targetViews.size() - remainingSteps + 1);
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {

            target = findViewAt(x, y);

            if (target != null) {

                onTargetMoved(target, evt);
            }
        }

        // For a release, target comes from the ACTION_UP branch. onMissed runs after dismiss or
        // onStepChanged.
        if (target == null && action == MotionEvent.ACTION_UP) {

            onMissed(evt);
        }

        return super.onTouchEvent(evt);
    }

    private View findViewAt(float x, float y) {

        if (!targetViews.isEmpty()) {

            for (View v : targetViews) {

                // When targets overlap, the first one registered wins.
                if (isTargetHit(v, x, y)) {

                    return v;
                }
            }
        }
        return null;
    }

    private boolean isTargetHit(View v, float x, float y) {

        boolean result = false;

        Rect rect = new Rect();
        v.getDrawingRect(rect);

        int[] location = new int[2];
        // The drawing rect is in the view's own coordinates. It is shifted by the view's window
        // location so it can be compared with this overlay's event coordinates.
        v.getLocationInWindow(location);

        rect.left += location[0];
        rect.right += location[0];

        rect.top += location[1];
        rect.bottom += location[1];

        // Coordinates are truncated to int, so a point 10.9 is tested as 10.
        result = rect.contains((int) x, (int) y);

        return result;
    }

    protected void onTargetPressed(View v, MotionEvent evt) {
        //for subclasses
    }

    protected void onTargetReleased(View v, MotionEvent evt) {
        //for subclasses
    }

    protected void onTargetMoved(View v, MotionEvent evt) {
        //for subclasses
    }

    protected void onMissed(MotionEvent evt) {
        //for subclasses (optionally)
    }

    protected void onStepChanged(int stepDone) {
        //for subclasses
    }

    protected abstract String getGuideKey();

    /**
     * Check whether this user guide has already been shown once by looking at the corresponding preference.
     *
     * @return true if the guide was shown already at least once in the past, false otherwise
     */
    public boolean wasShown() {

        final PreferencesWrapper wrapper = PreferencesWrapper.getInstance(activity);
        boolean shown = wrapper.getBoolean(getGuideKey());
        return shown;
    }
}
