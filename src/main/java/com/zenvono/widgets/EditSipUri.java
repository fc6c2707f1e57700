/*
 * Provides a dialing field made of a number input, a SIP account picker, a browsable contact list
 * with an alphabetic fast-scroll bar, and a contact search list. Each text change runs
 * updateSearch, which either shows the browsable list or starts an asynchronous search whose
 * results replace it. The shared query field lets results for outdated text be dropped. Tapping a
 * contact or a result writes its number back into the input, and buildToCall turns the input and
 * the selected account into a ToCall.
 */
package com.zenvono.widgets;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.models.Filter;
import com.zenvono.ui.contacts.search.AbstractSearchService;
import com.zenvono.ui.contacts.search.SearchCallback;
import com.zenvono.ui.contacts.search.SearchService;
import com.zenvono.ui.dial.SearchContactsAdapter;
import com.zenvono.ui.dial.SearchContactsAdapter.ViewHolder;
import com.zenvono.ui.edu.EduContactsAdapter;
import com.zenvono.utils.Log;
import com.zenvono.utils.QuickAlphabeticBar;

import java.util.List;
import java.util.Map;

public class EditSipUri extends LinearLayout implements TextWatcher, AdapterView.OnItemClickListener {

	private static final String THIS_FILE = "EditSipUri";
	private AutoCompleteTextView input;
	private QuickAlphabeticBar alphaBar;

	private AccountChooserButton accountChooser;
	
	/**
	 * The latest input text, written by updateSearch and read by each search callback to tell
	 * whether its results are still current.
	 */
	String query;
	private AbstractSearchService searchService;

	public EditSipUri(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.edit_sip_uri, this, true);

		searchService = SearchService.getInstance(context);
		
		// The text view for our username
		input = (AutoCompleteTextView) findViewById(R.id.digits);
		// The button for our SIP account
		accountChooser = (AccountChooserButton) findViewById(R.id.account_select_btn);
		
		// The autocomplete/search adapter
        contactsAdapter = new SearchContactsAdapter(context);
		
		// The list for search result
		searchResultList = (ListView) findViewById(R.id.listContactSearch);
		searchResultList.setAdapter(contactsAdapter);
		
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	 // Rows without a ViewHolder tag are ignored. Otherwise separators are stripped
	        	 // from the row's number, e.g. "555-12 34" becomes "5551234", before it replaces
	        	 // the input.
	        	 ViewHolder h = (ViewHolder)view.getTag();
	        	 if(h != null) {
	        		String sNumber = h.numberView.getText().toString();
	        		String ph = PhoneNumberUtils.stripSeparators(sNumber);
	        		setNumber(ph);
	        	 }
	        }
	    });

		
		// The list of contacts
		eduAdapter = new EduContactsAdapter(context, null);
		
		eduList = (ListView) findViewById(R.id.contact_list);
		eduList.setAdapter(eduAdapter);
				
		alphaBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		// The adapter gets the bar before its alphabet index is built, and the bar is then bound
		// to its overlay and to the list it scrolls.
		eduAdapter.setQuickAlphabeticBar(alphaBar);
		eduAdapter.setAlphaIndexer();
		alphaBar.setOverlayView((TextView) findViewById(R.id.fast_scroller_dialog));
		alphaBar.setListView(eduList);
		alphaBar.setVisibility(View.VISIBLE);

		// Listen for when the user chooses another account
		accountChooser.setOnAccountChangeListener(new AccountChooserButton.OnAccountChangeListener() {
			@Override
			public void onAccountChanged(SipProfile account) {
				eduAdapter.setSelectedText("");
				if (account != null) {
				    long accountId = account.id;
				}
			}
		});
	}
	
	SearchContactsAdapter contactsAdapter;
	EduContactsAdapter eduAdapter;
	
	ListView eduList;
	ListView searchResultList;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listeners are wired here rather than in the constructor, so that they pair with the
		// removal in onDetachedFromWindow. Layout previews skip this step.
		if (isInEditMode()) {
			return;
		}
		
		input.addTextChangedListener(this);
		
		eduList.setOnItemClickListener(this);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isInEditMode()) {
			return;
		}

		if (eduAdapter != null) {
			eduAdapter.changeCursor(null);
		}

		input.removeTextChangedListener(this);

	}

	private void updateSearch() {
		query = input.getText().toString();
		Log.info(THIS_FILE, " onTextChanged " + query);

		// Empty input brings back the browsable list. Exactly "*#*" turns on the search service's
		// debug mode and runs no search. Any other text containing '*' or '#', such as "12#",
		// changes nothing. All remaining text is searched.
		if (TextUtils.isEmpty(query)) {
			eduList.setVisibility(VISIBLE);
			searchResultList.setVisibility(GONE);
        } else if ("*#*".equals(query)) {
            searchService.setDebugEnabled(true);
		} else if(query.indexOf('*') == -1 && query.indexOf('#') == -1) {
            // Search based on query
			search(query);
        }
	}
	
	private void search(String query) {
        SearchCallback callback = new SearchCallback() {
            private long createdAt;
            {
                // Taken when the callback is built, so the verbose log shows the time from the
                // request to the delivery of its results.
                createdAt = System.currentTimeMillis();
            }

            @Override
            public void onSearchResult(final String query, long spendTime, final List<Map<String, Object>> contacts) {
                // Posting moves the view updates onto the UI thread. The query check then drops
                // stale results, e.g. results for "12" that arrive after the input has become
                // "123".
                eduList.post(new Runnable() {
                    public void run() {
                        // Only show results that still match the current input
                        if ((!TextUtils.isEmpty(query)) && (query.equals(EditSipUri.this.query))) {
                            contactsAdapter.setItems(contacts);
                            contactsAdapter.notifyDataSetChanged();
                            // Special code to always force top item selection in list view
                            searchResultList.setSelection(0);
                            // The lists swap only while the browsable list is showing. Once
                            // results are visible, later results just refresh them.
                            if (eduList.getVisibility() == VISIBLE) {
                                eduList.setVisibility(GONE);
                                searchResultList.setVisibility(VISIBLE);
                            }
                        }
                    }
                });

                Log.verbose(THIS_FILE, "query:" + query + ",result: " + contacts.size() + ",time used:"
                        + (System.currentTimeMillis() - createdAt));
            }
        };
		
		Log.debug(THIS_FILE, "search " + query);
        searchService.search(query, 30, false, callback);
	}

	/**
	 * Create a recipient to call based on all fields of this widget.
	 * @return The recipient to call.
	 */
	public ToCall buildToCall() {
		String entireText = input.getText().toString();
		
		if (!TextUtils.isEmpty(entireText)) {
			// Only spaces and tabs are removed, e.g. "12 34\t5" becomes "12345". With no selected
			// account, the ToCall carries a null account id. Empty input returns null instead of a
			// ToCall.
			String cleanNumber = entireText.replaceAll("[ \t]", "");
			
			SipProfile account = accountChooser.getSelectedAccount();
			Long accountId = (account != null) ? account.id : null;
			
			String sipUriByUserName = SipUri.getSipUriByUserName(account, cleanNumber);
			return new ToCall(accountId, sipUriByUserName);
		}
		
		return null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSearch();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Set default dialed number.
	 * @param number The number to start with
	 */
	public void setNumber(String number) {
		input.setText(number);
		
		// Moves the cursor to the end so that typing appends. An empty or null number skips this
		// step.
		if (!TextUtils.isEmpty(number)) {
			// Send cursor to the end
			input.setSelection(number.length());
		}
	}
	
	public EditText getInput() {
		return input;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View item, int index, long id) {
		// The item tag holds the contact number
		String num = (String)item.getTag();
		// Contact rows hold their number as a String tag. With an account selected, the number
		// first goes through Filter.rewriteNumber for that account. Separators are stripped either
		// way, and setting the text starts a new search through the text watcher.
		SipProfile acc = accountChooser.getSelectedAccount();
		setNumber(PhoneNumberUtils.stripSeparators(acc != null ? Filter.rewriteNumber(getContext(), acc.id , num) : num));
		
		Log.debug(THIS_FILE, "Clicked contact " + num);
		
	}
	
	public void setAccountChooserEnabled(boolean enabled) {
	    accountChooser.setChooserEnabled(enabled);
	}

	public class ToCall {
		private Long accountId;
		private String sipUri;
		
		public ToCall(Long accountId, String sipUri) {
			this.accountId = accountId;
			this.sipUri = sipUri;
		}

		public Long getAccountId() {
			return accountId;
		}
		
		public String getSipUri() {
			return sipUri;
		}
	}
}
