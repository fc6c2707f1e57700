/*
 * Binds rows from the edu contacts provider (name, number, photo value, sort key) into list items
 * with an avatar, an optional checkbox and alphabet section headers. Filtering goes through
 * setSelectedText, which stores a lower-cased highlight filter and starts the adapter's filter.
 * The filter's worker-thread query in runQueryOnBackgroundThread supplies the new cursor and keeps
 * the shared AlphabetIndexer pointed at it. The SectionIndexer methods delegate to that indexer,
 * and bindView uses them to decide which rows start a section. setQuickAlphabeticBar must come
 * before setAlphaIndexer, and setContactTools supplies the selection state that bindView reads.
 */
package com.zenvono.ui.edu;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.contacts.ContactTools;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.QuickAlphabeticBar;
import com.zenvono.utils.contacts.ContactsHighLight;

public class EduContactsAdapter extends CursorAdapter implements SectionIndexer {

	private static final String THIS_FILE = "EduContactsAdapter";
	/**
	 * Lower-cased text highlighted in the name and number views; an empty string means there is
	 * nothing to highlight.
	 */
	private String currentFilter = "";
	private QuickAlphabeticBar mQuickAlphabeticBar;
	private AlphabetIndexer alphaIndexer;
	/**
	 * Read by bindView; when true, every section header is hidden.
	 */
	private boolean hasConstraint;
	private SipProfile mAccount;
	private ContactTools mContactTools;
	/**
	 * Set only through the three-argument constructor; when false, checkboxes stay hidden.
	 */
	private boolean isShowCheckBox;

	public EduContactsAdapter(Context context, Cursor c) {
		super(context, null, false);
		mContext = context;
	}
	
	public EduContactsAdapter(Context context, Cursor c, boolean isShowCheck) {
		super(context, null, false);
		mContext = context;
		isShowCheckBox = isShowCheck;
	}
	
	public void setAccount(SipProfile acc){
		mAccount = acc;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		// The raw "data2" column is read as the photo value and passed, with the number and name,
		// to the avatar loader.
		String photo = cursor.getString(cursor.getColumnIndex("data2"));
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		TextView numberView = (TextView) view.findViewById(R.id.item_number);
		ImageView avatar =(ImageView) view.findViewById(R.id.item_head);
		CheckBox ckCheckBox = (CheckBox) view.findViewById(R.id.ckbox);
		ContactsAsyncHelper.setAvatarImage(mContext, avatar, number, name, photo, mAccount, false, false);
		nameView.setText(name);
		numberView.setText(number);
		numberView.setVisibility(View.GONE);
		
		// The number, photo value and checkbox are tagged on the row so code holding only the row
		// view can read them back; the keyed tags use view ids so they don't overwrite the plain
		// tag.
		view.setTag(number);
		view.setTag(R.id.item_head, photo );
		view.setTag(R.id.ckbox, ckCheckBox );
		ckCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
		// Checkbox state is changed only when a ContactTools has been supplied.
		if (mContactTools != null) {
			if (mContactTools.selectedNumbers != null) {
				// Numbers already in selectedNumbers show as checked and disabled so they can't be
				// unticked; other rows take their state from checkedStates by cursor position, so
				// that state must match the current cursor order.
				if (mContactTools.selectedNumbers.contains(number)) {
					ckCheckBox.setChecked(true);
					ckCheckBox.setEnabled(false);
				} else {
					ckCheckBox.setEnabled(true);
					ckCheckBox.setChecked(mContactTools.checkedStates.get(cursor.getPosition()));
				}
			} else {
				ckCheckBox.setEnabled(true);
				ckCheckBox.setChecked(mContactTools.checkedStates.get(cursor.getPosition()));
			}
		}
		
		ContactsHighLight.highlight(currentFilter, (TextView) view.findViewById(R.id.item_name));
        ContactsHighLight.highlight(currentFilter, (TextView) view.findViewById(R.id.item_number));
		
		RelativeLayout sectionLayout = (RelativeLayout) view.findViewById(R.id.section_item_layout);
		TextView section = (TextView) view.findViewById(R.id.section);
		if (hasConstraint) {
			sectionLayout.setVisibility(View.GONE);

		} else {

			// A header appears only on the first row of its section, e.g. sort keys A, A, B, B at
			// positions 0–3: position 2 maps to section B, whose first position is 2, so it shows
			// the bar's section text; position 3 also maps to first position 2, so its header is
			// hidden.
			if (alphaIndexer != null && mQuickAlphabeticBar != null) {
				String sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));
				String sess = mQuickAlphabeticBar.getSection(sortKey);
				int index = getSectionForPosition(cursor.getPosition());
				int pos = getPositionForSection(index);

				if (cursor.getPosition() == pos) {
					sectionLayout.setVisibility(View.VISIBLE);
					section.setText(sess);
				} else {
					sectionLayout.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_dialer_item, parent, false);
		return v;
	}

	@Override
	public final CharSequence convertToString(Cursor cursor) {
		// Used by the adapter's filter as the string form of a row: the row's number with
		// surrounding spaces trimmed.
		return cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor c = null;
		// The sort key is in the projection so the AlphabetIndexer can read it from the cursor.
		final String[] SELECT_QUERY_ARGS = new String[] { ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, "data2", ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };
		final String SELECT_QUERY_SEL = "type =? AND (group_type =? OR group_type =?) ";
		// Bound in order to the three placeholders: type 0, and group_type 2 or 3.
		String[] selArgs = {"0", "2", "3"};
				
		
		try {
			// Rows are ordered by the primary sort key, which AlphabetIndexer relies on; any
			// failure is logged and yields a null cursor.
			c = mContext.getContentResolver().query(EduContacts.EDU_CONTACTS_URI_QUERY_GROUP_BY_NUMBER, SELECT_QUERY_ARGS, SELECT_QUERY_SEL, selArgs,ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
		} catch (Exception e) {
			Log.error(THIS_FILE, "runQueryOnBackgroundThread query error ", e);
			c = null;
		}
		// The indexer is created on the first query that returns a cursor and rebound to each later cursor.
		if (alphaIndexer == null) {
			if (c != null) {
				// The sections are "#" followed by A–Z, matched against the sort-key column.
				alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			}
		} else {
			alphaIndexer.setCursor(c);
		}
		return c;
	}

	/**
	 * The original text, not the lower-cased copy, goes to the filter; CursorAdapter's filter runs
	 * runQueryOnBackgroundThread off the UI thread and then swaps in the returned cursor.
	 */
	public final void setSelectedText(String selected) {

		if (!TextUtils.isEmpty(selected)) {
			currentFilter = selected.toLowerCase();
		} else {
			currentFilter = "";
		}

		getFilter().filter(selected);
	}

	public void setQuickAlphabeticBar(QuickAlphabeticBar qab) {

		mQuickAlphabeticBar = qab;
	}

	/**
	 * Registers this adapter as the bar's indexer; does nothing unless setQuickAlphabeticBar was
	 * called first.
	 */
	public void setAlphaIndexer() {
		if (mQuickAlphabeticBar != null) {
			mQuickAlphabeticBar.setIndexer(this);
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		int pos = 0;
		if (alphaIndexer != null) {

			try {
				pos = alphaIndexer.getPositionForSection(sectionIndex);
			} catch (Exception e) {
				Log.error(THIS_FILE, "", e);
			}
			return pos;

		} else {
			return pos;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		int pos = 0;
		if (alphaIndexer != null) {
			try {
				pos = alphaIndexer.getSectionForPosition(position);
			} catch (Exception e) {
				Log.error(THIS_FILE, "", e);
			}
			return pos;

		} else {
			return pos;

		}
	}

	@Override
	public Object[] getSections() {

		Object[] obj = null;

		if (alphaIndexer != null) {
			obj = alphaIndexer.getSections();
		}
		return obj;
	}
	
	/**
	 * Supplies selectedNumbers and checkedStates to bindView; while null, checkboxes are left as
	 * they are.
	 */
	public void setContactTools(ContactTools con) {
		mContactTools = con;
	}

}
