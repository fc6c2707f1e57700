/*
 * Adapts a list of ISearchResult items into drop-down rows that show a display name and, when
 * there is one, a description. initView prepares each row by caching the text1 and description
 * views and setting the indicator's visibility from showIndicator. bindView then passes each item
 * to bindDropDownView, which fills those views.
 */
package com.zenvono.ui.classes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.models.BasicListAdapter;

import java.util.List;

public class SearchResultAdapter<T extends ISearchResult> extends BasicListAdapter<T> {

	public SearchResultAdapter(Context context, List<T> data) {
		super(context, data, R.layout.view_drop_down_item);
	}

	public SearchResultAdapter(Context context, List data, int resource) {
		super(context, data, resource);
	}

	@Override
	protected void bindView(View view, T data) {
		bindDropDownView(view, (T) data);
	}

	protected void bindDropDownView(View convertView, T item) {
		convertView.setTag(item);
		// setTag(item) stores the item as the row's plain tag; the keyed tag read next is separate
		// storage and is not overwritten.
		setTextOrImageByTag(convertView, R.id.text1, item.getDisplayName(context));

		// 显示描述，用View保存了，减少一次查找
		Object descriptionObject = convertView.getTag(R.id.description);
		// When no view is cached under this key, the whole block is skipped; a null or empty
		// description hides the view with GONE so it takes no space.
		if (descriptionObject != null) {
			TextView descriptionView = (TextView) descriptionObject;
			String description = item.getDescription(context);
			if (!TextUtils.isEmpty(description)) {
				descriptionView.setText(description);
				descriptionView.setVisibility(View.VISIBLE);
			} else {
				descriptionView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Read only in initView, so a change affects only rows prepared afterwards.
	 */
	boolean showIndicator = true;

	@Override
	protected void initView(View convertView) {
		cacheViewById(convertView, R.id.text1);
		cacheViewById(convertView, R.id.description);
		View indicator = convertView.findViewById(R.id.indicator);
		if (indicator != null) {
			indicator.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setShowIndicator(boolean b) {
		showIndicator = b;
	}

}
