/*
 * Binds a list of ExpressionItem to list_item_gif rows, showing each item's first GIF frame and
 * its name. Rows are recycled through a ViewHolder kept in the view's tag. Every getView call
 * attaches fresh long-click and touch listeners to the row's container. These pass the position
 * and item on to the callbacks set on this adapter. Both listeners return false, so the
 * container's own touch and long-press handling still runs.
 */
package com.zenvono.ui.gif;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.db.droidparts.tables.ExpressionItem;
import com.zenvono.utils.GifUtils;

import java.util.List;

public class GifAdapter extends ArrayAdapter<ExpressionItem> {

    // ////// Long Click Listener ////////

    public static interface OnGifItemLongClickListener {

        public void onItemLongClick(final int position, final ExpressionItem gif,
                final View itemView);
    }

    /**
     * Read on every long press of a row's container, so it is set before rows are pressed.
     */
    OnGifItemLongClickListener longClickListener;

    public void setOnGifItemLongClickListener(OnGifItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    // ////// Touch Listener ////////

    public static interface OnGifItemTouchListener {

        public boolean onItemTouch(MotionEvent event, ExpressionItem item);
    }

    OnGifItemTouchListener touchListener;

    public void setOnGifItemTouchListener(OnGifItemTouchListener listener) {
        this.touchListener = listener;
    }

    class ViewHolder {

        ImageView icon;

        TextView nameView;

        LinearLayout container;
    }

    public GifAdapter(Context context, List<ExpressionItem> objects) {
        super(context, R.layout.list_item_gif, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the same layout id is given to the ArrayAdapter
            // constructor.
            convertView = View.inflate(getContext(), R.layout.list_item_gif, null);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            // This container, not the whole row, receives the long-click and touch listeners.
            holder.container = (LinearLayout) convertView.findViewById(R.id.select_mall_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ExpressionItem item = getItem(position);

        GifUtils.showGifFirstFrame(item.getFilePath(), holder.icon);
        holder.nameView.setText(item.name);

        // These listeners are replaced on every bind so that a recycled row reports its current
        // position and item.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClick(position, item, v);
                return false;
            }
        });
        holder.container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchListener.onItemTouch(event, item);
                // The callback's return value is ignored. Returning false lets the container keep
                // processing the touch, which is how the long press above is still detected.
                return false;
            }
        });

        return convertView;
    }

}
