/*
 * Builds a horizontal menu bar. populateMenu clears a LinearLayout and adds one equally weighted
 * ActionMenuView per ActionMenu, with a thin divider between neighbours, and every button shares
 * one listener. dpToPx converts the 12dp divider inset to pixels using the screen metrics.
 */
package com.zenvono.ui.messages.acionmenu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenvono.R;
import com.zenvono.ui.messages.acionmenu.ActionMenuView.OnActionMenuListener;

import java.util.List;

public class ActionMenuHelper {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static float dpToPx(Context context, float dpValue) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		// Scales by densityDpi over the 160 dpi baseline; at 320 dpi, 12dp gives 320 / 160 * 12 =
		// 24px.
		return metrics.densityDpi / 160.0F * dpValue;
	}

	public static void populateMenu(LinearLayout container,
			List<ActionMenu> menus, OnActionMenuListener listener) {

		// Clearing first means repeated calls replace the bar rather than append to it.
		container.removeAllViews();

		int count = menus.size();
		int margin = (int) ActionMenuHelper.dpToPx(container.getContext(), 12);

		for (int i = 0; i < count; i++) {
			ActionMenu menu = menus.get(i);
			ActionMenuView button = new ActionMenuView(container.getContext());
			button.setOnActionMenuListener(listener);
			button.setMenu(menu);
			// Zero width with weight 1 splits the row evenly among the buttons.
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			btnParams.weight = 1;
			container.addView(button, btnParams);

			// Dividers go only between buttons: three menus give three buttons and two dividers,
			// and one menu gives none.
			if (i < count - 1) {
				View separator = new View(container.getContext());
				separator.setBackgroundResource(R.drawable.divider);
				// Each divider is 1px wide and inset at top and bottom by the converted margin.
				LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
						1, LinearLayout.LayoutParams.MATCH_PARENT);
				separatorParams.bottomMargin = margin;
				separatorParams.topMargin = margin;
				container.addView(separator, separatorParams);
			}
		}
	}

}
