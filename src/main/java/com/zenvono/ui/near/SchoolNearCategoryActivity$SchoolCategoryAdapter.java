/*
 * Feeds the activity's shared filter list with rows built from the activity's current
 * filterLabels. In filterMode 4 each row shows the icon at the same index of filterIcons. In mode
 * 5 the icon is hidden. The activity refills filterLabels and sets filterMode before calling
 * notifyDataSetChanged, so the adapter always reflects the tab that was opened last.
 */
package com.zenvono.ui.near;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;

class SchoolNearCategoryActivity$SchoolCategoryAdapter extends BaseAdapter {
    final SchoolNearCategoryActivity activity;

    SchoolNearCategoryActivity$SchoolCategoryAdapter(SchoolNearCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.filterLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.filterLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.selector_near_category_item, null);
        }

        ImageView icon = (ImageView)convertView.findViewById(R.id.tabs_item_icon);
        // Any other mode leaves a recycled row's icon exactly as it was last set.
        switch (activity.filterMode) {
            case 4:
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(activity.filterIcons[position]);
                break;
            case 5:
                // INVISIBLE rather than GONE keeps the icon's space, so sub-kind labels stay
                // aligned with where icons would be.
                icon.setVisibility(View.INVISIBLE);
                break;
        }

        TextView label = (TextView)convertView.findViewById(R.id.tabs_item_title);
        label.setText(activity.filterLabels.get(position));
        return convertView;
    }
}
