/*
 * Hosts a video display view under a full-size foreground mask, and forwards playback calls to
 * that display. init stacks an empty container and then the mask view, so the mask draws over the
 * video. createSurface later fills the container with a TextureView-based display on Android 4.0
 * and above, or a SurfaceView-based one below that. Until createSurface runs, and after
 * destroySurface, each forwarded call does nothing.
 */
package com.zenvono.ui.messages.sightvideo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.zenvono.R;

class SightVideoDisplayView$SurfaceDisplayImpl extends FrameLayout implements SurfaceDisplay {
    /**
     * Holds only the current display view, so removing it in destroySurface leaves the mask in
     * place.
     */
    private FrameLayout mDisplayConatiner;

    private View mForegroundView;

    /**
     * Set by createSurface and cleared by destroySurface; isSurfaceCreated reports whether it is
     * set.
     */
    private Display mDisplay;

    /**
     * The owning view, read for its mask flag and sound setting.
     */
    final SightVideoDisplayView mDisplayView;

    public SightVideoDisplayView$SurfaceDisplayImpl(SightVideoDisplayView displayView, Context context) {
        super(context);
        mDisplayView = displayView;
        init(context);
    }

    public SightVideoDisplayView$SurfaceDisplayImpl(SightVideoDisplayView displayView, Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayView = displayView;
        init(context);
    }

    public SightVideoDisplayView$SurfaceDisplayImpl(SightVideoDisplayView displayView, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDisplayView = displayView;
        init(context);
    }

    private void init(Context context) {
        int matchParent = FrameLayout.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(matchParent, matchParent);
        mDisplayConatiner = new FrameLayout(context);
        addView(mDisplayConatiner, params);

        mForegroundView = new View(context);
        // Runs before the mask is attached, so the owner's mFlag must already hold its value when
        // this object is constructed.
        invalidateForeground();

        addView(mForegroundView, params);
    }
    void invalidateForeground() {
        if (mForegroundView != null) {
            // -1 clears the mask, 1 applies the incoming mask and 2 the outgoing one; any other
            // value keeps the current background.
            switch (mDisplayView.mFlag) {
                case -1:
                    mForegroundView.setBackgroundResource(0);
                    break;
                case 1:
                    mForegroundView.setBackgroundResource(R.drawable.sight_video_mask_incoming);
                    break;
                case 2:
                    mForegroundView.setBackgroundResource(R.drawable.sight_video_mask_outgoing);
                    break;
                default:
                    break;
            }
        }
    }

    public void setDataSource(String path) {
        if (mDisplay != null) {
            mDisplay.setDataSource(path);
        }
    }

    public void show() {
        if (mDisplay != null) {
            mDisplay.show();
        }
    }

    public void hide() {
        if (mDisplay != null) {
            mDisplay.hide();
        }
    }
    
    public void play(PlayCallback callback) {
        if (mDisplay != null) {
            mDisplay.play(callback);
        }
    }
    
    public void pause() {
        if(mDisplay != null) {
        	mDisplay.pause();
        }
    }
    
    public void createSurface(Context context) {
        // ICE_CREAM_SANDWICH is API 14, the level where TextureView first became available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SightVideoDisplayView$DisplayTextureView d = new SightVideoDisplayView$DisplayTextureView(mDisplayView, context, mDisplayView.mHasSound);
            this.mDisplay = d;
            mDisplayConatiner.addView(d);
        } else {
            SightVideoDisplayView$DisplaySurfaceView d = new SightVideoDisplayView$DisplaySurfaceView(mDisplayView, context, mDisplayView.mHasSound);
            this.mDisplay = d;
            mDisplayConatiner.addView(d);
        }
    }
    
    public void destroySurface() {
        if (mDisplay != null) {
            // The cast holds because createSurface only assigns displays that it has also added to
            // the container as views.
            mDisplayConatiner.removeView((View) mDisplay);
            mDisplay = null;
        }
    }
    
    public boolean isSurfaceCreated() {
        return this.mDisplay != null;
    }
}
