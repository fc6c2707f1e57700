/*
 * Lists the available wizards in an expandable list, grouped by WizardUtils, and returns the
 * chosen one to the caller. Groups show their DISPLAY entry, and children show their LABEL entry
 * plus an icon. Tapping a child sends back that child's ID with RESULT_OK; the cancel button only
 * finishes.
 */
package com.zenvono.wizards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.zenvono.R;

import java.util.ArrayList;
import java.util.Map;

public class WizardChooser extends SherlockExpandableListActivity {
	ArrayList<ArrayList<Map<String, Object>>> wizardGroups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_chooser);
		Context context = getApplicationContext();
		// Kept in a field because both the adapter's icon lookup and onChildClick index into it by
		// group and child position.
		wizardGroups = WizardUtils.getGroupedWizards();
		SimpleExpandableListAdapter adapter = new WizardChooser$WizardsListAdapter(this, this, WizardUtils.getGroups(context),
				android.R.layout.simple_expandable_list_item_1, new String[] { "DISPLAY" },
				new int[] { android.R.id.text1}, wizardGroups, R.layout.simple_expandable_list_item_1_bis,
				new String[] { "LABEL" }, new int[] { android.R.id.text1 });
		setListAdapter(adapter);
		
		((Button) findViewById(R.id.cancel)).setOnClickListener(new WizardChooser$1(this));

		// First two groups expanded by default for ease of use
		if (wizardGroups.size() >= 1) {
			getExpandableListView().expandGroup(0);
		}
		if (wizardGroups.size() >= 2) {
			getExpandableListView().expandGroup(1);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		String wizardId = (String) wizardGroups.get(groupPosition).get(childPosition).get("ID");
		// The launching intent itself carries the result, so any extras it already holds go back
		// together with ID.
		Intent resultIntent = getIntent();
		resultIntent.putExtra("ID", wizardId);
		setResult(RESULT_OK, resultIntent);
		finish();
		return true;
	}
}
