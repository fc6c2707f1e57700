/*
 * ContactBadgeContract implementation whose image is an OverlayedImageView built from the same
 * context, attributes, style and badge, and which ignores any contact URI assigned to it.
 */
package com.zenvono.widgets.contactbadge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ContactBadge3 extends ContactBadgeContract {
	private OverlayedImageView imageView;

	public ContactBadge3(Context context, AttributeSet attrs, int defStyle,
			QuickContactBadge contactBadge) {
		super(context, attrs, defStyle, contactBadge);
		// The view is created once here and returned by every getImageView call.
		imageView = new OverlayedImageView(context, attrs, defStyle,
				contactBadge);
	}

	@Override
	public ImageView getImageView() {
		return this.imageView;

	}

	@Override
	public void assignContactUri(Uri uri) {
	}

}
