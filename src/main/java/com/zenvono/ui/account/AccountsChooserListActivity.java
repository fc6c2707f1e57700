package com.zenvono.ui.account;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.R;
import com.zenvono.ui.account.AccountsChooserListFragment.OnAccountClickListener;

/**
 * Activity to display a list of SIP accounts
 */
public abstract class AccountsChooserListActivity extends
    SherlockFragmentActivity implements OnAccountClickListener {

  private AccountsChooserListFragment listFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.accounts_chooser_list);

    // The layout must declare this fragment with id accounts_edit_list, or the next line throws on
    // null.
    listFragment = (AccountsChooserListFragment) getSupportFragmentManager()
        .findFragmentById(R.id.accounts_edit_list);
    // Hidden accounts are shown only when a subclass enables selection.
    listFragment.setIncludeHidden(isAccountSelectionEnabled());
    listFragment.setOnAccountClickListener(this);
  }

  /**
   * If true, account can be selected including hidden ones
   * 
   * @return allow account selection
   */
  protected boolean isAccountSelectionEnabled() {
    // Subclasses override this to return true.
    return false;
  }
}
