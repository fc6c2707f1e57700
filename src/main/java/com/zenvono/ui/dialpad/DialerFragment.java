/*
 * Turns the text of one field into calls and messages. Each call-bar action reads the field with
 * spaces and tabs removed and does nothing when that leaves it empty, so "12 34" dials "1234". A
 * video call adds the opt_call_video flag to the call options. A message goes to the number's SIP
 * address on the active account, and only when there is one.
 */
package com.zenvono.ui.dialpad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.widgets.DialerCallBar;

/**
 * A number field over the call bar: call (audio or video) or write to the typed number.
 * DialerAutocompleteDetailsFragment fills the field through setNumber.
 */
public class DialerFragment extends SherlockFragment implements DialerCallBar.OnDialActionListener {

	private EditText digits;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialer_fragment, container, false);
		// digits is set only here, so setNumber and every call-bar action need the view to have
		// been created first.
		digits = (EditText) view.findViewById(R.id.digits);
		((DialerCallBar) view.findViewById(R.id.dialerCallBar)).setOnDialActionListener(this);
		return view;
	}

	public void setNumber(CharSequence number) {
		digits.setText(number);
		// Moves the cursor after the last character, so further typing and deleteChar act at the
		// end of the number.
		digits.setSelection(digits.length());
	}

	private String getNumber() {
		return digits.getText().toString().replaceAll("[ \t]", "");
	}

	private void call(Bundle options) {
		String number = getNumber();
		if (!TextUtils.isEmpty(number)) {
			CallsUtils.startCall(number, null, getActivity(), options);
		}
	}

	@Override
	public void placeAudioCall() {
		call(null);
	}

	@Override
	public void placeVideoCall() {
		Bundle options = new Bundle();
		options.putBoolean("opt_call_video", true);
		call(options);
	}

	@Override
	public void sendMessage() {
		String number = getNumber();
		SipProfile account = SipProfile.getActiveProfile(getActivity(), null);
		if (!TextUtils.isEmpty(number) && account != null) {
			HttpMessageUtils.openMessageActivityDefault(number,
					SipUri.getSipUriByUserName(account, number), getActivity());
		}
	}

	@Override
	public void deleteChar() {
		// Sends a delete key press to the field, so it removes the character before the cursor or
		// the selected text, as the keyboard's delete key would.
		digits.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public void clearInput() {
		digits.getText().clear();
	}
}
