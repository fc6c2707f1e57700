/*
 * Base for news views: createView inflates a layout, parses pending JSON into the entry's data if
 * needed, then calls onViewCreated so subclasses bind that data. Subclasses give a default layout
 * through getLayoutResId and may use bindText to put strings into text or image subviews.
 */
package com.zenvono.ui.near.newsmodel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.ui.circle.CircleImageHelper;
import com.zenvono.utils.CustomDistribution;

public abstract class NewsView<Data> implements INewsView {
	public Context context;
	public LayoutInflater inflater;
	public News<Data> news;
	public OnNewsViewClickListener listener;

	public NewsView(Context context, News<Data> news,	OnNewsViewClickListener listener) {
		this.context = context;
		this.news = news;
		// context must be non-null because getSystemService is called on it at once.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	@Override
	public View createView() {
		View view = inflateLayout();
		if(view != null && news != null) {
			// Parses only once; the result is stored on the shared News, so later createView calls
			// reuse it.
			if(news.data == null && news.parser != null && news.json != null) {
				news.data = news.parser.parse(news.json);
			}
			// Skipped when inflation fails or news is null, so subclasses can rely on both being
			// present.
			onViewCreated(view);
		}
		return view;
	}
	
	private View inflateLayout() {
		View view = null;
		// A positive layout on the News overrides the subclass default.
		int layout = (news != null && news.layout > 0) ? news.layout : getLayoutResId();
		if(layout > 0) {
			try {
				// With no parent, the root's layout params from XML are not applied.
				view = inflater.inflate(layout, null);
			} catch (Exception e) {
				// Failures are logged and yield a null view.
				Log.e("MessageItem", "getView msg:", e.fillInStackTrace());
			}
		}
		return view;
	}
	

	protected abstract int getLayoutResId();

	protected void onViewCreated (View view) { }
	
	
	protected final void bindText(View view, int id, String text) {
		// A null view or text, or an id of zero or less, makes this a no-op.
		if(view != null && text != null && id > 0) {
			View subView = view.findViewById(id);
			if(subView instanceof TextView) {
				((TextView)subView).setText(text);
			} else if(subView instanceof ImageView) {
				// For an ImageView the text is used as the image source and loaded through
				// CircleImageHelper.
				CircleImageHelper.updateImageView(context, (ImageView)subView, text, -1, CustomDistribution.image2Dir, 90000);
			}
		}
	}
	
	public interface OnNewsViewClickListener {
		public void onNewsViewClick(View view, NewsType type, Object data);
	}
}
