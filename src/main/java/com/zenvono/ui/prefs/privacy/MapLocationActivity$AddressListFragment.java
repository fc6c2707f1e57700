/*
 * Full-screen list of nearby places, added over the map fragment in the same container and built
 * with the activity, the list to show and the index chosen last. onCreateView inflates the layout,
 * sets the adapter, the row click handler and the back action, and sets the title. The adapter
 * reads addresses and selectedIndex when it draws rows. A row tap reports the choice to the
 * activity, and back removes this fragment.
 */
package com.zenvono.ui.prefs.privacy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.markupartist.android.widget.ActionBar;

import com.zenvono.R;
import java.util.List;

/**
 * 位置选择列表Fragment
 */
@SuppressLint("ValidFragment")
class MapLocationActivity$AddressListFragment extends Fragment
{

    ListView listView;
    MapLocationActivity$AddressListFragment$AddressAdapter adapter;
    final MapLocationActivity activity;
    /**
     * -1 means no row is checked; the constructor replaces it with the activity's stored choice.
     */
    int selectedIndex = -1;
    AdapterView.OnItemClickListener itemClickListener = new MapLocationActivity$AddressListFragment$3(this);
    /**
     * Set from a raw List in the constructor and may be null; the adapter treats null as an empty
     * list.
     */
    List<PoiInfo> addresses;

    public MapLocationActivity$AddressListFragment(MapLocationActivity activity, List addresses, int selectedIndex)
    {
        super();
        this.activity = activity;
        this.addresses = addresses;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_map_address_list, null);
        // The list is added over the map instead of replacing it, so the clickable root keeps taps
        // from reaching the map underneath.
        contentView.setOnClickListener(new MapLocationActivity$AddressListFragment$1(this));
        listView = (ListView) contentView.findViewById(R.id.address_list);
        adapter = new MapLocationActivity$AddressListFragment$AddressAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        ActionBar actionBar = (ActionBar) contentView.findViewById(R.id.ActionBar);
        actionBar.setTitle(getResources().getString(R.string.map_address_list_title));
        actionBar.setHomeAction(new MapLocationActivity$AddressListFragment$2(this, R.drawable.title_bar_back));
        return contentView;
    }
}
