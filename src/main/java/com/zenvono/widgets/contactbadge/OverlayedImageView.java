package com.zenvono.widgets.contactbadge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a QuickContactBadge. While the badge is pressed a translucent shade is drawn
 * over the picture.
 */
public class OverlayedImageView extends ImageView {

	private static final int PRESSED_OVERLAY = 0x33000000;

	public OverlayedImageView(Context context, AttributeSet attrs, int defStyle, QuickContactBadge badge) {
		super(context, attrs, defStyle);
		// The picture takes its pressed state from the badge that holds it.
		setDuplicateParentStateEnabled(true);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(PRESSED_OVERLAY);
		}
	}
}
