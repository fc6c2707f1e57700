/*
 * Binds edu contact rows into the same list item layout, choosing icon, badge and header for each
 * row from its type and group_type columns. runQueryOnBackgroundThread runs either a full ordered
 * query of all columns or, when given a constraint, a narrower projection of matching rows.
 * bindView tells the two apart by whether the decs and group_tag columns exist. In the full list,
 * type 1 and 3 rows act as group headers, and other rows get a header whenever their group_tag
 * differs from the previous row's. The SectionIndexer methods delegate to an AlphabetIndexer that
 * is rebound to each new cursor.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.QuickAlphabeticBar;
import com.zenvono.utils.contacts.ContactsHighLight;

public class EduContactsAndGroupAdapter extends CursorAdapter implements SectionIndexer {

	private static final String THIS_FILE = "EduContactsAndGroupAdapter";
	private String currentFilter = "";
	private QuickAlphabeticBar mQuickAlphabeticBar;
	private AlphabetIndexer alphaIndexer;
	/**
	 * Set on each query from whether the constraint is non-empty.
	 */
	private boolean hasConstraint;
	private SipProfile mAccount;
	/**
	 * Only the three-argument constructor sets this; when false, checkboxes are hidden.
	 */
	private boolean isShowCheckBox;

	public EduContactsAndGroupAdapter(Context context, Cursor c) {
		super(context, c, false);
		mContext = context;
	}
	
	public EduContactsAndGroupAdapter(Context context, Cursor c, boolean isShowCheck) {
		super(context, c, false);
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
		String photo = cursor.getString(cursor.getColumnIndex("data2"));
		// Passed with the chosen default icon to the avatar loader at the end of bindView.
		long date_last_update = cursor.getLong(cursor.getColumnIndex("name_last_update_time"));
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		TextView numberView = (TextView) view.findViewById(R.id.item_number);
		LinearLayout badgeLayout = (LinearLayout) view.findViewById(R.id.element_badge_layout);
		ImageView avatar =(ImageView) view.findViewById(R.id.item_head);
		CheckBox ckCheckBox = (CheckBox) view.findViewById(R.id.ckbox);
		
		final int typeColumn = cursor.getColumnIndex("type");
		final int groupTypeColumn = cursor.getColumnIndex("group_type");
		int group_type = cursor.getInt(groupTypeColumn);
		
		int type = cursor.getInt(typeColumn);
		nameView.setText(name);
		numberView.setText(number);
		view.setTag(number);
		// Type and group_type are tagged on the row under the badge and name ids, so row-level
		// code can read them without the cursor.
		view.setTag(R.id.element_badge_layout, type);
		view.setTag(R.id.item_name, group_type);
		ckCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
		
	
		
		ContactsHighLight.highlight(currentFilter, (TextView) view.findViewById(R.id.item_name));
        ContactsHighLight.highlight(currentFilter, (TextView) view.findViewById(R.id.item_number));
		
		RelativeLayout sectionLayout = (RelativeLayout) view.findViewById(R.id.section_item_layout);
		TextView section = (TextView) view.findViewById(R.id.section);
		
		TextView tv = (TextView) view.findViewById(R.id.item_badge);
		ImageView iv = (ImageView) view.findViewById(R.id.element_badge);
		
		int defIcon = R.drawable.ic_contact_picture;
		
		int decsColumn = cursor.getColumnIndex("decs");
		int groupTagColumn = cursor.getColumnIndex("group_tag");
		// The search query's projection lacks decs and group_tag, so any non-empty constraint
		// sends every row down this plain-contact branch, with no section headers.
		boolean onlyContacts = decsColumn < 0 || groupTagColumn < 0;
		
		if (onlyContacts) {
			
			tv.setVisibility(View.GONE);
			iv.setVisibility(View.GONE);
			sectionLayout.setVisibility(View.GONE);
			badgeLayout.setVisibility(View.VISIBLE);
			
			// Types 1 and 3 share the group icon; any type outside 1–4 keeps the default contact
			// picture.
			switch (type) {
				case 1:
				defIcon = R.drawable.group_contact_icon;
				break;
			case 2:
				defIcon = R.drawable.edu_manu_icon;
				break;
			case 3:
				defIcon = R.drawable.group_contact_icon;
				break;
			case 4:
				defIcon = R.drawable.public_manu_icon;
				break;
			default:
				defIcon = R.drawable.ic_contact_picture;
				break;
			}
			
		} else {
			
			String decs = cursor.getString(decsColumn);
			
			// Type 1 rows use decs as their section header and show a badge labelled with the
			// conference string.
			if (type == 1) {
				// 组联系人
				defIcon = R.drawable.ic_edu_group;
				
				badgeLayout.setVisibility(View.GONE);
				sectionLayout.setVisibility(View.VISIBLE);
				section.setText(decs);
				
				iv.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);				
				tv.setText(R.string.tab_conf);
			} else if (type == 2) {
				// 自建联系人
				defIcon = R.drawable.edu_manu_icon;
				
				badgeLayout.setVisibility(View.GONE);
				sectionLayout.setVisibility(View.GONE);
				
				iv.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				
			} else if (type == 3) {
				// 云中心组联系人
				defIcon = R.drawable.ic_edu_group;
				
				badgeLayout.setVisibility(View.GONE);
				sectionLayout.setVisibility(View.VISIBLE);
				section.setText(decs);
				
				iv.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);				
				// Type 3 rows differ from type 1 only in the badge text.
				tv.setText(R.string.tab_group);
				
			} else if (type == 4) {
				// 公共管理员联系人
				defIcon = R.drawable.public_manu_icon;
				
				badgeLayout.setVisibility(View.GONE);
				sectionLayout.setVisibility(View.GONE);
				
				iv.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
			} else {
				// The badge layout is hidden only for group_type 1.
				if (group_type == 1) {
					badgeLayout.setVisibility(View.GONE);
				} else {
					badgeLayout.setVisibility(View.VISIBLE);
				}

				// 其 他为用户联系人，其下是组内联系人
				String group_tag = cursor.getString(groupTagColumn);
				String last_group_tag = "";
				boolean atTop = false;
				// Peeks at the previous row's group_tag, then moves forward again so the cursor is
				// back on the row being bound; when moveToPrevious fails, this is the first row.
				if(cursor.moveToPrevious()){
					last_group_tag = cursor.getString(cursor.getColumnIndex("group_tag"));
					cursor.moveToNext();
				} else {
					atTop = true;
				}
				
				// Null and empty tags both become "", so the comparison below treats them as the
				// same group.
				if(TextUtils.isEmpty(group_tag)){
					group_tag = "";
				}
				
				if (TextUtils.isEmpty(last_group_tag)) {
					last_group_tag = "";
				}
				// Example: tags "", "x", "x", "y" give headers on row 0 (showing the no-group
				// text), row 1 and row 3, and none on row 2.
				if(atTop) {
					sectionLayout.setVisibility(View.VISIBLE);
					section.setText(TextUtils.isEmpty(group_tag) ? mContext.getResources().getString(R.string.edu_no_group) : group_tag);
				} else if(!last_group_tag.equals(group_tag)){
					sectionLayout.setVisibility(View.VISIBLE);
					section.setText(TextUtils.isEmpty(group_tag) ? mContext.getResources().getString(R.string.edu_no_group) : group_tag);
				} else {
					sectionLayout.setVisibility(View.GONE);
				}
			}
		}
		
		// The flag is true only for full-list rows, and defIcon is the icon picked from the type
		// above.
		ContactsAsyncHelper.setAvatarImage(mContext, avatar, number, name, photo, mAccount, !onlyContacts, false
				, date_last_update, defIcon);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_dialer_item, parent, false);
		return v;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor c = null;
		// A null or empty constraint loads the full list; anything else runs the search.
		hasConstraint = !TextUtils.isEmpty(constraint);
		try {
			if(hasConstraint){
				// The constraint is wrapped in % wildcards for both LIKE clauses, e.g. "li"
				// becomes "%li%", matching anywhere in display_name or sort_key; the first three
				// values bind is_deleted != 1, group_type = 2 and type = 0.
				final String[] SELECTION_ARGS = new String[] { "1", "2", "0","%"+constraint.toString()+"%","%"+constraint.toString()+"%" };
				final String SELECT_QUERY_SEL = "is_deleted !=? AND group_type =? AND type =? AND ( display_name like ? OR sort_key like ? )";
				final String  SELECT_QUERY_GROUP = "group_sort_key asc, group_tag desc, " + ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc";
				final String[] SELECT_QUERY_ARGS = new String[] { "_id", "display_name", "data1", "data2", "type",
						"group_type", "sort_key", "name_last_update_time" };
			    c = mContext.getContentResolver().query(EduContacts.EDU_CONTACTS_URI_QUERY_GROUP_BY_NUMBER, SELECT_QUERY_ARGS, SELECT_QUERY_SEL, SELECTION_ARGS, SELECT_QUERY_GROUP);
			}else{
				// A null projection returns every column, which is what lets bindView find decs
				// and group_tag for headers; both queries order by group sort key, then group tag
				// descending, then sort key.
				c = mContext.getContentResolver().query(EduContacts.EDU_CONTACTS_URI,null,null,null,"group_sort_key asc, group_tag desc, " + ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY+ " asc");
			}
		} catch (Exception e) {
			Log.error(THIS_FILE, "runQueryOnBackgroundThread quer error ", e);
			c = null;
		}
		// The indexer is created from the first non-null cursor and rebound to each later result.
		if (alphaIndexer == null) {
			if (c != null) {
				alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			}
		} else {
			alphaIndexer.setCursor(c);
		}
		return c;
	}

	/**
	 * The highlight text is lower-cased, while the filter receives the original text and drives
	 * runQueryOnBackgroundThread.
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
	 * Registers this adapter with the bar; does nothing unless setQuickAlphabeticBar was called
	 * first.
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
	
}
