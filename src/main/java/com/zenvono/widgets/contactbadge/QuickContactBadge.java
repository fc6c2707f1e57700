package com.zenvono.widgets.contactbadge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A contact picture beside a message bubble. The picture itself comes from a ContactBadgeContract
 * implementation, which this frame holds as its only child.
 */
public class QuickContactBadge extends FrameLayout {

	/**
	 * The side of the bubble that points at the badge. LEFT is an outgoing message (badge at the
	 * right edge), RIGHT an incoming one.
	 */
	public enum ArrowPosition {
		LEFT, RIGHT
	}

	public QuickContactBadge(Context context) {
		this(context, null, 0);
	}

	public QuickContactBadge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ContactBadgeContract badge = new ContactBadge3(context, attrs, defStyle, this);
		addView(badge.getImageView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
