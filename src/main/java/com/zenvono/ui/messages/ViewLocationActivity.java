package com.zenvono.ui.messages;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;

/**
 * Shows a location someone sent in a chat: the map centred on it with the spot marked, and its
 * address. The LocationMessage comes in the "location" extra.
 */
public class ViewLocationActivity extends SherlockFragmentActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_location);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(R.string.view_location_title);
		actionBar.setHomeAction(new ActionBar.FinishAction(this, R.drawable.title_back));

		LocationMessage location = (LocationMessage) getIntent().getSerializableExtra("location");
		mapView = (MapView) findViewById(R.id.map_view);
		TextView addressView = (TextView) findViewById(R.id.location_address);
		if (location == null) {
			finish();
			return;
		}
		addressView.setText(location.getAddress());
		LatLng point = new LatLng(location.getLat(), location.getLon());
		mapView.getMap().setMyLocationEnabled(true);
		mapView.getMap().setMyLocationData(new MyLocationData.Builder().latitude(location.getLat())
				.longitude(location.getLon()).build());
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
