/*
 * Shows contacts grouped by tag in an expandable list backed by content-provider cursors, and can
 * swap that list for a flat search list. Group rows come from a grouped query that is installed as
 * the filter query provider the first time a background filter runs. Each group's children come
 * from a second query keyed on the group's tag. applySearch switches between the expandable panel
 * and a search ListView inside the view given to setSearchView, and creates the search adapter on
 * the first non-empty search. Taps and long presses on child rows, and taps on search results, go
 * to the RemoteContactsCallback.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorTreeAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.edu.EduContactsAndGroupAdapter;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.QuickAlphabeticBar;

public class ContactsExpandableAdapter extends CursorTreeAdapter implements
		SectionIndexer {

	/**
	 * Used for the content resolver queries and for avatar loading; the Context parameters of the
	 * view callbacks are used only for inflation.
	 */
	Context context;
	/**
	 * Passed to the search adapter when it is created and to avatar loading for every bound child.
	 */
	private SipProfile account;
	private QuickAlphabeticBar alphaBar;
	private AlphabetIndexer alphaIndexer;
	private View searchView;
	private EduContactsAndGroupAdapter searchAdapter;

	/**
	 * May be null; every use checks for null first.
	 */
	RemoteContactsCallback callback;

	/**
	 * Built by newGroupView and stored as the row's tag, then read back by bindGroupView, so
	 * recycled rows skip the view lookups.
	 */
	private class GroupViewHolder {
		ImageView icon;
		TextView title;
		TextView count;
		View itemView;
		View indicator;
	}

	private class ChildViewHolder {
		ImageView photo;
		TextView name;
		TextView number;
		View itemView;
	}

	public ContactsExpandableAdapter(Cursor cursor, Context context,
			RemoteContactsCallback onChildClickListener) {
		super(cursor, context);
		this.context = context;
		this.callback = onChildClickListener;
	}

	/**
	 * Null and the same instance (compared by reference) are ignored, so rows are rebound only on
	 * a real change; rebinding passes the new account to child avatar loading.
	 */
	public void setAccount(SipProfile account) {
		if (null != account && this.account != account) {
			this.account = account;
			notifyDataSetChanged();
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// The provider is created once and then reused; CursorTreeAdapter's own
		// runQueryOnBackgroundThread calls it to build the new group cursor.
		if (getFilterQueryProvider() == null) {
			setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence constraint) {
					Cursor cursor = null;
					try {
						// The aliases groupName and count are the column names that bindGroupView
						// and getChildrenCursor read; count is the number of non-null data1 values
						// per tag.
						String[] projection = {
								"_id",
								"group_tag AS groupName",
								"COUNT(data1) AS count" };
						// Bound in order to the four placeholders: is_deleted must differ from
						// "1", group_type must be "2" or "3", and type must be "0".
						String[] args = { "1", "2", "3", "0" };
						cursor = context
								.getContentResolver()
								.query(EduContacts.EDU_CONTACTS_URI_QUERY_GROUP_BY_TAG,
										projection,
										"is_deleted !=? AND (group_type =? OR group_type =?) AND type =? ",
										args,
										"group_sort_key desc, group_tag desc");
					} catch (Exception e) {
						// ignore
					}
					// Null if the query throws; the constraint is never used, so every filter
					// returns the full group list.
					return cursor;
				}
			});

		}
		return super.runQueryOnBackgroundThread(constraint);
	}

	/**
	 * Acts only when a search view is set, it is visible and its title panel is visible; a
	 * constraint that is empty after trimming restores the grouped list.
	 */
	public void applySearch(String constraint) {
		if (null != constraint && null != searchView
				&& searchView.getVisibility() == View.VISIBLE) {
			constraint = constraint.trim();
			View showView = null;
			View hideView = null;
			ViewGroup title = (ViewGroup) searchView
					.findViewById(R.id.contacts_search_title);
			ViewGroup list = (ViewGroup) searchView
					.findViewById(R.id.contacts_list_panel);
			ViewGroup search_list = (ViewGroup) searchView
					.findViewById(R.id.search_list);
			if (title.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(constraint)) {
					showView = list;
					hideView = search_list;
					// Filtering with the empty constraint reloads the groups through the provider
					// installed above.
					this.getFilter().filter(constraint);
				} else {
					// Created once and reused, so later searches only update the selected text.
					if (searchAdapter == null) {
						searchAdapter = new EduContactsAndGroupAdapterImpl(
								context, null, false);
						searchAdapter.setAccount(account);
						searchAdapter.setQuickAlphabeticBar(alphaBar);
						searchAdapter.setAlphaIndexer();
					}

					((ListView) search_list).setAdapter(searchAdapter);
					((ListView) search_list)
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView parent,
										View view, int position, long id) {
									if (null != callback) {
										callback.onItemClick(parent, view,
												position, id);
									}
								}
							});

					searchAdapter.setSelectedText(constraint);
					showView = search_list;
					hideView = list;
				}
				// After each call exactly one of the two panels is visible.
				showView.setVisibility(View.VISIBLE);
				hideView.setVisibility(View.GONE);
			}
		}
	}

	public void setSearchView(View view) {
		this.searchView = view;
	}

	@Override
	public void setGroupCursor(Cursor cursor) {
		super.setGroupCursor(cursor);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		// A null cursor also clears the search adapter's cursor, so both views drop their data
		// together.
		if (cursor == null) {
			if (null != searchAdapter) {
				searchAdapter.changeCursor(null);
			}
		}
	}

	@Override
	protected Cursor getChildrenCursor(Cursor cursor) {
		Cursor result = null;
		try {
			String[] args = { cursor.getString(cursor.getColumnIndex("groupName")) };
			Log.debug("EduContactsGroupAdapter", "child node: group_tag =? " + cursor.getString(cursor.getColumnIndex("groupName")));
			result = context.getContentResolver().query(
					EduContacts.EDU_CONTACTS_URI, null,
					"group_tag =?", args,
					"group_sort_key asc, group_tag desc, sort_key asc");
		} catch (Exception e) {
			Log.warn("EduContactsGroupAdapter", "getChildrenCursor", e);
		}
		return result;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View v = View.inflate(context, R.layout.contacts_expandable_group_item, null);
		GroupViewHolder holder = new GroupViewHolder();
		holder.icon = (ImageView) v.findViewById(R.id.share_to_avatar);
		holder.title = (TextView) v.findViewById(R.id.share_to_name);
		holder.count = (TextView) v.findViewById(R.id.share_to_check);
		holder.itemView = v;
		holder.indicator = v.findViewById(R.id.expand_indicator);
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		holder.icon.setImageResource(isExpanded ? R.drawable.group_indicator_expanded
				: R.drawable.group_indicator_collapsed);

		String group = cursor.getString(cursor.getColumnIndex("groupName"));
		// A null tag is shown as empty text, but the raw value is what gets stored as the row's
		// tag under share_to_name.
		String title = TextUtils.isEmpty(group) ? "" : group;
		holder.title.setText(title);

		int count = cursor.getInt(cursor.getColumnIndex("count"));
		holder.count.setText(String.valueOf(count));
		// The count is written but the view stays hidden.
		holder.count.setVisibility(View.GONE);

		holder.itemView.setTag(R.id.share_to_name, group);

		// INVISIBLE rather than GONE, so the row layout does not shift when the group expands.
		holder.indicator.setVisibility(isExpanded ? View.INVISIBLE
				: View.VISIBLE);
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		final View v = View.inflate(context, R.layout.contacts_expandable_child_item,
				null);
		ChildViewHolder holder = new ChildViewHolder();
		holder.photo = (ImageView) v.findViewById(R.id.share_to_avatar);
		holder.name = (TextView) v.findViewById(R.id.share_to_name);
		holder.number = (TextView) v.findViewById(R.id.item_number);
		holder.itemView = v;
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLast) {
		// Copied into a final local so the listeners can capture it; the listeners are rebuilt on
		// every bind, so a recycled row always reports its current contact's number.
		final boolean flag = isLast;
		final String name = cursor.getString(cursor
				.getColumnIndex("display_name"));
		final String number = cursor.getString(cursor
				.getColumnIndex("data1"));
		// cpid and nameLastUpdate are read only to pass to avatar loading.
		String cpid = cursor.getString(cursor.getColumnIndex("data2"));
		long nameLastUpdate = cursor.getLong(cursor
				.getColumnIndex("name_last_update_time"));

		ChildViewHolder holder = (ChildViewHolder) view.getTag();
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != callback) {
					callback.onContactAction(v, number, flag);
				}
			}
		});
		holder.itemView
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The long press counts as consumed only when a callback exists.
						boolean consumed = false;
						if (null != callback) {
							callback.onContactLongAction(v, number, flag);
							consumed = true;
						}
						return consumed;
					}
				});
		holder.name.setText(name);
		holder.number.setText(number);
		holder.number.setVisibility(View.GONE);
		ContactsAsyncHelper.setAvatarImage(this.context, holder.photo, number,
				name, cpid, account, false, false, nameLastUpdate);
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	/**
	 * Returns the trimmed data1 column of the current row.
	 */
	public final String convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("data1"))
				.trim();
	}

	@Override
	public int getPositionForSection(int section) {
		// Falls back to position 0 when no indexer is set or the indexer throws.
		if (null != alphaIndexer) {
			try {
				return alphaIndexer.getPositionForSection(section);
			} catch (Exception e) {
				Log.warn("EduContactsGroupAdapter", "getPositionForSection", e);
			}
		}

		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (null != alphaIndexer) {
			try {
				return alphaIndexer.getSectionForPosition(position);
			} catch (Exception e) {
				Log.error("EduContactsGroupAdapter", "", e);
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Null means no sections when no indexer is set.
		if (null != alphaIndexer) {
			try {
				return alphaIndexer.getSections();
			} catch (Exception e) {
				Log.error("EduContactsGroupAdapter", "", e);
			}
		}
		return null;
	}

}
