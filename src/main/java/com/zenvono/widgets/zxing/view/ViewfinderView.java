/*
 * onDraw asks the CameraManager singleton for the aiming square and paints four dim bands around
 * it. It then paints four green strips along the square's inner edges. drawViewfinder only asks
 * for another onDraw.
 */
package com.zenvono.widgets.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvono.widgets.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen dimmed outside the aiming square and the square's
 * frame.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_WIDTH = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// CameraManager.get returns null until init has run, so nothing is drawn before then.
		if (manager == null) {
			return;
		}
		// The square is in display pixels, so the mask lines up only when this view covers the
		// screen from its top-left corner.
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setColor(MASK_COLOR);
		// The top and bottom bands span the full width, and the side bands span only the square's
		// height, so no area is dimmed twice. For example, on a 720x1280 screen the side is 450
		// and left is 135, so the side bands cover x 0–135 and 585–720.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(Color.GREEN);
		// Each strip lies inside the square and is FRAME_WIDTH pixels thick. The corners are
		// painted twice in the same opaque colour.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
	}

	/** Redraws the finder, e.g. when a new frame is being read. */
	public void drawViewfinder() {
		invalidate();
	}
}
