/*
 * Supplies rows for a list of search results, each row being a map from string keys to values
 * given through setItems. getView reuses a row view and its ViewHolder and builds a name and a
 * number from the map. It then styles the row by the "type" entry. Contact rows show a phone type
 * label and a caller photo. Call log rows fall back to the number when there is no name. Any other
 * row loads an avatar from number, name and an optional URL. Name and number are rendered through
 * Html.fromHtml, so markup in them takes effect.
 */
package com.zenvono.ui.dial;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.models.CallerInfo;
import com.zenvono.utils.ContactsAsyncHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchContactsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items;

	public SearchContactsAdapter(Context context) {
		items = new ArrayList<Map<String, Object>>();
		this.context = context;
	}

	public synchronized int getCount() {
		return items.size();
	}

	/**
	 * The caller's list becomes the adapter's own list, with no copy made. No change notification
	 * is sent here, so redrawing is left to the caller.
	 */
	public synchronized void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are plain positions, so they do not stay tied to an item once setItems replaces the
	 * list.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// A row is inflated only when there is no view to recycle. The holder caches the four
		// child views in the view's tag, so recycled rows skip findViewById.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.search_contacts_list, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.contact_name);
			holder.numberView = (TextView) view.findViewById(R.id.contact_number);
			holder.labelView = (TextView) view.findViewById(R.id.contact_type_label);
			holder.photoView = (ImageView) view.findViewById(R.id.contact_photo_quick);
			view.setTag(holder);
		}
		holder = (ViewHolder) view.getTag();

		Map<String, Object> item = items.get(position);

		// The name is the "name" value followed directly by "pinyin", with no separator. Either
		// key may be missing, which can leave the name empty.
		StringBuilder nameBuilder = new StringBuilder();
		if (item.containsKey("name")) {
			nameBuilder.append(item.get("name").toString());
		}
		if (item.containsKey("pinyin")) {
			nameBuilder.append(item.get("pinyin").toString());
		}

		StringBuilder numberBuilder = new StringBuilder();
		// A "hl_number" entry takes precedence over the plain "number".
		if (item.containsKey("hl_number")) {
			numberBuilder.append(item.get("hl_number").toString());
		} else if (item.containsKey("number")) {
			numberBuilder.append(item.get("number"));
		}

		Object type = item.get("type");

		if (type != null && type.toString().equals("CONTACT")) {
			CharSequence label = "";
			Object number_type = item.get("phone_type");

			if (number_type != null) {
				Object typeLabel = item.get("label");
				String customLabel = typeLabel != null ? typeLabel.toString() : null;
				// "phone_type" is parsed from its string form, so a non-numeric value throws
				// NumberFormatException. The "label" entry supplies the text for a custom type.
				label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), Integer.parseInt(number_type.toString()), customLabel);
			}

			holder.nameView.setText(Html.fromHtml(nameBuilder.toString()));
			holder.numberView.setText(Html.fromHtml(numberBuilder.toString()));

			CallerInfo ci = CallerInfo.getCallerInfoFromSipUri(context, numberBuilder.toString(), 0L, true, true);
			ContactsAsyncHelper.setCallerImage(context, holder.photoView, ci);

			// The label is shown only when it is non-empty and is not a lone non-breaking space.
			// Otherwise the view is hidden, which also clears a label left on a recycled row.
			if (!TextUtils.isEmpty(label) && (label.length() != 1 || label.charAt(0) != '\u00A0')) {
				holder.labelView.setText(label);
				holder.labelView.setVisibility(View.VISIBLE);
			} else {
				holder.labelView.setVisibility(View.GONE);
			}
		} else if (type != null && "CALLLOG".equals(type.toString())) {
			holder.labelView.setVisibility(View.GONE);
			holder.numberView.setText(Html.fromHtml(numberBuilder.toString()));
			CallerInfo ci = CallerInfo.getCallerInfoFromSipUri(context, numberBuilder.toString(), 0L, true, true);
			// Without a name, the number fills the name slot as well.
			if (nameBuilder.length() > 0) {
				holder.nameView.setText(Html.fromHtml(nameBuilder.toString()));
			} else {
				holder.nameView.setText(Html.fromHtml(numberBuilder.toString()));
			}
			ContactsAsyncHelper.setCallerImage(context, holder.photoView, ci);
		} else {
			holder.nameView.setText(Html.fromHtml(nameBuilder.toString()));
			holder.numberView.setText(Html.fromHtml(numberBuilder.toString()));

			holder.labelView.setVisibility(View.GONE);

			Object avatar = item.get("avatar");
			// The avatar URL is optional, and null is passed when there is no "avatar" entry.
			String avatarUrl = avatar != null ? avatar.toString() : null;

			ContactsAsyncHelper.setAvatarImage(context, holder.photoView, numberBuilder.toString(), nameBuilder.toString(), avatarUrl, null, false, false);
		}
		return view;
	}

	public final class ViewHolder {
		public TextView nameView;
		public TextView numberView;
		public TextView labelView;
		public ImageView photoView;

	}
}
