/*
 * A contact picker that shows an EduContactsAdapter list with an alphabet bar, and mirrors each
 * checked row into a second list, selectedContacts. ContactTools holds the check state and builds
 * the result intent. Confirming with the Done button or the action bar OK either returns that
 * intent or, for request codes 0 and 1, opens a conversation or posts a group request through
 * GroupHttpDataHelper. OnGroupDataLoadComplete handles the reply: it writes an info message, may
 * open the new conversation, and closes the screen.
 */
package com.zenvono.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.models.CallerInfo;
import com.zenvono.ui.edu.EduContactsAdapter;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.QuickAlphabeticBar;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.widgets.WaitDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteContactActivity extends SherlockFragmentActivity
  implements ActionBar.CustomAddButtonActionListener, GroupHttpDataHelper.OnGroupDataLoadCompleteListener
{
  private ListView contactList;
  private mobi.parchment.widget.adapterview.listview.ListView selectedList;
  private QuickAlphabeticBar alphaBar;
  private Button doneButton;
  CheckBox selectAllBox;
  private EduContactsAdapter contactAdapter;
  SelectedContactsAdapter selectedAdapter;
  ContactTools contactTools;
  private WaitDialog waitDialog;
  private SipProfile profile;
  private String displayName;
  private String membersName;
  private ArrayList<String> contactIds;
  /**
   * Ids to preselect, taken from "selected_group_member_list"; setupAdapters hands them to
   * ContactTools.
   */
  private ArrayList<String> selectedMembers = new ArrayList<String>();
  /**
   * Mirror entries keep the row's name, detail and position in contactList, so a tap on an entry
   * can uncheck the matching row.
   */
  ArrayList<SelectedContactUitl> selectedContacts = new ArrayList<SelectedContactUitl>();
  /**
   * 0 creates a group, 1 posts a group request using members_name, and any other value just
   * returns the selection.
   */
  private int requestCode = 2;
  private boolean gotoMessage = true;

  /**
   * Reuses existing adapters but builds a new ContactTools on every call, so the last call after
   * the extras are read binds the current selectedMembers.
   */
  private void setupAdapters()
  {
    if (this.contactAdapter == null)
    	contactAdapter = new EduContactsAdapter(this, null, true);
    this.contactAdapter.setQuickAlphabeticBar(this.alphaBar);
    this.contactList.setAdapter(this.contactAdapter);
    this.contactTools = new ContactTools(this.contactAdapter, this.selectedMembers);
    this.contactAdapter.setContactTools(this.contactTools);
    this.contactAdapter.setSelectedText(null);
    if (this.selectedAdapter == null)
      this.selectedAdapter = new SelectedContactsAdapter(this, this.selectedContacts);
    this.selectedList.setAdapter(this.selectedAdapter);
  }

  /**
   * Keeps one dialog, made on first use, and avoids showing it twice.
   */
  private void showWaitDialog()
  {
    if (this.waitDialog == null)
      this.waitDialog = new WaitDialog(this);
    this.waitDialog.setMessage(R.string.creating_group_wait);
    if (!this.waitDialog.isShowing())
      this.waitDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.remote_contact_activity);
    this.profile = SipProfile.getActiveProfile(this, null);
    this.contactList = ((PullToRefreshListView)findViewById(R.id.remote_contact_list)).getRefreshableView();
    this.contactList.setVerticalScrollBarEnabled(false);
    this.selectedList = ((mobi.parchment.widget.adapterview.listview.ListView)findViewById(R.id.selected_list));
    this.alphaBar = ((QuickAlphabeticBar)findViewById(R.id.alphabet_bar));
    this.alphaBar.setOverlayView((TextView)findViewById(R.id.alphabet_overlay));
    ActionBar actionBar = (ActionBar)findViewById(R.id.ActionBar);
    ActionBar.FinishAction finishAction = new ActionBar.FinishAction(this, R.drawable.title_bar_back);
    actionBar.setHomeAction(finishAction);
    ActionBar.CustomAddButton addButton = new ActionBar.CustomAddButton(this, R.drawable.title_bar_button_bg, R.string.dialog_ok);
    actionBar.addButtonAction(addButton);
    actionBar.setTitle(R.string.contacts_picker_title);
    this.selectedMembers = getIntent().getStringArrayListExtra("selected_group_member_list");
    setupAdapters();
    Intent intent = getIntent();
    this.selectedMembers = intent.getStringArrayListExtra("selected_group_member_list");
    // The defaults (2 and true) make a bare launch return the selection instead of sending
    // anything.
    this.requestCode = intent.getIntExtra("remote_contact_request_code", 2);
    this.gotoMessage = intent.getBooleanExtra("remote_contact_goto_message", true);
    setupAdapters();
    this.contactList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        CheckBox checkBox = (CheckBox)view.getTag(R.id.ckbox);
        // The adapter stores the row's checkbox, name and detail as tags. toggleItem runs first,
        // so isChecked below already shows the new state.
        RemoteContactActivity.this.contactTools.toggleItem(position, checkBox);
        String name = (String)view.getTag();
        String detail = (String)view.getTag(R.id.item_head);
        SelectedContactUitl contact = new SelectedContactUitl();
        contact.setName(name);
        contact.setDetail(detail);
        contact.setPosition(position);
        boolean found = false;
        int size = RemoteContactActivity.this.selectedContacts.size();
        // Rows with a disabled checkbox never enter the mirror. Entries are matched by name: a
        // present name that is now unchecked is removed, and an absent name that is now checked is
        // appended.
        if (checkBox.isEnabled())
        {
          if (size > 0)
          {
            for (int j = 0; j < RemoteContactActivity.this.selectedContacts.size(); j++)
            {
              if (RemoteContactActivity.this.selectedContacts.get(j).getName().equals(name))
              {
                if (!checkBox.isChecked())
                  RemoteContactActivity.this.selectedContacts.remove(j);
                found = true;
                break;
              }
            }
            if (!found && checkBox.isChecked())
              RemoteContactActivity.this.selectedContacts.add(contact);
          }
          else if (checkBox.isChecked())
            RemoteContactActivity.this.selectedContacts.add(contact);
          if (RemoteContactActivity.this.selectedAdapter != null)
            RemoteContactActivity.this.selectedAdapter.setContacts(RemoteContactActivity.this.selectedContacts);
        }
      }
    });
    // 0 is View.VISIBLE.
    this.selectedList.setVisibility(0);
    this.selectedList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        try
        {
          // Unchecks the source row through its stored position, then drops the mirror entry; any
          // exception is logged instead of thrown.
          int contactPosition = RemoteContactActivity.this.selectedContacts.get(position).getPosition();
          RemoteContactActivity.this.contactTools.unselectItem(contactPosition);
          RemoteContactActivity.this.selectedContacts.remove(position);
          RemoteContactActivity.this.selectedAdapter.notifyDataSetChanged();
          // An empty mirror also unticks select-all.
          if (RemoteContactActivity.this.selectedContacts.size() == 0)
            RemoteContactActivity.this.selectAllBox.setChecked(false);
          return;
        }
        catch (Exception e)
        {
          Log.error("RemoteContactActivity", "select contacts failed cause:" + e);
        }
      }
    });
    this.doneButton = ((Button)findViewById(R.id.done_button));
    this.selectAllBox = ((CheckBox)findViewById(R.id.select_all_box));
    this.doneButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        RemoteContactActivity.this.onConfirm();
      }
    });
    this.selectAllBox.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // ContactTools toggles every row. The mirror is then rebuilt from getSelectedContacts when
        // the box is checked, and cleared when it is not.
        RemoteContactActivity.this.contactTools.toggleSelectAll(RemoteContactActivity.this.selectAllBox);
        if (RemoteContactActivity.this.selectAllBox.isChecked())
        {
          RemoteContactActivity.this.selectedContacts.clear();
          RemoteContactActivity.this.selectedContacts.addAll(RemoteContactActivity.this.contactTools.getSelectedContacts());
        }
        else
        {
          RemoteContactActivity.this.selectedContacts.clear();
        }
        RemoteContactActivity.this.selectedAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void OnGroupDataLoadComplete(int type, Object[] results)
  {
    String currentAccountUsername = SipProfile.getCurrentAccountUsername(this);
    // Only type 10 is handled, the type sendOrCreateGroup posts. results[0] holds the reply JSON
    // text and results[1] an Integer status.
    if (type == 10)
    {
      boolean isCreateGroup = this.requestCode == 0;
      if ((results != null) && (((Integer)results[1]).intValue() == 200))
      {
        // If parsing fails, the id stays empty and the flow goes on with it.
        String groupId = "";
        try
        {
          groupId = new JSONObject((String)results[0]).getString("id");
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        SipProfile sipProfile = this.profile;
        if (sipProfile.isValid())
        {
          // The conversation address is built from the new group id, with displayName as caller id
          // when one is set.
          String sipUri = SipUri.getSipUriByUserName(sipProfile, groupId);
          if (!TextUtils.isEmpty(this.displayName))
            sipUri = SipUri.getSipContactWithCallerId(this.displayName, sipUri);
          // Writes a local info message into the new thread. It uses the group-created text for
          // request code 0 and the mass text otherwise, each formatted with membersName.
          HttpMessageUtils.insertMessage(this, new SipMessage("SELF", groupId, "", String.format(isCreateGroup ? getResources().getString(R.string.group_created_info) : getResources().getString(R.string.mass_created_info), this.membersName), "text/info", System.currentTimeMillis(), 2, sipUri, "", 100, true, null, currentAccountUsername));
          if (this.gotoMessage)
          {
            HttpMessageUtils.openMessageActivityDefault(groupId, sipUri, this);
            if (this.waitDialog != null)
              this.waitDialog.dismiss();
          }
        }
      }
      else
      {
        try
        {
          ToastHelper.show(this, R.string.create_group_failed, 1);
        }
        catch (Exception e)
        {
          Log.error("RemoteContactActivity", "create group make text failed");
        }
        if (this.waitDialog != null)
          this.waitDialog.dismiss();
      }
      // Every type-10 reply, successful or not, ends with the dialog dismissed, RESULT_OK (-1) set
      // and the screen finished.
      if (this.waitDialog != null)
        this.waitDialog.dismiss();
      setResult(-1);
      finish();
    }
  }

  final void onConfirm()
  {
    // Codes 0 and 1 fall out of the switch into sendOrCreateGroup. Every other code returns
    // ContactTools's result intent at once.
    switch (this.requestCode)
    {
    default:
      Intent resultIntent = this.contactTools.getResultIntent();
      setResult(-1, resultIntent);
      finish();
      return;
    case 0:
    case 1:
    }
    sendOrCreateGroup();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("RemoteContactActivity");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs on each resume while the list is visible, binding the alphabet bar and rebuilding its
    // index.
    if (this.contactList.getVisibility() == 0)
    {
      this.alphaBar.setListView(this.contactList);
      this.contactAdapter.setAlphaIndexer();
    }
    MobclickAgent.onPageStart("RemoteContactActivity");
    MobclickAgent.onResume(this);
  }

  @Override
  public void customAddButtonCallBack()
  {
    onConfirm();
  }

  // A single contact opens a conversation directly; several contacts create a group first.
  private void sendOrCreateGroup()
  {
    // ContactTools's result intent supplies display_name and the GET_CONTACT id list; nothing
    // happens if either is missing.
    Intent intent = this.contactTools.getResultIntent();
    this.displayName = intent.getStringExtra("display_name");
    this.contactIds = intent.getStringArrayListExtra("GET_CONTACT");
    if (!TextUtils.isEmpty(this.displayName) && this.contactIds != null)
    {
      // One id skips the server: it opens that contact's conversation, but only while the profile
      // is valid.
      if (this.contactIds.size() == 1)
      {
        String contactId = this.contactIds.get(0);
        SipProfile sipProfile = this.profile;
        if (sipProfile.isValid())
        {
          String sipUri = SipUri.getSipUriByUserName(sipProfile, contactId);
          HttpMessageUtils.openMessageActivityDefault(contactId, !TextUtils.isEmpty(this.displayName) ? SipUri.getSipContactWithCallerId(this.displayName, sipUri) : sipUri, this);
          finish();
        }
      }
      else
      {
        showWaitDialog();
        // Code 1 shows the members_name extra in the info text; otherwise a copy of displayName is
        // used.
        if (this.requestCode == 1)
          this.membersName = intent.getStringExtra("members_name");
        else
          this.membersName = String.copyValueOf(this.displayName.toCharArray());
        JSONObject msg = new JSONObject();
        boolean containsSelf = false;
        try
        {
          msg.put("name", this.displayName);
          msg.put("introduction", "");
          JSONArray members = new JSONArray();
          Iterator<String> iterator = this.contactIds.iterator();
          while (iterator.hasNext())
          {
            String member = iterator.next();
            members.put(member);
            // Records whether the current user is already among the members.
            if (member.equals(this.profile.username))
              containsSelf = true;
          }
          msg.put("members", members);
        }
        catch (Exception e)
        {
          Log.warn("RemoteContactActivity", "JSON error", e.fillInStackTrace());
        }
        String data = msg.toString();
        // For group creation without the user, prepends the user's name (or username when there is
        // none) and a separator to displayName. The request body was serialized above, so this
        // only changes the later caller id.
        if (!containsSelf && this.requestCode == 0)
        {
          CallerInfo info = CallerInfo.getCallerInfoFromSipUri(this, this.profile.username, Long.valueOf(0L), true, true);
          this.displayName = (info.name != null ? info.name : this.profile.username) + "\u3001" + this.displayName;
        }
        // Posts a type-10 request with this activity as listener, so the reply arrives in
        // OnGroupDataLoadComplete. The last argument is 2 for code 0 and 4 otherwise.
        GroupHttpDataHelper.postRequest(10, this, this.profile.username, this.profile.data, data, this, this.requestCode == 0 ? 2 : 4);
      }
    }
  }
}
