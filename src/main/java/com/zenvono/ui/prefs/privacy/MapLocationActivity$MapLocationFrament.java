/*
 * Map screen that either shows a location passed in by the caller or finds users' own position and
 * lets them send it. onCreateView sets up the title bar, the relocate button and the map, then
 * either draws the given point or starts the location client. Fixes arrive in the location
 * listener, which starts a reverse geocode whose places feed the address list. showLocation is the
 * shared drawing path for the initial point, each accepted fix and each chosen place, and it
 * updates the address and coordinates that the OK handler reads.
 */
package com.zenvono.ui.prefs.privacy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.markupartist.android.widget.ActionBar;

import com.zenvono.R;
import java.util.List;

/**
 * 位置发送界面Fragment
 */
@SuppressLint("ValidFragment")
class MapLocationActivity$MapLocationFrament extends Fragment
{

    /**
     * Created only in startLocating, so it stays null while an initial location is shown;
     * onDestroyView checks for that.
     */
    LocationClient locationClient;
    MapLocationActivity$MapLocationFrament$LocationListener locationListener;
    BaiduMap map;
    MapView mapView;
    ActionBar actionBar;
    String address;
    /**
     * Set in onCreateView from a dimension resource, negated.
     */
    int infoWindowOffset;
    Button confirmButton;
    /**
     * The latest accepted fix, or a blank BDLocation when an initial location is shown;
     * showLocation writes coordinates into it, so it must be non-null before showLocation runs.
     */
    BDLocation location;
    /**
     * Null until the first reverse geocode answer, and again after relocate is pressed.
     */
    List<PoiInfo> poiList;
    MapLocationActivity$MapLocationFrament$PopViewHolder popViewHolder;
    final MapLocationActivity activity;//父Activity
    /**
     * Becomes true once a fix with an address is accepted; the OK handler refuses to send until
     * then.
     */
    boolean hasLocation = false;
    ActionBar.CustomAddButtonActionListener addButtonListener = new MapLocationActivity$MapLocationFrament$1(this);
    GeoCoder geoCoder = GeoCoder.newInstance();
    /**
     * Radius used for the accuracy circle and the bubble text; it stays 50 until a fix replaces
     * it, and it is never replaced when an initial location is shown.
     */
    int accuracy = 50;
    OnGetGeoCoderResultListener geoCoderListener = new MapLocationActivity$MapLocationFrament$3(this);
    View.OnClickListener popClickListener = new MapLocationActivity$MapLocationFrament$4(this);

    MapLocationActivity$MapLocationFrament(MapLocationActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_map_location, null);
        // getDimension returns pixels as a float, which is cast to an int and then negated; for
        // example, 42.5 becomes -42.
        infoWindowOffset = -(int) getActivity().getResources().getDimension(R.dimen.map_pop_offset);
        mapView = (MapView) contentView.findViewById(R.id.map_view);
        actionBar = (ActionBar) contentView.findViewById(R.id.ActionBar);
        actionBar.setTitle(getResources().getString(R.string.map_location_title));
        confirmButton = (Button) contentView.findViewById(R.id.map_relocate_btn);
        confirmButton.setOnClickListener(new MapLocationActivity$MapLocationFrament$2(this));
        if (activity.hasInitialLocation)
        {
            //查看已有位置时不需要重新定位按钮
            confirmButton.setVisibility(View.GONE);
        } else
        {
            // Progress and the OK button appear only in locating mode; the listener hides progress
            // once a fix with an address arrives.
            actionBar.setProgressBarVisibility(View.VISIBLE);
            actionBar.addButtonAction(new ActionBar.CustomAddButton(addButtonListener, R.drawable.title_bar_button_bg, R.string.dialog_ok));
        }
        actionBar.setHomeAction(new MapLocationActivity$MapLocationFrament$BackAction(this, R.drawable.title_bar_back));
        // map must be set here, before showLocation or any location callback uses it.
        map = mapView.getMap();
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        map.getUiSettings().setCompassEnabled(false);
        // Enables the my-location layer that showLocation feeds through setMyLocationData.
        map.setMyLocationEnabled(true);
        if (activity.hasInitialLocation)
        {
            // A blank BDLocation gives showLocation an object to write the given coordinates into;
            // this mode has no OK button, so nothing sends it.
            location = new BDLocation();
            showLocation(new LatLng(activity.latitude, activity.longitude), activity.address);
        } else
        {
            //开始获得位置
            startLocating();
        }
        return contentView;
    }

    @Override
    public void onPause()
    {
        // MapView needs its host's pause and resume passed on to it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        geoCoder.destroy();//销毁编码/反编码
        if (locationClient != null)
        {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        // The location layer is turned off before the map view is destroyed.
        map.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroyView();
    }

    //开始定位
    private void startLocating()
    {
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationListener = new MapLocationActivity$MapLocationFrament$LocationListener(this);
        // The listener is registered before start, so the first fix is delivered to it.
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//需要地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("bd09ll");//返回百度经纬度坐标
        option.setScanSpan(5000);//每隔5秒定位一次
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Draws latLng as the my-location point, centers the map on it at zoom 17 and shows the
     * address bubble above it. It also records the address and coordinates on this fragment for
     * the OK handler, so location and map must already be set.
     */
    public void showLocation(LatLng latLng, String address)
    {
        MyLocationData data = new MyLocationData.Builder()
            .accuracy(accuracy)
            .latitude(latLng.latitude)
            .longitude(latLng.longitude)
            .build();

        // The address is stored even when it is null; the OK handler turns an empty address into
        // an empty string.
        this.address = address;

        //位置信息设置为屏幕中心
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        map.setMyLocationData(data);
        // Zoom 17 matches the zoom of the static image request built when sending.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17.0F));
        // Any earlier bubble is hidden before the new one is shown at the new point.
        map.hideInfoWindow();

        // The bubble view is built on the first call only; later calls reuse it and only update
        // its texts and position.
        if (popViewHolder == null)
        {
            popViewHolder = new MapLocationActivity$MapLocationFrament$PopViewHolder(this);
            popViewHolder.view = getActivity().getLayoutInflater().inflate(R.layout.map_location_pop, null);
            if (activity.hasInitialLocation)
            {
                //隐藏箭头
                popViewHolder.view.findViewById(R.id.pop_arrow).setVisibility(View.GONE);
            } else
            {
                // Only in locating mode does a tap on the bubble open the list of nearby places.
                popViewHolder.view.setOnClickListener(popClickListener);
            }
            popViewHolder.radiusText = (TextView) popViewHolder.view.findViewById(R.id.pop_radius);
            popViewHolder.addressText = (TextView) popViewHolder.view.findViewById(R.id.pop_address);
        }

        if (activity.hasInitialLocation)
        {
            //有初始位置时隐藏定位精度
            popViewHolder.radiusText.setVisibility(View.GONE);
        } else
        {
            popViewHolder.radiusText.setVisibility(View.VISIBLE);
        }

        popViewHolder.addressText.setText("" + address);
        // The radius text is filled from accuracy as it is at this call, even when the text is
        // hidden.
        popViewHolder.radiusText.setText(getResources().getString(R.string.map_location_radius, Integer.valueOf(accuracy)));

        //负偏移使气泡显示在定位点上方
        InfoWindow window = new InfoWindow(popViewHolder.view, latLng, infoWindowOffset);
        map.showInfoWindow(window);
    }
}
