package com.zenvono.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

import java.util.List;

/**
 * Spinner adapter over IAdapterModel items. The closed spinner and the drop-down rows use the
 * same row layout, which shows the item's display name; its clear button starts hidden.
 */
public class SpinnerAdapter<T> extends BasicListAdapter<T> {

	public SpinnerAdapter(Context context, List<T> items) {
		super(context, items, R.layout.spinner_model_item, R.layout.spinner_model_item);
	}

	@Override
	protected void initView(View view) {
	}

	@Override
	protected void bindView(View view, T item) {
		bindModelView(view, (IAdapterModel) item);
	}

	@Override
	protected void bindDropDownView(View view, T item) {
		bindModelView(view, (IAdapterModel) item);
	}

	protected void bindModelView(View itemView, IAdapterModel data) {
		TextView text = (TextView) itemView.findViewById(android.R.id.text1);
		text.setText(data != null ? data.getDisplayName() : "");
	}
}
