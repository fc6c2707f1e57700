package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * The arrow is hidden while the content fits within visibleWidth or the view is scrolled to its
 * left edge; any other offset shows it.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	private View scrollContent;
	private ImageView arrowImage;
	private int visibleWidth = 0;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (activity != null && !activity.isFinishing()) {
			if (scrollContent != null && arrowImage != null) {
				if (scrollContent.getWidth() <= visibleWidth) {
					arrowImage.setVisibility(View.GONE);
				} else {
					if (l == 0) {
						arrowImage.setVisibility(View.GONE);
					} else {
						if ((scrollContent.getWidth() - l) == visibleWidth) {
							arrowImage.setVisibility(View.VISIBLE);
						} else {
							arrowImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
}
