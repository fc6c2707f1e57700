/*
 * Lists local contacts in a searchable list with an alphabet bar, and routes a tapped result
 * either to a settings screen for three fixed strings or to a contact info screen. onCreateView
 * inflates the layout and looks up the views, then onViewCreated attaches a ContactsSearchAdapter
 * and links the alphabet bar to the list. Edits in the search box reach filterContacts, which
 * applies the text as the adapter filter while the results container is visible. The text listener
 * is added in onResume and removed in onPause, which also clears the box and records whether the
 * next resume must filter again.
 */
package com.zenvono.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.account.AccountsEditList;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.QuickAlphabeticBar;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.backup.BackupWrapper;
import com.zenvono.utils.contacts.ContactsSearchAdapter;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.widgets.AccountChooserButton;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.widgets.StandardVoipFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsLocalFragment
  extends StandardVoipFragment
  implements TextWatcher, View.OnKeyListener, SipHome.ViewPagerVisibilityListener
{
  EditText searchInput;
  ContactsSearchAdapter searchAdapter;
  private ListView listView;
  private RelativeLayout resultsContainer;
  private OnAutoCompleteListItemClicked itemClickListener;
  private QuickAlphabeticBar alphaBar;
  private RelativeLayout hintLayout;
  boolean loaded = false;
  boolean active = false;
  /**
   * Starts true so the first resume filters; after that only onPause sets it, to true when the box
   * held text.
   */
  boolean needsRefresh = true;
  boolean singleDialpad = true;
  /**
   * Checked in onViewCreated to hide the hint layout.
   */
  private boolean hideHint = false;

  HashMap<Integer, ContactLocal> contactMap = new HashMap();
  ArrayList<ContactLocal> contactList = new ArrayList();
  int[] positions = null;
  BasicDialog dialog = null;

  /**
   * A null account maps to filter id -1.
   */
  AccountChooserButton.OnAccountChangeListener accountChangeListener = new AccountChooserButton.OnAccountChangeListener()
  {
    public void onAccountChanged(SipProfile account)
    {
      long accountId = account != null ? account.id : -1L;
      searchAdapter.setFilterId(accountId);
    }
  };

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("Contacts2LocalFragment");

    if (this.needsRefresh) {
      filterContacts();
      this.needsRefresh = false;
    }

    // Added here and removed in onPause, so registrations stay balanced; it is added after
    // filterContacts, so the filter call above does not also fire a text event.
    this.searchInput.addTextChangedListener(this);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 1 is the one the item click handler uses for the global preferences screen; on
    // return it broadcasts a SIP restart request and marks backup data changed, whatever the
    // resultCode.
    if (requestCode == 1) {
      getActivity().sendBroadcast(new Intent("com.zenvono.service.ACTION_SIP_REQUEST_RESTART"));

      BackupWrapper.getInstance(getActivity()).dataChanged();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup myContainer, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.contacts_local_fragment, myContainer, false);
    this.alphaBar = ((QuickAlphabeticBar)v.findViewById(R.id.alphabet_bar));
    this.alphaBar.setOverlayView((TextView)v.findViewById(R.id.alphabet_overlay));
    this.alphaBar.setVisibility(View.VISIBLE);
    this.searchInput = ((EditText)v.findViewById(R.id.search_edit));
    this.hintLayout = ((RelativeLayout)v.findViewById(R.id.search_hint_layout));
    // Must run here, because onViewCreated and filterContacts use listView and resultsContainer.
    bindViews(v, savedInstanceState);
    return v;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Has to come before setupSearch, which calls bindAlphabeticBar on searchAdapter.
    attachAdapter();

    setupSearch(view);

    if (hideHint)
      hideHint();
  }

  private void attachAdapter()
  {
    Log.debug("Contacts2LocalFragment", "attachAdapter");
    initListAdapter();
  }

  public void onVisibilityChanged(boolean visible)
  {
  }

  public void onHiddenChanged(boolean hidden)
  {
    Log.debug("Contacts2LocalFragment", "onHiddenChanged " + hidden);
    super.onHiddenChanged(hidden);
  }

  public void onPause()
  {
    this.searchInput.removeTextChangedListener(this);
    // The state is recorded before the box is cleared; the listener was already removed, so
    // setText(null) does not start a filter, and the next resume filters with empty text.
    this.needsRefresh = (!TextUtils.isEmpty(this.searchInput.getText().toString()));
    this.searchInput.setText(null);
    super.onPause();
    MobclickAgent.onPageEnd("Contacts2LocalFragment");
  }

  public void onStop()
  {
    Log.debug("Contacts2LocalFragment", "onStop ");
    super.onStop();
  }

  public Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    return null;
  }

  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
  {
  }

  public void onLoaderReset(Loader<Cursor> loader)
  {
  }

  public void onAccountStateChanged(SipProfile account)
  {
  }

  public void OnSipServiceConnected()
  {
  }

  public void OnSipServiceDisconnected()
  {
  }

  public void onAttach(Activity aActivity)
  {
    super.onAttach(aActivity);
    // Fetched once; the item click handler writes the dialpad preference through it.
    if (null == this.prefsWrapper)
      this.prefsWrapper = PreferencesWrapper.getInstance(getActivity());
  }

  public void onDetach()
  {
    // Releases the adapter's cursor when the fragment leaves its activity.
    if (this.searchAdapter != null) {
      this.searchAdapter.changeCursor(null);
    }
    super.onDetach();
  }

  public void onSaveInstanceState(Bundle out)
  {
  }

  public void afterTextChanged(Editable s)
  {
    filterContacts();
  }

  private void filterContacts()
  {
    String constraint = this.searchInput.getText().toString();
    // Text is ignored while the results container is not visible.
    if (this.resultsContainer.getVisibility() == View.VISIBLE)
      this.searchAdapter.applyFilter(constraint);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Both text callbacks lead to filterContacts, so each edit reaches it from two places.
    afterTextChanged(this.searchInput.getText());
  }

  /**
   * Set on the root view by setupSearch; the new event carries only action and key code, and the
   * result is whatever the search box reports as handled.
   */
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // Every key event is replayed into the search box with its own action.
    KeyEvent ev = new KeyEvent(event.getAction(), keyCode);
    return this.searchInput.dispatchKeyEvent(ev);
  }

  private void bindViews(View view, Bundle savedInstanceState)
  {
    this.listView = ((ListView)view.findViewById(R.id.local_results_list));
    this.resultsContainer = ((RelativeLayout)view.findViewById(R.id.local_results_container));
  }

  private void setupSearch(View view)
  {
    this.alphaBar.setListView(this.listView);
    this.searchAdapter.bindAlphabeticBar();
    view.setOnKeyListener(this);
  }

  private void initListAdapter()
  {
    // The adapter and its click listener are created once per fragment instance and survive view
    // recreation, while the list view is rebound every time.
    if (this.searchAdapter == null) {
      this.searchAdapter = new ContactsSearchAdapter(getActivity(), false);

      this.itemClickListener = new OnAutoCompleteListItemClicked(this.searchAdapter);
    }
    this.searchAdapter.setAlphabeticBar(this.alphaBar);
    this.listView.setAdapter(this.searchAdapter);
    this.listView.setOnItemClickListener(this.itemClickListener);
  }

  private void hideHint()
  {
    this.hintLayout.setVisibility(8);
  }

  class OnAutoCompleteListItemClicked implements AdapterView.OnItemClickListener
  {
    private ContactsSearchAdapter searchAdapter;

    public OnAutoCompleteListItemClicked(ContactsSearchAdapter adapter)
    {
      this.searchAdapter = adapter;
    }

    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
      Object selectedItem = this.searchAdapter.getItem(pos);
      if (selectedItem != null) {
        // The selected item is converted to its filter string and compared against three fixed
        // code strings before being treated as a contact.
        CharSequence value = this.searchAdapter.getFilter().convertResultToString(selectedItem);
        InputMethodUtils.hideSoftInput(getActivity(), searchInput);

        if ("**8668**".equals(value)) {
          // Request code 1 leads onActivityResult to restart the SIP service.
          startActivityForResult(new Intent("com.zenvono.ui.action.PREFS_GLOBAL"), 1);
        }
        else if ("**9669**".equals(value)) {
          startActivity(new Intent(getActivity(), AccountsEditList.class));
        }
        else if ("**7667**".equals(value)) {
           // Stores the negation of the singleDialpad field and shows a toast.
           prefsWrapper.putBoolean("app_has_single_dialpad", !singleDialpad);
           ToastHelper.show(getActivity(), R.string.dialpad_mode_switched, 1);
        }
        else {
          Intent intent = new Intent(getActivity(), UserPersonalInfoActivity.class);
          // Any other value is passed as the contactPhoto extra, with key_from_local set to true.
          intent.putExtra("contactPhoto", value);
          intent.putExtra("key_from_local", true);

          getActivity().startActivity(intent);
        }
      }
    }
  }

}
