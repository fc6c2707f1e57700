/*
 * Shows a paged, pull-to-refresh list of income or expenditure records whose kind comes from the
 * fragment arguments. onCreateView builds the list, adapter and listeners. onResume and each pull
 * gesture set page and loadingMore and then call requestData. Its callback fills the adapter and
 * sets hasData, which the pull-up listener reads to decide whether to advance the page. The
 * callback classes reach straight into the package-private fields, so these fields are the state
 * they share, and stopRefreshAnimation ends the refreshing state once a request completes.
 */
package com.zenvono.ui.mine;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.remote.traffic.IncomeOrExpendList;
import com.zenvono.remote.traffic.Traffic;
import com.zenvono.utils.Log;
import com.zenvono.widgets.StandardVoipFragment;

import java.util.ArrayList;
import java.util.List;

public class TrafficDetailFragment extends StandardVoipFragment {
    PullToRefreshListView refreshListView;
    TrafficDetailAdapter adapter;
    /**
     * Stays -1 until initAdapter reads the arguments; it is sent with each request and given to
     * the adapter, and a value of 1 also enables item clicks.
     */
    private int trafficType = -1;

    int page = 1; // 从1开始
    /**
     * Static, so it is shared by every instance; it is filled from the no_data string resource on
     * the first attach that finds it empty.
     */
    static String emptyMessage;

    boolean loadingMore = false;
    /**
     * True when the latest successful response had at least one row; it decides both the empty
     * toast and whether pull-up advances the page.
     */
    boolean hasData = false;
    List<IncomeOrExpendList.Result> results = null;
    IncomeOrExpendList.Response response = null;

    private ActionBar actionBar;

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.traffic_volume_detail_fragment,
                container, false);
        actionBar = (ActionBar) getActivity().findViewById(R.id.action_bar);
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.refresh_listview);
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
        // BOTH mode enables both the pull-down reload and the pull-up next page handled by the
        // listener set below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // initAdapter must run before setListeners, because the item-click listener is only added
        // once trafficType has been read from the arguments.
        initAdapter();
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment always restarts from page 1 and replaces the list rather than
        // appending to it.
        page = 1;
        loadingMore = false;
        refreshListView.getRefreshableView().setSelection(0);
        requestData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Filling it only when empty keeps the first resolved string for all later instances.
        if (TextUtils.isEmpty(emptyMessage)) {
            emptyMessage = getString(R.string.no_data);
        }
    }

    final void requestData() {
        IncomeOrExpendList.Request request = new IncomeOrExpendList.Request();
        // Only the page number is set on the request; the traffic type travels to the call as a
        // separate argument.
        request.page = page;
        Log.info("TrafficDetailFragment", "request.page:" + request.page);
        Traffic.requestIncomeOrExpend(getActivity(),
                request, new TrafficDetailFragment$1(this), trafficType);
    }

    private void initAdapter() {
        if (getArguments() != null)
            trafficType = getArguments().getInt("key_is_traffic_in_or_out");
        // Starts empty so the adapter has a list before the first response arrives.
        results = new ArrayList<IncomeOrExpendList.Result>();
        adapter = new TrafficDetailAdapter(getActivity(), trafficType, results);
        refreshListView.setAdapter(adapter);
    }

    private void setListeners() {
        refreshListView.setOnRefreshListener(new TrafficDetailFragment$2(this));

        refreshListView
                .setOnLastItemVisibleListener(new TrafficDetailFragment$3(this));
        // only this list type opens the recharge query on item click
        if (trafficType == 1) {
            refreshListView.setOnItemClickListener(new TrafficDetailFragment$4(this));
        }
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
            // The 10 ms post defers onRefreshComplete onto the view's message queue, so it runs
            // after the current callback has returned; the null check covers calls made before
            // onCreateView has created the list.
            refreshListView.postDelayed(new TrafficDetailFragment$5(this), 10L);
        }
    }

}
