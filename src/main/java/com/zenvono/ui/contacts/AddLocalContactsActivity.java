/*
 * Lists people from the device address book who have accounts on the server, and lets the user add
 * or remove them as friends. search reads every phone number from the device contacts, asks the
 * server in batches which are registered usernames, and returns those names. onSearchResult wraps
 * each name in a MatchedContact and shows the list through the adapter built by
 * createLocalAdapter. The adapter's row button calls buttonClickListener, which toggles friendship
 * and relabels the button. onResume searches again so the labels match the friend list.
 */
package com.zenvono.ui.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.remote.friend.Friend;
import com.zenvono.remote.users.Users;
import com.zenvono.remote.users.UsersExistsBatch;
import com.zenvono.remote.users.UsersExistsBatch.MatchedContact;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.SearchResultAdapter;
import com.zenvono.ui.contacts.SearchResultWithIconActionAdapter.onButtonClickListener;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.contacts.ContactsWrapper;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.JsonHttpResponse;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.ArrayList;
import java.util.List;

public class AddLocalContactsActivity extends BasicSearchActivity {
  private static final String TAG = "AddLocalContactsActivity";
  /**
   * Columns read from the contacts table: the contact id, used to look up that contact's numbers,
   * and the flag telling whether it has any phone number.
   */
  private static String[] contactProjection = {
    BaseColumns._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER
  };
  private static String[] phoneProjection = {
    Phone.NUMBER
  };
  /**
   * Usernames from the latest search result, replaced each time onSearchResult runs.
   */
  List<String> phoneNumbers;
  /**
   * When false, search returns an empty list without reading contacts, and onSearchResult ignores
   * the result.
   */
  boolean loadEnabled = true;
  /**
   * Shows a waiting dialog, then removes the row's user if they are already a friend; otherwise
   * adds them and opens a message screen with them. On success the tapped view is relabelled
   * through setFriendState. onComplete closes the dialog whatever the outcome, and a failure
   * changes nothing on screen.
   */
  onButtonClickListener<MatchedContact> buttonClickListener = new onButtonClickListener<MatchedContact>() {

    @Override
    public void onButtonClick(final View view, MatchedContact contact) {
      final String username = contact.getUsername();
      final WaitingDialogHandler handler = new WaitingDialogHandler(context);
      handler.show(R.string.processing);
      if (EduContacts.isMyFriend(context, username)) {
        Friend.removeFriend(context, username, new ProcessNotifyInterface() {

          @Override
          public void onSuccess(String content) {
            setFriendState((TextView) view, username);
          }

          @Override
          public void onFailure(int statusCode) {
          }

          @Override
          public void onComplete(int statusCode, String content) {
            Log.debug(TAG, "onComplete statusCode:" + statusCode + " content:" + content);
            handler.cancel();
          }
        });
      } else {
        Friend.addFriend(context, username, new ProcessNotifyInterface() {

          @Override
          public void onSuccess(String content) {
            setFriendState((TextView) view, username);
            HttpMessageUtils.gotoMessageActivity(context, username);
          }

          @Override
          public void onFailure(int statusCode) {
          }

          @Override
          public void onComplete(int statusCode, String content) {
            Log.debug(TAG, "onComplete statusCode:" + statusCode + " content:" + content);
            handler.cancel();
          }
        });
      }
    }
  };

  @Override
  protected void onItemClick(View view, ISearchResult data) {
    onContactClick(view, (MatchedContact) data);
  }

  @Override
  protected SearchResultAdapter createAdapter(Context context) {
    return createLocalAdapter(context);
  }

  @Override
  protected int getTitleResId() {
    return R.string.local_contacts_list_title;
  }

  @Override
  protected int getHintResId() {
    return R.string.search_hint;
  }

  protected AddLocalContactsAdapter createLocalAdapter(Context context) {
    AddLocalContactsAdapter localAdapter = new AddLocalContactsAdapter(context, null);
    localAdapter.setButtonClickListener(buttonClickListener);
    return localAdapter;
  }

  @Override
  protected void onSearchClick(View view) {
    super.onSearchClick(view);
    setSearchMode(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    refresh();// reget user list to show friend state
  }

  @Override
  protected Object search(String query) {
    super.search(query);
    List<String> usernames = new ArrayList<String>();
    if (loadEnabled) {
      List<String> mobiles = getLocalPhoneNumbers(context);
      // With no local numbers the empty list is returned.
      if (mobiles != null && mobiles.size() > 0) {
        // look the numbers up on the server in batches of 99
        int totalSize = mobiles.size();
        int from = 0;
        int to = 99;
        if (to > totalSize) {
          to = totalSize;
        }
        // Each pass sends the slice [from, to), then moves both bounds forward by 99 and clamps to
        // to the list size. With 250 numbers the slices are 0-99, 99-198 and 198-250, and the loop
        // returns once from reaches 250. A batch whose request fails or cannot be parsed adds
        // nothing, and the remaining batches still run.
        while (true) {
          UsersExistsBatch.Request request = new UsersExistsBatch.Request();
          request.usernames = mobiles.subList(from, to);

          JsonHttpResponse response = JsonHttpClient.getInstance().getSyncByAccessPoint(context,
              Users.existsBatchAccess, JsonHelper.toJson(request));
          if (response != null && response.isSuccess()) {
            UsersExistsBatch.Response resp = UsersExistsBatch.parse(response.json);
            if (resp != null && resp.usernames != null) {
              usernames.addAll(resp.usernames);
            }
          }

          int step = 99;
          from = to;
          to += step;
          if (to > totalSize) {
            to = totalSize;
          }
          if (from >= totalSize) {
            return usernames;
          }
        }
      }
    }
    return usernames;
  }

  @Override
  protected void onSearchResult(String keyword, Object users) {
    super.onSearchResult(keyword, users);
    if (loadEnabled) {
      // users is the list returned by search.
      phoneNumbers = (List<String>) users;
      List<MatchedContact> datas = null;
      // An empty or missing result leaves datas null, and showSearchResults receives that null.
      if (phoneNumbers != null && phoneNumbers.size() > 0) {
        datas = new ArrayList<MatchedContact>(phoneNumbers.size());
        for (String phoneNumber : phoneNumbers) {
          datas.add(new MatchedContact(context, phoneNumber));
        }
      }
      showSearchResults(datas);
    }
  }

  /**
   * The base class handles the click first. Then the personal info screen opens for the tapped
   * contact, with its username passed under the extra key contactPhoto.
   */
  protected void onContactClick(View view, MatchedContact user) {
    super.onItemClick(view, user);
    if (user != null) {
      String contactName = user.getUsername();
      Intent intent = new Intent(this, UserPersonalInfoActivity.class);
      intent.putExtra("contactPhoto", contactName);
      startActivity(intent);
    }
  }

  /**
   * Labels like AddLocalContactsAdapter.bindFriendLabel, except that the label is hidden when
   * EduContacts.isPerson rejects the number; INVISIBLE keeps the label's space in the layout.
   */
  void setFriendState(TextView label, String phoneNumber) {
    if (EduContacts.isPerson(phoneNumber)) {
      label.setVisibility(View.VISIBLE);
      if (EduContacts.isMyFriend(this, phoneNumber)) {
        label.setText(R.string.in_my_contact);
        label.setEnabled(false);
      } else {
        label.setEnabled(true);
        label.setText(R.string.add_to_my_contact);
      }
    } else {
      label.setVisibility(View.INVISIBLE);
    }
  }

  public static void launch(Context context) {
    Intent intent = new Intent(context, AddLocalContactsActivity.class);
    context.startActivity(intent);
  }

  /**
   * Runs a second query on the phone table, by contact id, for each contact whose HAS_PHONE_NUMBER
   * value is above zero. Duplicate numbers are kept, and a null contacts cursor yields an empty
   * list.
   */
  public static List<String> getLocalPhoneNumbers(Context context) {
    List<String> phoneNumbers = new ArrayList<String>();
    ContentResolver contactResolver = context.getContentResolver();
    Cursor cursor = contactResolver.query(ContactsContract.Contacts.CONTENT_URI, contactProjection,
        null, null, ContactsWrapper.getInstance().getIndexableColumnName());

    if (cursor != null) {
      int hasPhoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
      int idIndex = cursor.getColumnIndex(BaseColumns._ID);
      while (cursor.moveToNext()) {
        if (Integer.parseInt(cursor.getString(hasPhoneIndex)) > 0) {
          String id = cursor.getString(idIndex);
          Cursor phones = contactResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              phoneProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =?",
              new String[] {
                id
              }, null);
          if (phones != null) {
            int phoneNumberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (phones.moveToNext()) {
              String rawNumber = phones.getString(phoneNumberColumn);
              // For example, 1-800-FLOWERS becomes 1-800-3569377, and stripping separators then
              // gives 18003569377.
              rawNumber = PhoneNumberUtils.convertKeypadLettersToDigits(rawNumber);
              String number = PhoneNumberUtils.stripSeparators(rawNumber);
              if (number != null) {
                phoneNumbers.add(number);
              }
            }
            // Each per-contact cursor is closed inside the loop, so no cursor stays open while the
            // outer cursor is still being walked.
            phones.close();
          }
        }
      }
      cursor.close();
    }
    return phoneNumbers;
  }
}
