/*
 * The constructor builds the whole view once. setTitle shows the title, which starts hidden. Each
 * addMenu appends one inflated row to the list and returns the dialog, so calls can be chained.
 */
package com.zenvono.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;

/**
 * A small dialog with a title and a list of menu entries. Tapping an entry closes the dialog and
 * then runs the entry's listener.
 */
public class SimpleMenusListDialog extends Dialog {

	private final TextView titleView;
	private final LinearLayout menusLayout;

	public SimpleMenusListDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(R.layout.simple_menus_list_dialog, null);
		titleView = (TextView) root.findViewById(R.id.simple_menus_title);
		menusLayout = (LinearLayout) root.findViewById(R.id.simple_menus_list);
		// Hidden until setTitle runs, so a dialog without a title shows only its entries.
		titleView.setVisibility(View.GONE);
		setContentView(root);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
		titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Entries appear in the order they are added. A null listener makes the entry simply close the
	 * dialog.
	 */
	public SimpleMenusListDialog addMenu(int textId, final View.OnClickListener listener) {
		// Inflating with menusLayout as parent but without attaching gives the row that parent's
		// layout params. The addView below attaches it.
		TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.simple_menus_list_item,
				menusLayout, false);
		item.setText(textId);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss is called before the listener, so a listener that opens another dialog
				// does not leave this one on screen beneath it.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		menusLayout.addView(item);
		return this;
	}
}
