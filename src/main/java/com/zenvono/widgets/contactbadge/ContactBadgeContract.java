/*
 * Abstract base for contact badge variants, each of which supplies the ImageView to show and how a
 * contact URI is applied.
 */
package com.zenvono.widgets.contactbadge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class ContactBadgeContract {

	/**
	 * The constructor ignores all its arguments; subclasses keep whatever they need.
	 */
	public ContactBadgeContract(Context context, AttributeSet attrs,
			int defStyle, QuickContactBadge contactBadge) {

	}

	public abstract ImageView getImageView();

	public abstract void assignContactUri(Uri contactUri);

}
