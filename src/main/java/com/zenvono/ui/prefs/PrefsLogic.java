package com.zenvono.ui.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import com.zenvono.R;
import com.zenvono.utils.CallsUtils;

/**
 * What each preference screen type shows: its XML, its title and the work done on its
 * preferences. Type 0 is the call settings, type 65 the network settings.
 */
public final class PrefsLogic {
	public static final int TYPE_CALLS = 0;
	public static final int TYPE_NETWORK = 65;

	/** List preferences whose summary shows the chosen entry, per type. */
	private static final String[] CALLS_LISTS = { "call_mode" };
	private static final String[] NETWORK_LISTS = { "log_level" };

	private PrefsLogic() {
	}

	/** @return the preference XML of the type, 0 for an unknown type */
	public static int getPreferenceResIdForType(int type) {
		switch (type) {
		case TYPE_CALLS:
			return R.xml.prefs_calls;
		case TYPE_NETWORK:
			return R.xml.prefs_network;
		default:
			return 0;
		}
	}

	/** @return the title of the type, the general settings title for an unknown type */
	public static int getTitleResIdForType(int type) {
		switch (type) {
		case TYPE_CALLS:
			return R.string.prefs_calls_title;
		case TYPE_NETWORK:
			return R.string.prefs_network_title;
		default:
			return R.string.prefs_title;
		}
	}

	/**
	 * The call mode list names its modes as the settings hub does (CallsUtils' labels).
	 */
	@SuppressWarnings("deprecation")
	public static void initPreferencesForType(Context ctx, GenericPrefs prefs, int type) {
		if (type == TYPE_CALLS) {
			Preference p = prefs.findPreference("call_mode");
			if (p instanceof ListPreference) {
				ListPreference list = (ListPreference) p;
				CharSequence[] values = list.getEntryValues();
				CharSequence[] labels = new CharSequence[values.length];
				for (int i = 0; i < values.length; i++) {
					labels[i] = CallsUtils.getCallModeLabel(ctx, Integer.parseInt(values[i].toString()));
				}
				list.setEntries(labels);
			}
		}
	}

	/** Shows the chosen entry of each list preference of the type as its summary. */
	@SuppressWarnings("deprecation")
	public static void loadPreferencesForType(Context ctx, GenericPrefs prefs, int type) {
		String[] keys = type == TYPE_CALLS ? CALLS_LISTS : type == TYPE_NETWORK ? NETWORK_LISTS : new String[0];
		for (String key : keys) {
			Preference p = prefs.findPreference(key);
			if (p instanceof ListPreference) {
				p.setSummary(((ListPreference) p).getEntry());
			}
		}
	}
}
