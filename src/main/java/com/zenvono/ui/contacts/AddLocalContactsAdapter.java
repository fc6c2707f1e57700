/*
 * Binds MatchedContact rows for the local-contacts list. Each bind path of the base adapter ends
 * in bindContactView, which fills a row's name, description, icon and action button. The button's
 * text and enabled state come from bindFriendLabel, which checks the friend list each time a row
 * is bound.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.remote.users.UsersExistsBatch.MatchedContact;
import com.zenvono.ui.classes.ISearchResult;
import com.zenvono.ui.classes.ISearchResultWithIconActions;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.List;

public class AddLocalContactsAdapter extends SearchResultWithIconActionAdapter {

  @Override
  protected void bindActionButton(Context context, TextView label, ISearchResultWithIconActions contact) {
    bindFriendLabel(context, label, (MatchedContact) contact);
  }

  @Override
  protected void bindDropDownView(View view, ISearchResult contact) {
    bindContactView(view, (MatchedContact) contact);
  }

  @Override
  protected void bindDropDownView(View view, ISearchResultWithIconActions contact) {
    bindContactView(view, (MatchedContact) contact);
  }

  @Override
  protected void bindView(View view, Object item) {
    bindContactView(view, (MatchedContact) item);
  }

  public AddLocalContactsAdapter(Context context, List items) {
    super(context, items);
  }

  /**
   * The base class binds first, so the label set here wins: a friend gets a disabled "in my
   * contact" label, and anyone else an enabled "add" label.
   */
  protected void bindFriendLabel(Context context, TextView label, MatchedContact contact) {
    super.bindActionButton(context, label, contact);
    if (EduContacts.isMyFriend(context, contact.getUsername())) {
      label.setText(R.string.in_my_contact);
      label.setEnabled(false);
    } else {
      label.setText(R.string.add_to_my_contact);
      label.setEnabled(true);
    }
  }

  /**
   * The row's child views are found through keyed tags on the row view, and any missing one is
   * skipped. The contact itself becomes the row's plain tag.
   */
  protected void bindContactView(View view, MatchedContact data) {
    view.setTag(data);
    TextView name = (TextView) view.getTag(R.id.text1);
    if (name != null) {
      name.setText(data.getDisplayName(context));
    }
    TextView number = (TextView) view.getTag(R.id.description);
    if (number != null) {
      String description = data.getDescription(context);
      // An empty or null description hides the line with GONE, so it takes no space.
      if (!TextUtils.isEmpty(description)) {
        number.setText(description);
        number.setVisibility(View.VISIBLE);
      } else {
        number.setVisibility(View.GONE);
      }
    }
    ImageView photo = (ImageView) view.getTag(R.id.user_icon);
    if (photo != null) {
      // With no icon URL, a null Uri is passed to ContactsAsyncHelper along with the username and
      // display name.
      Uri uri = null;
      String iconUrl = data.getIconUrl();
      if (iconUrl != null) {
        uri = Uri.parse(iconUrl);
      }
      ContactsAsyncHelper.setContactImageByUri(context, data.getUsername(), data.getDisplayName(context), photo,
          uri);
    }
    Button actionButton = (Button) view.getTag(R.id.btn_action);
    if (actionButton != null) {
      actionButton.setText(data.getActionLabel(context));
      bindFriendLabel(context, actionButton, data);
      // The button is tagged with the contact and given the shared click listener only when a
      // button listener has been set.
      if (buttonClickListener != null) {
        actionButton.setTag(data);
        actionButton.setOnClickListener(clickListener);
      }
    }
  }

}
