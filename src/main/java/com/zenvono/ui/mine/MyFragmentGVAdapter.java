/*
 * Grid adapter for a list of InternalApps entries. Each cell shows an icon and a name, and fixed
 * positions also show an extra detail or a badge. The owner passes in the app list and the number
 * of leading entries whose icons are local resources. It then pushes values through
 * setStorageBytes, setBadgeCount, setApps and setCacheSizeMb, each of which triggers a rebind.
 * getView reads those fields on every bind: position 3 shows the storage size, position 4 the
 * cache size, and position 1 the badge count.
 */
package com.zenvono.ui.mine;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.remote.sys.InternalApps;
import com.zenvono.ui.circle.CircleImageHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.widgets.BadgeView;

import java.util.List;

public class MyFragmentGVAdapter extends BaseAdapter {
    
    private List<InternalApps.Response> apps;
    private Context context;
    /**
     * Entries below this position carry a resource id in iconUrl; later entries carry an address
     * to load from.
     */
    private int localIconCount = 0;
    /**
     * Starts at 0, so position 3 shows a zero size until setStorageBytes is called; a negative
     * value keeps the detail hidden.
     */
    private long storageBytes;
    private long badgeCount;
    /**
     * Follows the same rule as storageBytes: 0 still shows the detail, and a negative value hides
     * it.
     */
    private int cacheSizeMb;
    
    public MyFragmentGVAdapter(Context context, List<InternalApps.Response> apps, int localIconLength) {
        this.context = context;
        this.apps = apps;
        this.localIconCount = localIconLength;
    }

    @Override
    public int getCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return apps != null ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_my_gridview_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.gv_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.gv_item_name);
            holder.detailView = (TextView) convertView.findViewById(R.id.gv_item_detail);
            // The BadgeView is built once per inflated view, targeting the gv_item_badge child,
            // and is reused along with the holder.
            holder.badgeView = new BadgeView(context, convertView.findViewById(R.id.gv_item_badge));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badge and the detail are reset on every bind, because a recycled view may carry
        // state from another position.
        holder.badgeView.setBackgroundResource(R.drawable.list_badge_red);
        holder.badgeView.hide();
        InternalApps.Response app = apps.get(position);
        holder.detailView.setVisibility(View.INVISIBLE);
        holder.nameView.setText(app.name);
        if (position == 3 && storageBytes >= 0) {
            holder.detailView.setVisibility(View.VISIBLE);
            Pair storage = FileUtils.splitFileSize(storageBytes);
            String format = String.format(context.getString(R.string.disk_space_format_short), storage.first, storage.second);
            holder.detailView.setText(format);
        } 
        if (position  == 4 && cacheSizeMb >= 0){
            holder.detailView.setVisibility(View.VISIBLE);
            // Above 1024 MB the size is formatted from bytes. The cast to long comes first, so
            // 2048 * 1024 * 1024 = 2147483648 does not overflow int.
            if (cacheSizeMb > 1024) {
                String sizeText = FileUtils.formatFileSize((long)cacheSizeMb * 1024 * 1024);
                holder.detailView.setText(context.getResources().getString(R.string.my_cache) + sizeText.substring(0, sizeText.length() - 2) + sizeText.substring(sizeText.length() - 2, sizeText.length()));
            } else {
                // Up to 1024 MB the text is the cache label, then the raw number, then the MB
                // suffix string.
                holder.detailView.setText(context.getResources().getString(R.string.my_cache) + cacheSizeMb + context.getResources().getString(R.string.my_cache_mb));
            }
        }
        // Only position 1 shows a count: a badgeCount of 5 shows "5", and 0 keeps the badge
        // hidden.
        if (holder.badgeView != null && position == 1) {
            if (badgeCount > 0) {
                holder.badgeView.setText("" + badgeCount);
                holder.badgeView.show();
            } else {
                holder.badgeView.hide();
            }
        }
        if (position >= 0 && position < localIconCount) {
            // apps资源文件存放在资源文件中,使用该方法获得
            int resId = Integer.parseInt(app.iconUrl);
            holder.iconView.setImageResource(resId);
        } else if (position >= localIconCount) {
            // 按地址加载图标
            CircleImageHelper.updateImageView(context, holder.iconView, app.iconUrl, -1, CustomDistribution.sysAppsDir, 90000);
        }
        return convertView;
    }

    public void setStorageBytes(long bytes) {
        storageBytes = bytes;
        // Each setter stores its value and calls notifyDataSetChanged, so visible cells rebind
        // with the new value.
        notifyDataSetChanged();
    }

    public void setBadgeCount(long count) {
        badgeCount = count;
        notifyDataSetChanged();
    }

    public void setApps(List<InternalApps.Response> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setCacheSizeMb(int cacheSizeMb) {
        this.cacheSizeMb = cacheSizeMb;
        notifyDataSetChanged();
    }   
    
    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView detailView;
        BadgeView badgeView;
    }
}
