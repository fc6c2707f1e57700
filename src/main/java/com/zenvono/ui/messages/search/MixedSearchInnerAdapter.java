/*
 * Fills one section's grid with at most displayLimit search results, choosing layout and click
 * behaviour by the section's SearchArea. getView caches the child views as tags and tags the row
 * with its MixedSearchResult for the click listeners. It then calls a per-area bind method, which
 * runs bindRow and attaches messageClickListener for messages or openLinkListener for the other
 * areas. bindRow fills the photo, title and subtitle, and highlights the query in the fields that
 * area shows.
 */
package com.zenvono.ui.messages.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.contacts.ContactsHighLight;

import java.util.List;

public class MixedSearchInnerAdapter extends BaseAdapter {
	final SearchArea area;
	final List<MixedSearchResult> results;
	final Context context;
	final String query;
	final LayoutInflater inflater;
	/**
	 * Both listeners are created once per adapter and shared by every row; they find their result
	 * through the row tag, not the position.
	 */
	View.OnClickListener openLinkListener = new MixedSearchInnerAdapter$1(this);
	View.OnClickListener messageClickListener = new MixedSearchInnerAdapter$2(this);
	
	public MixedSearchInnerAdapter(Context context, List<MixedSearchResult> results, SearchArea area, String query) {
		this.context = context;
		this.results = results;
		this.area = area;
		this.query = query;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (results != null) {
			count = results.size();
			//here, we limit the count of the result to shown
			count = count > area.displayLimit ? area.displayLimit : count;
		}			
		return count;
	}

	@Override
	public Object getItem(int position) {
		return results == null ? null : results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		if (ret == null) {
			// The child views are stored under their own ids because the plain tag slot is taken
			// by the MixedSearchResult set below.
			ret = inflater.inflate(R.layout.contacts_item, null);
			ret.setTag(R.id.photo, ret.findViewById(R.id.photo));
			ret.setTag(R.id.text1, ret.findViewById(R.id.text1));
			ret.setTag(R.id.text2, ret.findViewById(R.id.text2));
		}
		MixedSearchResult result = (MixedSearchResult) getItem(position);
		if (result != null) {
			// Set on every bind so a recycled row's listener reads the current result rather than
			// an earlier one.
			ret.setTag(result);
			switch (area) {
			case CONTACTS:
				bindContact(ret, result);
				break;
			case GROUP:
				bindGroup(ret, result);
				break;
			case MESSAGE_RECORD:
				bindMessage(ret, result);
				break;
			case PUBLIC_ACCOUNT:
				bindPublicAccount(ret, result);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	void bindContact(View view, MixedSearchResult result) {
		bindRow(view, result);
		view.setOnClickListener(openLinkListener);
	}
	
	void bindGroup(View view, MixedSearchResult result) {
		bindRow(view, result);
		view.setOnClickListener(openLinkListener);
	}
	
	void bindPublicAccount(View view, MixedSearchResult result) {
		bindRow(view, result);
		view.setOnClickListener(openLinkListener);
	}

	
	void bindMessage(View view, MixedSearchResult result) {
		bindRow(view, result);
		view.setOnClickListener(messageClickListener);
	}

	void bindRow(View view, MixedSearchResult result) {
		if (view == null || result == null)
			return;
		TextView topic = (TextView) view.getTag(R.id.text1);
		TextView subtext = (TextView) view.getTag(R.id.text2); 
		ImageView photo = (ImageView)view.getTag(R.id.photo);
		if(area != SearchArea.MESSAGE_RECORD) {
			// Non-message rows show the result name as the title. Contacts also show data and
			// detail as the subtitle, while groups and public accounts hide it.
			ContactsAsyncHelper.setContactImageByName(context, result.data, photo, result.id);
			topic.setText(result.name);
			if (area != SearchArea.GROUP && area != SearchArea.PUBLIC_ACCOUNT) {
				subtext.setVisibility(View.VISIBLE);
				subtext.setText(result.data + " " + result.detail);
			} else
				subtext.setVisibility(View.GONE);
		} else {
			// Message rows look up the partner in name as caller info to get a display name and
			// picture, falling back to the raw name when nothing is found.
			CallerInfo callerInfo = CallerInfo.getCallerInfoFromSipUri(context, result.name,  Long.valueOf(0), true, true);
			if(callerInfo != null) {
				topic.setText(callerInfo.name);
			} else {
				topic.setText(result.name);
			}
			ContactsAsyncHelper.setCallerImage(context, photo, callerInfo);
			// detail holds the match count and must parse as an integer. Zero or one match shows
			// data directly; more shows the formatted count string, for example with 4.
			int count = Integer.parseInt(result.detail);
			subtext.setVisibility(View.VISIBLE);
			if(count <= 1)  {
				subtext.setText(result.data);
			} else {
				String messageItemCountSummery = context.getString(R.string.message_search_item_summery);
				subtext.setText(String.format(messageItemCountSummery, count));
			}
		}

		// Highlighting follows what each area displays: the title for groups and public accounts,
		// both lines for contacts, and only the subtitle for messages.
		if (query != null) {
			if (area == SearchArea.GROUP || area == SearchArea.PUBLIC_ACCOUNT) {
				ContactsHighLight.highlight(query,topic);
			} else if (area == SearchArea.CONTACTS) {
				ContactsHighLight.highlight(query,topic);
				ContactsHighLight.highlight(query, subtext);
			} else if (area == SearchArea.MESSAGE_RECORD) {
				ContactsHighLight.highlight(query, subtext);
			} 
		}
	}

}
