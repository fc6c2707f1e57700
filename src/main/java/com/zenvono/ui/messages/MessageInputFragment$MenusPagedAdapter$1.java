/*
 * Grid adapter for one page of the menu pager, holding that page's slice of menu entries. Each
 * cell is a gray, centered TextView with the entry's icon above its title and its own click
 * listener. Item ids are simply the positions.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

class MessageInputFragment$MenusPagedAdapter$1 extends BaseAdapter {
            final MessageInputFragment$MenusPagedAdapter adapter;
            final MessageInputFragment$Menu[] pageMenus;

            MessageInputFragment$MenusPagedAdapter$1(
                    MessageInputFragment$MenusPagedAdapter menuspagedadapter, MessageInputFragment$Menu amenu[]) {
                adapter = menuspagedadapter;
                pageMenus = amenu;
            }

            @Override
            public int getCount() {
                return pageMenus.length;
            }

            @Override
            public Object getItem(int position) {
                return pageMenus[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewgroup) {
                final MessageInputFragment$Menu menu = pageMenus[position];
                Activity activity = adapter.fragment.getActivity();
                // A new view is built on every call; the recycled view argument is not used.
                TextView textview = new TextView(activity);
                textview.setText(menu.titleResId);
                textview.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources()
                        .getDrawable(menu.iconResId), null, null);
                textview.setGravity(Gravity.CENTER);
                textview.setTextColor(Color.GRAY);
                // -2 is WRAP_CONTENT for both width and height.
                textview.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
                // Each cell gets its own listener bound to its entry, so the click handler needs
                // no position lookup.
                textview.setOnClickListener(new MessageInputFragment$MenusPagedAdapter$1$1(this, menu));
                return textview;
            }
        }
