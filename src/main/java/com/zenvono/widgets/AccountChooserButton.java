/*
 * Shows the selected account's username and, on a tap, offers a dialog listing every account for a
 * new pick. Each selection, including the initial active profile, goes through setSelectedAccount,
 * which sets the label and then tells the listener. The constructor makes that initial selection
 * before any listener can be attached, so no listener hears it.
 */
package com.zenvono.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.SipProfile;

import java.util.ArrayList;

/**
 * Shows the account calls and searches are made with. It starts on the active account; a tap
 * lists all accounts and the one picked becomes the selected account.
 */
public class AccountChooserButton extends LinearLayout implements View.OnClickListener {

	public interface OnAccountChangeListener {
		void onAccountChanged(SipProfile account);
	}

	private final TextView nameView;
	private SipProfile account;
	private OnAccountChangeListener listener;
	private boolean chooserEnabled = true;

	public AccountChooserButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.account_chooser_button, this, true);
		nameView = (TextView) findViewById(R.id.account_chooser_name);
		// The whole button is the tap target, not only the name label.
		setOnClickListener(this);
		if (!isInEditMode()) {
			setSelectedAccount(SipProfile.getActiveProfile(context));
		}
	}

	public void setOnAccountChangeListener(OnAccountChangeListener l) {
		listener = l;
	}

	public SipProfile getSelectedAccount() {
		return account;
	}

	/**
	 * While disabled a tap does not offer the other accounts.
	 */
	public void setChooserEnabled(boolean enabled) {
		chooserEnabled = enabled;
	}

	private void setSelectedAccount(SipProfile acc) {
		account = acc;
		// A null account leaves the label empty.
		nameView.setText(acc != null ? acc.username : null);
		if (listener != null) {
			listener.onAccountChanged(acc);
		}
	}

	@Override
	public void onClick(View v) {
		if (!chooserEnabled) {
			return;
		}
		// The accounts are read again on every tap; if none come back, the tap does nothing.
		final ArrayList<SipProfile> accounts = SipProfile.getAllProfiles(getContext(), false);
		if (accounts == null || accounts.isEmpty()) {
			return;
		}
		// names[i] matches accounts.get(i), so the dialog's which index selects the same profile.
		String[] names = new String[accounts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts.get(i).username;
		}
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.account_chooser_title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setSelectedAccount(accounts.get(which));
					}
				}).show();
	}
}
