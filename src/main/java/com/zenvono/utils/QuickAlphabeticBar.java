package com.zenvono.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A vertical bar of the letters # and A to Z beside a list. Touching or sliding over a letter
 * scrolls the list to the first row of that section, as told by the indexer, and shows the
 * letter in the overlay view until the finger is lifted. The sections match an AlphabetIndexer
 * built on "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".
 */
public class QuickAlphabeticBar extends View {

	private static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int PRESSED_BACKGROUND = 0x22000000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SectionIndexer indexer;
	private ListView listView;
	private TextView overlayView;
	private boolean pressed;

	public QuickAlphabeticBar(Context context) {
		super(context);
		init();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setIndexer(SectionIndexer indexer) {
		this.indexer = indexer;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setOverlayView(TextView overlayView) {
		this.overlayView = overlayView;
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
	}

	/**
	 * The section letter of a sort key: its first letter upper-cased when that is A to Z, and "#"
	 * for anything else, including an empty key.
	 */
	public String getSection(String sortKey) {
		if (TextUtils.isEmpty(sortKey)) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(PRESSED_BACKGROUND);
		}
		int count = SECTIONS.length();
		float cell = (float) getHeight() / count;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < count; i++) {
			// The baseline sits so the glyph is centred in its cell.
			float y = cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(SECTIONS.substring(i, i + 1), x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			pressed = true;
			int section = (int) (event.getY() / getHeight() * SECTIONS.length());
			section = Math.max(0, Math.min(SECTIONS.length() - 1, section));
			if (overlayView != null) {
				overlayView.setText(SECTIONS.substring(section, section + 1));
				overlayView.setVisibility(View.VISIBLE);
			}
			if (indexer != null && listView != null) {
				int position = indexer.getPositionForSection(section);
				listView.setSelection(position + listView.getHeaderViewsCount());
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			if (overlayView != null) {
				overlayView.setVisibility(View.GONE);
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
