/*
 * Inflates the call-bar layout into itself and sends each button's click to one callback of the
 * single registered listener, chosen by the clicked view's id. The listener can be set or replaced
 * at any time; until one is set, every tap is ignored.
 */
package com.zenvono.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvono.R;

/**
 * The row of buttons under the dial pad: video call, audio call, message and delete. A long press
 * on delete clears the whole input. The video button shows only while video is enabled.
 */
public class DialerCallBar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Each callback matches one button. clearInput is reached only by a long press on delete.
	 */
	public interface OnDialActionListener {
		void placeAudioCall();

		void placeVideoCall();

		void sendMessage();

		void deleteChar();

		void clearInput();
	}

	/**
	 * Null until setOnDialActionListener is called. While it is null, clicks are dropped and long
	 * presses return false, so they count as unhandled.
	 */
	private OnDialActionListener actionListener;

	public DialerCallBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// With attachToRoot true, the layout's children sit directly in this LinearLayout, so the
		// findViewById calls below find them. If any of the four ids is missing from the layout,
		// those calls throw a NullPointerException.
		LayoutInflater.from(context).inflate(R.layout.dialer_call_bar, this, true);
		findViewById(R.id.dialer_call_bar_video).setOnClickListener(this);
		findViewById(R.id.dialer_call_bar_call).setOnClickListener(this);
		findViewById(R.id.dialer_call_bar_message).setOnClickListener(this);
		View delete = findViewById(R.id.dialer_call_bar_delete);
		delete.setOnClickListener(this);
		delete.setOnLongClickListener(this);
	}

	public void setOnDialActionListener(OnDialActionListener l) {
		actionListener = l;
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden video button takes no room in the row.
	 */
	public void setVideoEnabled(boolean enabled) {
		findViewById(R.id.dialer_call_bar_video).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (actionListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.dialer_call_bar_video) {
			actionListener.placeVideoCall();
		} else if (id == R.id.dialer_call_bar_call) {
			actionListener.placeAudioCall();
		} else if (id == R.id.dialer_call_bar_message) {
			actionListener.sendMessage();
		} else if (id == R.id.dialer_call_bar_delete) {
			actionListener.deleteChar();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the plain click (deleteChar) does not also
		// fire when the finger lifts.
		if (actionListener != null && v.getId() == R.id.dialer_call_bar_delete) {
			actionListener.clearInput();
			return true;
		}
		return false;
	}
}
