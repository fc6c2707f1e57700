/*
 * Fills the menu grid's cells, each with a name and an image loaded through RssImageHelper. Each
 * getView call attaches a fresh listener to the cell's image, bound to the item at that position.
 * Taps therefore report the right item even when the cell view is recycled.
 */
package com.zenvono.ui.near.newsview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.messages.RssImageHelper;
import com.zenvono.utils.CustomDistribution;

import java.util.List;

class MenuGrid$GridAdapter extends ArrayAdapter<MenuGrid$IData> {
    final MenuGrid grid;

    public MenuGrid$GridAdapter(MenuGrid grid, Context context, List list) {
        super(context, R.layout.news_view_menu_grid_item, list);
        this.grid = grid;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells skip inflation, so every field below must be set again for the new
            // position.
            convertView = grid.inflater.inflate(R.layout.news_view_menu_grid_item, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        MenuGrid$IData item = getItem(position);
        // A null item leaves the text and image from the cell's previous use in place.
        if (item != null) {
            text.setText(item.getName());
            RssImageHelper.loadImage(grid.context, imageView, item.getImageUrl(),
                    -1, CustomDistribution.image2Dir, true);
        }
        // Replaces any listener left from a recycled cell; for a null item the tap reports null.
        imageView.setOnClickListener(new MenuGrid$GridAdapter$1(this, item));
        return convertView;
    }
}
