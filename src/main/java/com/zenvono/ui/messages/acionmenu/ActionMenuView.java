/*
 * A single menu-bar button that shows an ActionMenu's name and, when the menu has children, an
 * arrow. Clicking a leaf reports it to the listener through dispatchSelect. Clicking a parent
 * toggles a popup list of its children, and picking one closes the popup and reports that child.
 * The popup is rebuilt on each opening and set to null when dismissed; the selected state of the
 * name and arrow follows whether it is open.
 */
package com.zenvono.ui.messages.acionmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.zenvono.R;

public class ActionMenuView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Receives either a leaf top-level menu or the child picked from the popup.
	 */
	public interface OnActionMenuListener {
		void onMenuSelected(ActionMenu menu);
	}

	private ActionMenu menu;
	private OnActionMenuListener listener;

	TextView nameView;
	ImageView arrowView;
	/**
	 * Non-null only while a popup is open or being set up; onDismiss resets it.
	 */
	IcsListPopupWindow popup;
	ActionMenuListAdapter popupAdapter;

	/**
	 * The last menu shown or reported: refresh sets it to the top menu, and a popup pick sets it
	 * to the chosen child.
	 */
	ActionMenu selectedMenu;

	@TargetApi(11)
	public ActionMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ActionMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActionMenuView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.action_menu_widget, this);
		nameView = (TextView) findViewById(R.id.name);
		arrowView = (ImageView) findViewById(R.id.arrow);
		popupAdapter = new ActionMenuListAdapter();

		this.setOnClickListener(this);

		// menu is still null at this point, so this call does nothing; setMenu does the first real
		// refresh.
		refresh();
	}

	public void setMenu(ActionMenu menu) {
		// A null argument is ignored and the previous menu is kept.
		if (menu != null) {
			this.menu = menu;
			refresh();
		}
	}

	public void setOnActionMenuListener(OnActionMenuListener listener) {
		this.listener = listener;
	}

	private void refresh() {
		if (menu != null) {
			// Closes any open popup so it does not keep showing the children of a replaced menu.
			if (isPopupShowing()) {
				popup.dismiss();
			}
			if ((menu.getSubMenus() != null && menu.getSubMenus().size() > 0)) {
				popupAdapter.setItems(menu.getSubMenus());
				arrowView.setVisibility(View.VISIBLE);
			} else {
				arrowView.setVisibility(View.GONE);
			}

			selectedMenu = getMenu();
			if (selectedMenu != null) {
				nameView.setText(selectedMenu.getName());
			}
		}

	}

	private ActionMenu getMenu() {
		return menu;
	}

	public boolean isPopupShowing() {
		if (popup != null && popup.isShowing()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// This test uses the same rule as the arrow's visibility, so only buttons that show an
		// arrow open a popup.
		if (hasSubMenus()) {
			if (isPopupShowing()) {
				nameView.setSelected(false);
				arrowView.setSelected(false);
				popup.dismiss();
			} else {
				nameView.setSelected(true);
				arrowView.setSelected(true);
				showPopup();
			}
		} else {
			// Leaf menus report themselves without any popup.
			dispatchSelect(menu);
		}
	}

	final void dispatchSelect(ActionMenu menu) {
		if (listener != null) {
			listener.onMenuSelected(menu);
		}
	}

	private boolean hasSubMenus() {
		return (menu.getSubMenus() != null && menu.getSubMenus().size() > 0);
	}

	private void showPopup() {
		popup = new IcsListPopupWindow(getContext());
		Resources res = getContext().getResources();

		// Multiplies before the integer divide: a 300px dimension gives 300 * 2 / 3 = 200px.
		popup.setContentWidth(res.getDimensionPixelSize(R.dimen.action_btn_popup_width) * 2 / 3);
		popup.setHorizontalOffset(-13);

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Cleared so isPopupShowing reports false and the next click builds a new popup.
				popup = null;
				nameView.setSelected(false);
				arrowView.setSelected(false);
			}
		});

		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The popup is closed before dispatch, so it is already gone when the listener
				// runs.
				popup.dismiss();
				selectedMenu = (ActionMenu) popupAdapter.getItem(position);
				dispatchSelect(selectedMenu);
			}
		});

		popup.setAnchorView(this);
		popup.setAdapter(popupAdapter);
		popup.setModal(true);
		popup.show();
		popup.getListView().setDividerHeight(1);
	}
}
