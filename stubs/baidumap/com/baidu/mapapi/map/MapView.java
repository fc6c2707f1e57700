// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the SDK is not served): a plain
// view instead of map tiles. It draws a light background, the marked device position with its
// accuracy circle where it lies relative to the map centre, and holds the info window's view as a
// child placed over its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private boolean paused;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF3, 0xF1, 0xEC));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onDestroy() {
        paused = true;
        removeAllViews();
    }

    /** Metres per pixel at the map's zoom level (the SDK's scale: about 156 km/px at level 0). */
    private double metresPerPixel() {
        return 156543.0 / Math.pow(2, map.zoom) * Math.cos(Math.toRadians(map.center == null ? 0 : map.center.latitude));
    }

    /** Pixel offset of a point from the view centre. */
    private float[] offsetOf(double latitude, double longitude) {
        if (map.center == null) {
            return new float[] { 0, 0 };
        }
        double mpp = metresPerPixel();
        double dx = (longitude - map.center.longitude) * 111320 * Math.cos(Math.toRadians(latitude)) / mpp;
        double dy = (map.center.latitude - latitude) * 110540 / mpp;
        return new float[] { (float) dx, (float) dy };
    }

    void placeInfoWindow(InfoWindow window) {
        if (window == null || window.view == null) {
            return;
        }
        if (window.view.getParent() != this) {
            if (window.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.view.getParent()).removeView(window.view);
            }
            addView(window.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        float[] offset = window.position == null ? new float[] { 0, 0 }
                : offsetOf(window.position.latitude, window.position.longitude);
        window.view.setTranslationX(offset[0]);
        window.view.setTranslationY(offset[1] + window.yOffset);
        invalidate();
    }

    void removeInfoWindow(InfoWindow window) {
        if (window.view != null && window.view.getParent() == this) {
            removeView(window.view);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused || !map.myLocationEnabled || map.myLocationData == null) {
            return;
        }
        float[] offset = offsetOf(map.myLocationData.latitude, map.myLocationData.longitude);
        float x = getWidth() / 2f + offset[0];
        float y = getHeight() / 2f + offset[1];
        float accuracyPx = (float) (map.myLocationData.accuracy / metresPerPixel());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
        canvas.drawCircle(x, y, Math.max(accuracyPx, 6), paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
    }
}
