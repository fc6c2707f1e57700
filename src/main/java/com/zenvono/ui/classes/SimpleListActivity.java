/*
 * Base activity for list screens. It supplies the activity_simple_list content layout, binds the
 * list and empty-state views with ButterKnife once that layout is inflated, and switches between
 * the list and the empty state. The bound fields stay null until onContentViewCreated runs, so
 * setListAdapter and showEmpty work only after onCreate.
 */
package com.zenvono.ui.classes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SimpleListActivity extends SimpleActivity {
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_simple_list;
	}

	@BindView(android.R.id.list)
	protected ListView list;

	@BindView(android.R.id.empty)
	protected View empty;

	@BindView(R.id.empty_action)
	protected Button emptyAction;

	@BindView(R.id.empty_prompt)
	protected TextView emptyPrompt;

	@BindView(R.id.empty_image)
	protected ImageView emptyImage;

	@Override
	protected void onContentViewCreated(View content) {
		super.onContentViewCreated(content);
		// Binding works here because the content is already in the frame, so every required id can
		// be found.
		ButterKnife.bind(this);
	}

	protected void setListAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);

	}

	/**
	 * Exactly one of the empty view and the list is visible; the hidden one uses GONE so it takes
	 * no layout space.
	 */
	public void showEmpty(boolean b) {
		if (b) {
			empty.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}
}
