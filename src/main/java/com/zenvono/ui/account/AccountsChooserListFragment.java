package com.zenvono.ui.account;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.utils.CallHandlerPlugin;
import com.zenvono.widgets.CSSListFragment;
import com.zenvono.wizards.WizardUtils;

/**
 * List of SIP accounts. Each row shows the account's plugin icon if it has one, otherwise its
 * wizard icon.
 */
public class AccountsChooserListFragment extends CSSListFragment {

	/**
	 * Column indexes are resolved from the first cursor seen and then reused; null means not yet
	 * resolved.
	 */
	Integer displayNameColumn = null;
	Integer wizardColumn = null;
	Integer idColumn = null;

	/**
	 * Adapter responsible of displaying one single account
	 */
	private class AccountsChooserAdapter extends ResourceCursorAdapter {

		/**
		 * Standard constructor
		 * 
		 * @param context
		 *            Service
		 * @param cursor
		 *            Database cursor
		 */
		public AccountsChooserAdapter(Context context, Cursor cursor) {
			super(context, R.layout.compat_account_list_item, cursor, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			// A tag is created once per newly inflated view. bindView skips any view without a
			// tag.
			if (view.getTag() == null) {
				AccListItemViewTag tag = new AccListItemViewTag();
				tag.titleView = (TextView) view.findViewById(R.id.title);
				tag.iconView = (ImageView) view.findViewById(R.id.account_icon);
				view.setTag(tag);
			}
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			AccListItemViewTag tag = (AccListItemViewTag) view.getTag();
			if (tag != null) {
				// Must run before the column fields below are read.
				cacheColumnIndexes(cursor);
				Long id = cursor.getLong(AccountsChooserListFragment.this.idColumn);
				String name = cursor
						.getString(AccountsChooserListFragment.this.displayNameColumn);
				String wizard = cursor
						.getString(AccountsChooserListFragment.this.wizardColumn);

				tag.titleView.setText(name);
				// Retrieve the icon
				// Load the icon
				boolean hasPluginIcon = false;
				// The loader is null until onCreateLoader has run; rows then get the wizard icon.
				if (AccountsChooserListFragment.this.loader != null) {
					CallHandlerPlugin plugin = AccountsChooserListFragment.this.loader
							.getPluginForAccount(id);
					if (plugin != null) {
						tag.iconView.setImageBitmap(plugin.getIcon());
						hasPluginIcon = true;
					}
				}

				if (!hasPluginIcon) {
					tag.iconView
							.setImageResource(WizardUtils.getIconResource(wizard));
				}
			}
		}
	}

	/** Account cursor adapter */
	private AccountsChooserAdapter adapter;

	/** Cursor loader reference */
	AccountsLoader loader;
	/** Should hidden accounts be included */
	private boolean includeHidden;
	/** Object to notify when an account is clicked on */
	private OnAccountClickListener clickListener = null;

	/**
	 * Interface representing click callback on account
	 */
	public interface OnAccountClickListener {
		/**
		 * Callback for account click
		 * 
		 * @param accountId
		 *            Account database ID
		 * @param accountDisplay
		 *            Account display name
		 * @param accountWizard
		 *            Account wizard ID
		 */
		void onAccountClick(long accountId, String accountDisplay,
				String accountWizard);
	}

	/**
	 * Cache cursor column indexes
	 * 
	 * @param cursor
	 *            Cursor containing accounts
	 */
	final void cacheColumnIndexes(Cursor cursor) {
		// Only displayNameColumn is checked, because all three are set together. Later cursors
		// must share the same column layout. A missing column gives index -1.
		if (this.displayNameColumn == null) {
			this.idColumn = cursor.getColumnIndex("id");
			this.displayNameColumn = cursor
					.getColumnIndex("display_name");
			this.wizardColumn = cursor.getColumnIndex("wizard");
		}
	}

	/**
	 * Holder for account item
	 */
	static class AccListItemViewTag {
		ImageView iconView;
		TextView titleView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.ensureAdapter();
		// Adapter first, so changeCursor has somewhere to put data. With loader id 0, later resumes
		// reuse the existing loader.
		this.getLoaderManager().initLoader(0, this.getArguments(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.compat_account_list, container, false);
	}

	/**
	 * Ensure the accounts adapter is correctly linked
	 */
	private void ensureAdapter() {
		if (this.getListAdapter() == null) {
			if (this.adapter == null) {
				// Starts with no cursor; rows arrive through changeCursor.
				this.adapter = new AccountsChooserAdapter(this.getActivity(), null);
			}
			this.setListAdapter(this.adapter);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// includeHidden is read only here. Calling setIncludeHidden after the loader exists has no
		// effect on it.
		this.loader = new AccountsLoader(this.getActivity(), false, this.includeHidden);
		return this.loader;
	}

	@Override
	public void changeCursor(Cursor data) {
		if (this.adapter != null) {
			// changeCursor closes the previous cursor.
			this.adapter.changeCursor(data);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Ensure our listener is well linked
		if (this.adapter != null && this.clickListener != null) {
			// Get item at position
			Cursor account = (Cursor) this.adapter.getItem(position);
			// getItem returns the adapter's cursor moved to this row, so values are read from it
			// at once.
			cacheColumnIndexes(account);

			long accId = account.getLong(this.idColumn);
			String accDisplayName = account
					.getString(this.displayNameColumn);
			String accWizard = account.getString(this.wizardColumn);

			this.clickListener.onAccountClick(accId, accDisplayName, accWizard);
		}
	}

	/**
	 * Let caller define listener for account click event
	 * 
	 * @param listener
	 *            Listener to call back
	 */
	public void setOnAccountClickListener(OnAccountClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Set the display of hidden accounts
	 * 
	 * @param includeHidden
	 *            Should hidden accounts be displayed
	 */
	public void setIncludeHidden(boolean includeHidden) {
		this.includeHidden = includeHidden;
	}
}
