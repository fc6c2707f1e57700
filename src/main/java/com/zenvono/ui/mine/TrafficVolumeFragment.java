/*
 * Shows a pull-to-refresh list of traffic vouchers whose row style comes from an integer in the
 * fragment arguments. onCreateView inflates the list, sets the pull labels, creates a
 * TrafficExchangeAdapter with that integer and attaches listeners. No data is requested, so a
 * pull-down only ends the refreshing state, and stopRefreshAnimation defers that ending with a
 * short post.
 */
package com.zenvono.ui.mine;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.widgets.StandardVoipFragment;

public class TrafficVolumeFragment extends StandardVoipFragment {
    /**
     * Defaults to 1, the gifted-panel style in TrafficExchangeAdapter, when there are no
     * arguments; it is passed to the adapter as its type.
     */
    private int canUse = 1;

    PullToRefreshListView refreshListView;
    private TrafficExchangeAdapter adapter;

    private ActionBar actionBar;

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.traffic_volume_fragment,
                container, false);
        actionBar = (ActionBar) getActivity().findViewById(R.id.action_bar);
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.volume_refresh_listview);
        refreshListView
                .getLoadingLayoutProxy()
                .setPullLabel(
                        getResources().getString(
                                R.string.pull_to_refresh_pull_label));
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                getResources().getString(
                        R.string.pull_to_refresh_refreshing_label));
        refreshListView.getLoadingLayoutProxy().setReleaseLabel(
                getResources().getString(
                        R.string.pull_to_refresh_release_label));
        // Needs refreshListView, so it must follow the findViewById above.
        initAdapter();
        setListeners();
        return view;
    }

    private void initAdapter() {
        if (getArguments() != null)
            canUse = getArguments().getInt("key_is_can_use_or_not");
        adapter = new TrafficExchangeAdapter(getActivity(), canUse);
        refreshListView.setAdapter(adapter);
    }

    private void setListeners() {
        refreshListView
                .setOnRefreshListener(new TrafficVolumeFragment$1(this));

        refreshListView
                .setOnLastItemVisibleListener(new TrafficVolumeFragment$2(this));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void OnSipServiceConnected() {
    }

    @Override
    public void OnSipServiceDisconnected() {
    }

    @Override
    public void onAccountStateChanged(SipProfile acc) {
    }

    @Override
    public void stopRefreshAnimation() {
        if (refreshListView != null) {
            // The null check covers calls made before onCreateView; the 10 ms post runs
            // onRefreshComplete after the pull callback that triggered it has returned.
            refreshListView.postDelayed(new TrafficVolumeFragment$3(this), 10L);
        }
    }
}
