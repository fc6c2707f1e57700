package com.zenvono.wizards;

import android.content.Context;

import com.zenvono.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account wizards the app offers. An account row keeps its wizard id in the "wizard"
 * column; the only wizard is "NV", the app's own server account.
 */
public class WizardUtils {

	/**
	 * What the chooser shows for one wizard.
	 */
	public static class WizardInfo {
		public final String id;
		public final String label;
		public final int icon;

		WizardInfo(String id, String label, int icon) {
			this.id = id;
			this.label = label;
			this.icon = icon;
		}
	}

	private static final WizardInfo[] WIZARDS = {
		new WizardInfo("NV", "NV", R.drawable.ic_launcher),
	};

	private WizardUtils() {
	}

	/**
	 * The wizard with this id, or null when there is none.
	 */
	public static WizardInfo getWizardInfo(String wizardId) {
		for (WizardInfo info : WIZARDS) {
			if (info.id.equals(wizardId)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * The icon of a wizard, 0 for an unknown wizard.
	 */
	public static int getIconResource(String wizardId) {
		WizardInfo info = getWizardInfo(wizardId);
		return info != null ? info.icon : 0;
	}

	/**
	 * The chooser's groups, each a map with its "DISPLAY" name, in the order of getGroupedWizards.
	 */
	public static List<Map<String, String>> getGroups(Context context) {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		Map<String, String> group = new HashMap<String, String>();
		group.put("DISPLAY", context.getString(R.string.wizard_group_accounts));
		groups.add(group);
		return groups;
	}

	/**
	 * The wizards of each group, each a map with its "ID", "LABEL" and "ICON" (an Integer
	 * drawable id).
	 */
	public static ArrayList<ArrayList<Map<String, Object>>> getGroupedWizards() {
		ArrayList<ArrayList<Map<String, Object>>> groups = new ArrayList<ArrayList<Map<String, Object>>>();
		ArrayList<Map<String, Object>> wizards = new ArrayList<Map<String, Object>>();
		for (WizardInfo info : WIZARDS) {
			Map<String, Object> wizard = new HashMap<String, Object>();
			wizard.put("ID", info.id);
			wizard.put("LABEL", info.label);
			wizard.put("ICON", Integer.valueOf(info.icon));
			wizards.add(wizard);
		}
		groups.add(wizards);
		return groups;
	}
}
