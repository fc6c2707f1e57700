/*
 * Reports a tap on one grid cell's image to the grid's listener as MENU_GRID, passing that cell's
 * own item rather than the whole list.
 */
package com.zenvono.ui.near.newsview;

import android.view.View;

import com.zenvono.ui.near.newsmodel.NewsType;

class MenuGrid$GridAdapter$1 implements View.OnClickListener {
    final MenuGrid$GridAdapter adapter;
    final MenuGrid$IData item;
    MenuGrid$GridAdapter$1(MenuGrid$GridAdapter adapter, MenuGrid$IData data) {
        super();
        this.adapter = adapter;
        this.item = data;
    }

    public void onClick(View v) {
        adapter.grid.listener.onNewsViewClick(v, NewsType.MENU_GRID, item);
    }
}
