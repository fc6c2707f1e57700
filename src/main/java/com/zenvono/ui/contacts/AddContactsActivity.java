/*
 * Shows the add-friend screen: a titled action bar whose home button closes the screen, and
 * tappable rows that open other contact screens. onCreate routes the clicks of every tappable view
 * to this activity. onClick then picks a screen by view id, opening the local-contacts list or the
 * remote search screen.
 */
package com.zenvono.ui.contacts;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.AbstractAction;
import com.zenvono.R;

public class AddContactsActivity extends SherlockFragmentActivity implements OnClickListener {

  private ActionBar actionBar;
  private LinearLayout localContactsButton;
  private LinearLayout inviteRow;

  private EditText searchField;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_contacts);
    actionBar = (ActionBar) findViewById(R.id.actionbar);
    actionBar.removeAllActions();
    actionBar.setDisplayTitleEnabled(true);
    actionBar.setTitle(R.string.title_add_friend);
    actionBar.setHomeAction(new BackToMainTabAction(this));

    localContactsButton = (LinearLayout) findViewById(R.id.local_contacts_panel);
    localContactsButton.setOnClickListener(this);

    inviteRow = (LinearLayout) findViewById(R.id.invite_row);
    inviteRow.setOnClickListener(this);
    searchField = (EditText) findViewById(R.id.search_field);
    // With input type TYPE_NULL the field brings up no soft keyboard, so a tap acts like a button
    // press that opens the remote search.
    searchField.setInputType(InputType.TYPE_NULL);
    searchField.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.local_contacts_panel:
        AddLocalContactsActivity.launch(this);
        break;
      case R.id.search_field:
        SearchRemoteContactActivity.launch(this);
        break;
    }
  }

  /**
   * Home action drawn with the back icon. It keeps the activity it was built with and finishes
   * that activity when tapped, which returns to the previous screen.
   */
  private static class BackToMainTabAction extends AbstractAction {
    final AddContactsActivity activity;

    public BackToMainTabAction(AddContactsActivity activity) {
      super(R.drawable.ic_back);
      this.activity = activity;
    }

    @Override
    public void performAction(View view) {
      activity.finish();
    }

  }
}
