/*
 * Adapts a list of search sections to rows that each show a title, an optional "more" summary and
 * a grid of results. Each section pairs a SearchArea with its matches. setSearchResults swaps in
 * the sections and the query together and refreshes the list. getView then gives each row's grid a
 * new MixedSearchInnerAdapter with the same query, and wires the summary to MixedSearchAdapter$1
 * so it can open the full list.
 */
package com.zenvono.ui.messages.search;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvono.R;

import java.util.List;

public class MixedSearchAdapter extends BaseAdapter {

	final Context context;
	final LayoutInflater inflater;
	/**
	 * Null until setSearchResults is called; until then getCount reports zero and getItem returns
	 * null.
	 */
	List<Pair<SearchArea, List<MixedSearchResult>>> results;

	String query;

	public MixedSearchAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	/**
	 * Return result pair, include a search area and corresponding results
	 */
	@Override
	public Object getItem(int position) {
		return results == null ? null : results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the section's area ordinal as the id, or -1 when there are no sections or the pair
		// at that position is null.
		long result = -1;
		if (results != null && results.size() > 0) {
			Pair<SearchArea, List<MixedSearchResult>> temp = results
					.get(position);
			if (temp != null)
				result = temp.first.ordinal();
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		TextView topic;
		TextView summary;
		GridView content;
		if (convertView == null) {
			// New rows cache their three child views as tags keyed by the views' own ids, so
			// recycled rows skip findViewById.
			retView = inflater.inflate(R.layout.search_result_item, null);
			retView.setTag(R.id.section_summary,
					retView.findViewById(R.id.section_summary));
			retView.setTag(R.id.section_topic,
					retView.findViewById(R.id.section_topic));
			retView.setTag(R.id.section_content,
					retView.findViewById(R.id.section_content));
		}
		topic = (TextView) retView.getTag(R.id.section_topic);
		summary = (TextView) retView.getTag(R.id.section_summary);
		content = (GridView) retView.getTag(R.id.section_content);
		@SuppressWarnings("unchecked")
		Pair<SearchArea, List<MixedSearchResult>> result = (Pair<SearchArea, List<MixedSearchResult>>) getItem(position);
		if (result != null) {
			topic.setText(result.first.titleRes);
			if(result.second != null)
			{
				//if there are more results than the area shows, the more result ui should be shown
				if(result.second.size() > result.first.displayLimit) {
					summary.setVisibility(View.VISIBLE);
					summary.setOnClickListener(new MixedSearchAdapter$1(this, result));
				} else 
					summary.setVisibility(View.GONE);
				content.setAdapter(new MixedSearchInnerAdapter(context,result.second,result.first,query));
			}
		}
		return retView;
	}

	/**
	 * The query is stored with the results because rows read it later for highlighting and for
	 * launching the more-results screen.
	 */
	public void setSearchResults(String query,
			List<Pair<SearchArea, List<MixedSearchResult>>> results) {

		this.results = results;
		this.query = query;
		this.notifyDataSetChanged();
	}

}
