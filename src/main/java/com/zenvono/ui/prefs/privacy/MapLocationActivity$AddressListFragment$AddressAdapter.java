/*
 * Adapter that gives the ListView one row per entry in the fragment's addresses list, showing each
 * address text and checking only the row whose position equals selectedIndex. Rows are recycled
 * through a ViewHolder stored as the view's tag, so the child views are looked up once for each
 * inflated row.
 */
package com.zenvono.ui.prefs.privacy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import com.zenvono.R;

class MapLocationActivity$AddressListFragment$AddressAdapter extends BaseAdapter
{

    final MapLocationActivity$AddressListFragment fragment;

    MapLocationActivity$AddressListFragment$AddressAdapter(MapLocationActivity$AddressListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getCount()
    {
        // A null list, which happens when the list opens before any reverse geocode answer, gives
        // zero rows instead of an exception.
        return fragment.addresses != null ? fragment.addresses.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MapLocationActivity$AddressListFragment$ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is attached as the tag.
        if (convertView == null)
        {
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.map_address_item, null);
            holder = new MapLocationActivity$AddressListFragment$ViewHolder(fragment);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.address_check);
            holder.addressText = (TextView) convertView.findViewById(R.id.address_text);
            convertView.setTag(holder);
        } else
        {
            holder = (MapLocationActivity$AddressListFragment$ViewHolder) convertView.getTag();
        }
        holder.addressText.setText("" + fragment.addresses.get(position).address);
        // The check state is set on every bind, so a recycled row does not keep a stale check;
        // with selectedIndex -1, no row is checked.
        holder.checkBox.setChecked(fragment.selectedIndex == position);
        return convertView;
    }
}
