/*
 * Expandable-list adapter for the wizard chooser. It binds group and child rows as
 * SimpleExpandableListAdapter does, then adds an icon to each child row. The icon comes from the
 * ICON entry of the matching map in the chooser's wizardGroups, the same list passed as child
 * data, so the positions line up.
 */
package com.zenvono.wizards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class WizardChooser$WizardsListAdapter extends SimpleExpandableListAdapter {
	final WizardChooser chooser;

	public WizardChooser$WizardsListAdapter(WizardChooser chooser, Context context, List groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List childData, int childLayout, String[] childFrom,
			int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.chooser = chooser;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		setItemIcon(v, chooser.wizardGroups.get(groupPosition).get(childPosition), groupPosition, childPosition);
		return v;
	}

	private void setItemIcon(View v, Map<String, ?> wizard, int groupPosition, int childPosition) {
		// Requires the child row to be a TextView and every wizard map to hold an Integer ICON;
		// otherwise the cast or the unboxing throws.
		TextView tv = (TextView) v;
		int icon = (Integer) wizard.get("ICON");
		tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

	}

}
