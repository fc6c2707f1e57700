/*
 * Lists phone rows from the contacts provider, with alphabetic section headers over the full list
 * and matches highlighted while a search is active. A filter request runs
 * runQueryOnBackgroundThread, which fetches the cursor and records whether it was filtered;
 * changeCursor then applies that flag and points the shared AlphabetIndexer at the new cursor
 * before bindView reads both. The same indexer backs the SectionIndexer methods, which the
 * alphabetic bar calls once bindAlphabeticBar has handed it this adapter.
 */
package com.zenvono.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.widget.CursorAdapter;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.zenvono.R;
import com.zenvono.models.Filter;
import com.zenvono.ui.contacts.ContactTools;
import com.zenvono.utils.Log;
import com.zenvono.utils.QuickAlphabeticBar;

public class ContactsSearchAdapter extends CursorAdapter implements SectionIndexer {
		private boolean filtering;
		private String query = "";
		private long filterId = -1;
		private final Context context;
		private QuickAlphabeticBar alphabeticBar;
		private boolean showCheckBox = false;
		private ContactTools contactTools;
		
		 public void setFilterId(long filterId) {
		     this.filterId = filterId;
		 }

		public ContactsSearchAdapter(Context context) {
			 super(context, null,false);
			 this.context = context;
		}
		public ContactsSearchAdapter(Context context,boolean mcheckBox) {
			 super(context, null,false);
			 this.context = context;
			 this.showCheckBox  = mcheckBox;
		}
		
		public void applyFilter(String query) {
		     if (!TextUtils.isEmpty(query)) {
		         this.query = query.toLowerCase();
		     } else {
		         this.query = "";
		     }
		     // The filter gets the caller's text unchanged; only the copy kept for highlighting is
		     // lowercased, because ContactsHighLight lowercases just the view's text.
		     getFilter().filter(query);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			 LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					 Context.LAYOUT_INFLATER_SERVICE);
			 return inflater.inflate(R.layout.contacts_list_item, parent, false);
		}

		@Override
		public final void bindView(View itemView, Context context, Cursor cursor) {
			ContactsWrapper.getInstance().bindView(itemView,context,cursor);
			String phoneNumber = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
			
			CheckBox cb = (CheckBox)itemView.findViewById(R.id.checkbox);
			// The row's plain tag holds its checkbox and its R.id.number tag the raw number, for
			// code that later handles the row view.
			itemView.setTag(cb);
			itemView.setTag(R.id.number, phoneNumber);
			cb.setVisibility(showCheckBox?View.VISIBLE:View.GONE);
			if(contactTools!=null){
			// Checked states are keyed by cursor position, so they follow the row order of the
			// current cursor.
			Boolean isChecked = contactTools.checkedStates.get(cursor.getPosition());
						cb.setChecked(isChecked);
			}
			RelativeLayout relativeLayout=(RelativeLayout)itemView.findViewById(R.id.header_view);
			TextView textView=(TextView)itemView.findViewById(R.id.sort_key);
			// Filtered rows get no header; otherwise a header shows only on the first row of its
			// section, such as the first contact under B.
			if (filtering) {
				relativeLayout.setVisibility(View.GONE);
			} else if (alphabetIndexer!=null && alphabeticBar!=null) {
				String key = alphabeticBar.getSection(cursor.getString(ContactsWrapper.getInstance().getContactIndexableColumnIndex2(cursor)));
				int section = getSectionForPosition(cursor.getPosition());
				if (cursor.getPosition() == getPositionForSection(section)) {
					relativeLayout.setVisibility(View.VISIBLE);
					textView.setText(key);
				} else {
					relativeLayout.setVisibility(View.GONE);
				}
			}
			TextView textview1 = (TextView) itemView.findViewById(R.id.data_name);
			TextView textview2 = (TextView) itemView.findViewById(R.id.number);
			ContactsHighLight.highlight(query, textview1);
			ContactsHighLight.highlight(query, textview2);
		}
		
		private AlphabetIndexer alphabetIndexer;
		/**
		 * Carries each query's filtering flag from the background thread to changeCursor; the map
		 * is synchronized for that handoff, and weak keys let a cursor that never reaches
		 * changeCursor be collected along with its entry.
		 */
		private final Map<Cursor, Boolean> filteringByCursor = Collections.synchronizedMap(new WeakHashMap<Cursor, Boolean>());
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			Cursor c = ContactsWrapper.getInstance().searchContact2(context,constraint,null);
			// Recorded here and applied in changeCursor, then read in bindView. An empty
			// constraint returns to the full list with headers.
			filteringByCursor.put(c, !TextUtils.isEmpty(constraint));
			return c;
		}

		@Override
		public void changeCursor(Cursor c) {
			// remove both reads and clears the flag; a cursor swapped in with no recorded flag,
			// such as null, leaves filtering and the indexer as they were.
			Boolean f = filteringByCursor.remove(c);
			if (f != null && c != null) {
				applyQueryResult(c, f);
			}
			super.changeCursor(c);
		}

		private void applyQueryResult(Cursor c, boolean isFiltering) {
			filtering = isFiltering;
			// One indexer is made for the first result and then moved to each new cursor; its
			// alphabet makes section 0 "#" and sections 1 to 26 the letters A to Z.
			if (alphabetIndexer == null) {
				alphabetIndexer = new AlphabetIndexer(c,ContactsWrapper.getInstance().getContactIndexableColumnIndex2(c), "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			} else {
				alphabetIndexer.setCursor(c);
			}
		}
		
		@Override
		public final CharSequence convertToString(Cursor cursor) {
			CharSequence str = ContactsWrapper.getInstance().getDisplayName(context,cursor);
			boolean hasPhone = ContactsWrapper.getInstance().hasContact(context,cursor);
			// Only rows with both a display name and a phone get the number rewritten by the rules of
			// filterId, which is -1 until setFilterId is called.
			if (!TextUtils.isEmpty(str) && hasPhone) {
				// Separators are stripped before rewriting, so "555-1234" is passed on as
				// "5551234".
				String company = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
				str = Filter.rewriteNumber(context,filterId,company);
				return str;	
			}
			return str;
		}
		
		public void setAlphabeticBar(QuickAlphabeticBar bar) {
			this.alphabeticBar = bar;
		}
		
		public void bindAlphabeticBar() {
			if (alphabeticBar != null) {
				alphabeticBar.setIndexer(this);
			}
		}
		
		@Override
		public int getPositionForSection(int section) {
			// Without an indexer, or if it throws, positions and sections both map to 0.
			if (alphabetIndexer != null) {
				try {
					return alphabetIndexer.getPositionForSection(section);
				} catch (Exception e) {
					Log.debug("ContactsSearchAdapter","",e);
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			if (alphabetIndexer != null) {
				try {
					return alphabetIndexer.getSectionForPosition(position);
				} catch (Exception e) {
					Log.debug("ContactsSearchAdapter","",e);
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Null until the first query result has been applied in changeCursor.
			return  alphabetIndexer!=null?alphabetIndexer.getSections():null;
		}
		
		
		public void setContactTools(ContactTools ct){
			contactTools = ct;
		}
}
