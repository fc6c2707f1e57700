/*
 * Provides a base list adapter over a replaceable list that subclasses fill in through initView
 * and bindView. getView inflates the layout only when no recycled view is given, then calls
 * initView once for that new view. After that it calls bindView on every call. The subclass
 * usually calls cacheViewById in initView, which stores each child view as a tag on the row under
 * the child's own id. The tag-based helpers then use those tags in bindView to set text or start
 * image loads. The position field is shared state written by getView and getDropDownView and read
 * through getPosition.
 */
package com.zenvono.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.api.NetDiskUtils;
import com.zenvono.ui.messages.RssImageHelper;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.ContactsAsyncHelper.OnImageLoadCompleteListener;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;

import java.util.List;

public abstract class BasicListAdapter<T> extends BaseAdapter {
	/**
	 * May be null; getCount, getItem, getLastItem and removeItem all treat a null list as empty.
	 */
	protected List<T> items;

	public final Context context;
	protected final LayoutInflater inflater;

	/**
	 * A layout id of zero or less means getView inflates nothing and may pass a null view to
	 * bindView.
	 */
	final int layoutResId;
	final int dropDownResId;

	public BasicListAdapter(final Context pContext, final List<T> pItems, final int pLayoutResId) {
		// A drop-down id of 0 makes getDropDownView reuse only a given convert view.
		this(pContext, pItems, pLayoutResId, 0);
	}

	public BasicListAdapter(final Context pContext, final List<T> pItems, final int pLayoutResId, final int pDropDownResId) {
		this.items = pItems;
		this.context = pContext;

		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.layoutResId = pLayoutResId;
		this.dropDownResId = pDropDownResId;
	}

	public void setItems(List<T> pItems) {
		this.items = pItems;
		// Notifying the adapter makes the attached list redraw with the new contents.
		this.notifyDataSetChanged();
	}
	
	public void addItems(List<T> pItems) {
		if (this.items != null) {
			// New items go into the current list object, which may be a list the caller still
			// holds. When there is no list yet, pItems itself is adopted, so later additions
			// change that list.
			this.items.addAll(pItems);
		} else
			this.items = pItems;
		
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public T getItem(final int pPosition) {
		// An out-of-range or null-list position yields null instead of throwing, so bindView must
		// accept a null item.
		return (this.items != null && pPosition >= 0 && pPosition < this.items.size()) ? this.items.get(pPosition) : null;
	}
	
	public T getLastItem() {
		T item = null;
		if (this.items != null) {
			int count = this.items.size();
			if (count > 0) {
				item = this.items.get(count - 1);
			}
		}
		return item;
	}

	@Override
	public long getItemId(final int pIndex) {
		// The id is just the position, so ids shift when an earlier item is removed.
		return pIndex;
	}

	public boolean removeItem(final int pIndex) {
		if (this.items != null && pIndex >= 0 && pIndex < this.items.size()) {
			// This calls the index overload of remove, so it removes the element at pIndex.
			this.items.remove(pIndex);
			this.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	int position;

	@Override
	public View getView(final int pPosition, final View pConvertView, final ViewGroup pParent) {
		// The position is stored before binding so that getPosition called inside bindView returns
		// the row being bound. It holds only the most recent call's value.
		this.position = pPosition;
		View view = pConvertView;

		if (view == null) {
			if (this.layoutResId > 0) {
				view = this.inflater.inflate(this.layoutResId, null);
				// initView runs only for newly inflated views. Recycled views skip it and go
				// straight to bindView with a new item.
				this.initView(view);
			}
		}
		this.bindView(view, this.getItem(pPosition));

		return view;
	}

	@Override
	public View getDropDownView(final int pPosition, final View pConvertView, final ViewGroup pParent) {
		this.position = pPosition;
		View view = pConvertView;

		if (view == null && this.dropDownResId > 0) {
			view = this.inflater.inflate(this.dropDownResId, null);
			// Drop-down views follow the same pattern: init once on inflation, bind on every call.
			this.initDropDownView(view);
		}
		this.bindDropDownView(view, this.getItem(pPosition));

		return view;
	}

	protected abstract void initView(final View pView);

	protected abstract void bindView(final View pView, final T pItem);

	/**
	 * Does nothing by default; subclasses that set a drop-down layout override this and
	 * bindDropDownView.
	 */
	protected void initDropDownView(final View pView) {

	}

	protected void bindDropDownView(final View pView, final T pItem) {

	}
	
	protected final int getPosition() {
		return position;
	}

	protected final void setTextOrImage(final View pView, final int pViewID, final String value) {
		if (pView != null && value != null && pViewID > 0) {
			// The child is searched on every call. Text is set on a TextView and an image load
			// starts for an ImageView; any other view type is left unchanged.
			View v = pView.findViewById(pViewID);
			
			if (v instanceof TextView) {
				TextView textView = (TextView) v;
				textView.setText(value);
			} else if (v instanceof ImageView) {
				RssImageHelper.loadImage(context, (ImageView) v, value, -1, CustomDistribution.image2Dir, false);
			}
		}
	}

	// Stores the child view under its own id as a tag so later lookups skip findViewById.
	protected final void cacheViewById(final View pView, final int pViewID) {
		if (pView != null && pViewID > 0) {
			final View view = pView.findViewById(pViewID);
			if (view != null) {
				pView.setTag(pViewID, view);
			}
		}
	}
	
	protected final void setTextOrImageByTag(final View pView, final int pViewID, final String value) {
		if (pView != null && value != null && pViewID > 0) {
			// Relies on cacheViewById having stored this child earlier. Without that the tag is
			// null and nothing happens.
			final View view = (View) pView.getTag(pViewID);
			if (view instanceof TextView) {
				final TextView textView = (TextView) view;
				textView.setText(value);
			} else if (view instanceof ImageView) {
				// Creates the cache directory before the image loader writes into it.
				FileUtils.createDirIfNotExist(CustomDistribution.cloudPictureDir);
				RssImageHelper.loadImage(context, (ImageView) view, value, -1, CustomDistribution.cloudPictureDir, false);
			}
		}
	}

	protected final void loadTaggedImage(final View pView, final int pViewID, final String value, final String defaultUri) {
		if (pView != null && value != null && pViewID > 0) {
			final View view = (View) pView.getTag(pViewID);
			if (view instanceof ImageView) {
				ContactsAsyncHelper.setContactImageByName(this.context, value, (ImageView) view, defaultUri);
			}
		}
	}

	protected final void loadDefaultImage(final View pView, final int pViewID, final String pDefaultUrl) {
		// Passes a null URL, so only the default path is given to loadImageWithPath.
		loadImageWithPath(pView, pViewID, null, pDefaultUrl, CustomDistribution.cloudPictureDir);
	}

	protected final void loadContactImage(final View pView, final int pViewID, final CallerInfo pCallerInfo) {
		if (pView != null && pCallerInfo != null) {
			final ImageView view = (ImageView) pView.getTag(pViewID);
			if (view != null) {
				ContactsAsyncHelper.setCallerImage(this.context, view, pCallerInfo);
			}
		}
	}

	protected final void loadImageWithListener(final View pView, final int pViewID, final String field, final String value, final OnImageLoadCompleteListener listener) {
		final ImageView view = (ImageView) pView.getTag(pViewID);
		// The local file name is derived from the value and the field through mapUrlToFilename.
		RssImageHelper.loadImageWithListener(this.context, listener, view, NetDiskUtils.mapUrlToFilename(value, field), value, -1, CustomDistribution.cloudPictureDir, false, 90000);
	}

	protected final void loadImageWithPath(final View pView, final int pViewID, final String pUrl, final String pFilePath, final String pDir) {
		if (pView != null && pFilePath != null && pDir != null && pViewID > 0) {
			final ImageView view = (ImageView) pView.getTag(pViewID);
			if (view != null) {
				// The target directory is created first, only when a cached ImageView is found.
				FileUtils.createDirIfNotExist(pDir);
				RssImageHelper.loadImageWithPath(this.context, view, pUrl, pFilePath, -1, pDir, false);
			}
		}
	}

	protected final void setImageResource(final View pView, final int pViewID, final int pResourceId) {
		// Does nothing for a resource id of zero or less.
		if (pView != null && pViewID > 0 && pResourceId > 0) {
			final ImageView view = (ImageView) pView.getTag(pViewID);
			if (view != null) {
				view.setImageResource(pResourceId);
			}
		}
	}
	
	public void setVisibility2(final View pView, final int pViewID, final int pVisibility) {
		if (pView != null && pViewID > 0) {
			// Uses the cached child when there is one and falls back to findViewById for views
			// that were never cached.
			final View view = (View) pView.getTag(pViewID);
			if (view != null) {
				view.setVisibility(pVisibility);
			} else {
				final View view1 = pView.findViewById(pViewID);
				if (view1 != null) {
					view1.setVisibility(pVisibility);
				}
			}
		}
	}
}
