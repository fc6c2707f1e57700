/*
 * Lets the user tick contacts in a searchable, alphabetically indexed list and returns the
 * selection to the caller. ContactsSearchAdapter supplies the rows. ContactTools, built around
 * that adapter, records item toggles and select-all toggles. The action-bar done button asks
 * ContactTools for the result intent, sets it with RESULT_OK and finishes. The alphabet bar is
 * attached to the adapter during setup and to the list on every resume.
 */
package com.zenvono.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.CustomAddButton;
import com.markupartist.android.widget.ActionBar.CustomAddButtonActionListener;
import com.markupartist.android.widget.ActionBar.FinishAction;
import com.zenvono.R;
import com.zenvono.utils.QuickAlphabeticBar;
import com.zenvono.utils.contacts.ContactsSearchAdapter;

import java.util.ArrayList;

import mobi.parchment.widget.adapterview.listview.ListView;

public class LocalContactActivity extends SherlockActivity implements CustomAddButtonActionListener {
	
	ContactTools contactTools;
	
	
	
	private android.widget.ListView contactList;
	private ContactsSearchAdapter searchAdapter;
	
	private mobi.parchment.widget.adapterview.listview.ListView listView;
	
	
	
	CheckBox selectAllBox;
	
	private ArrayList<SelectedContactUitl> selectedContacts = new ArrayList<SelectedContactUitl>();;
	private QuickAlphabeticBar alphabetBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_contact);

		// list
		contactList = (android.widget.ListView) findViewById(R.id.list);
		contactList.setVerticalScrollBarEnabled(false);
		listView = (mobi.parchment.widget.adapterview.listview.ListView)findViewById(R.id.list_selected);

		alphabetBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		alphabetBar.setOverlayView((TextView) findViewById(R.id.overlay));
		
		ActionBar actionBar  = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new FinishAction(this, R.drawable.ic_back));
		actionBar.addButtonAction(new CustomAddButton(this, R.drawable.ic_edit_done_white, R.string.edit_done));
		actionBar.setTitle(R.string.local_contacts);
		
		
		initAdapter();
		
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each row's plain tag holds its CheckBox, which ContactTools toggles together
				// with the row position.
				CheckBox checkBox = (CheckBox) arg1.getTag();
				contactTools.toggleItem(arg2, checkBox);
			}
		});
		
		
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		selectAllBox = (CheckBox) findViewById(R.id.select_all);
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				contactTools.toggleSelectAll(selectAllBox);
				
			}
		});
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The fast scroller is bound again each time the screen returns, but only while the
		// contact list is visible.
		if(contactList.getVisibility() == View.VISIBLE) {
			alphabetBar.setListView(contactList);
			searchAdapter.bindAlphabeticBar();
		} 
	}
	
	@Override
	protected void onDestroy() {
		if (searchAdapter != null) {
			// Swapping in a null cursor detaches the adapter from its data before the activity is
			// destroyed.
			searchAdapter.changeCursor(null);
		}
		super.onDestroy();
	}
	
	
	
	private void initAdapter() {
		// An existing adapter is reused. The alphabet bar is attached before the adapter is set on
		// the list.
		if (searchAdapter == null) {

			searchAdapter = new ContactsSearchAdapter(this, true);
		}
		searchAdapter.setAlphabeticBar(alphabetBar);

		contactContactsContactAdapter();
	}
	
	private void contactContactsContactAdapter() {
		contactList.setAdapter(searchAdapter);
		// ContactTools and the adapter are linked to each other before the first filter is applied
		// with a null keyword.
		contactTools = new ContactTools(searchAdapter, null);
		searchAdapter.setContactTools(contactTools);
		searchAdapter.applyFilter((String) null);
		
	}

	@Override
	public void customAddButtonCallBack() {
		// The result intent comes entirely from ContactTools' record of the toggled items.
		setResult(RESULT_OK, contactTools.getResultIntent());
		finish();
	}

}
