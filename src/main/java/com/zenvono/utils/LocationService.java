/*
 * Wraps the Baidu location SDK. startLocation builds a LocationClient with the shared option,
 * registers an inner adapter and starts periodic requests; the adapter forwards each fix that has
 * an address to the caller's LocationListener. Because startLocation first calls stopLocation,
 * only the latest listener stays registered.
 */
package com.zenvono.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.zenvono.MyApplication;

public class LocationService {
	
	private static LocationService instance;
	
	private static Context context = MyApplication.getAppContext();
	
	private LocationClient client;
	private BDLocation locationListener;
	private LocationClientOption option;
	private LocationClient sharedClient = null;
	private Object lock = new Object();
	public LocationService(Context myContext) {
		synchronized (lock) {
			if (sharedClient == null) {
				sharedClient = new LocationClient(myContext);
				sharedClient.setLocOption(getLocationOption());
			}
		}
	}
	public static LocationService getInstance()
	{
		if(instance == null)
		{
			instance = new LocationService(context);
		}
		return instance;
	}
	
	public LocationClientOption getLocationOption() {
		initOption();
		return option;
	}
	
	public void stopLocation()
	{
		// Acts only after a startLocation call has set both client and adapter; before that it
		// does nothing.
		if (null != client)
		{
			if (null != locationListener)
			{
				client.unRegisterLocationListener(locationListener);
				client.stop();
			}
		}
	}
	public void startLocation(LocationListener listener)
	{
		stopLocation();
	    client = new LocationClient(context);
		locationListener = new BDLocation(listener);
		client.registerLocationListener(locationListener);
		initOption();
		client.setLocOption(option);
		client.start();
	}

	/**
	 * Built once and reused, so edits here take effect only on first creation; requests repeat
	 * every 3000 ms in high-accuracy mode with bd09ll coordinates.
	 */
	private void initOption() {
		if(option == null)
		{
			option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
			option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
			option.setScanSpan(3 * 1000);//设置发起定位请求的间隔时间为3000ms
			option.setIsNeedAddress(true);//返回的定位结果包含地址信息
			option.setIsNeedLocationDescribe(true);//返回的定位结果包含地址描述信息
			option.setNeedDeviceDirect(false);//返回的定位结果不包含手机机头的方向
			option.setLocationNotify(false);//GPS有效时不按照1S/1次频率输出GPS结果
			option.setIgnoreKillProcess(true);//客户端退出时,不中断定位SDK进程
			option.setIsNeedLocationDescribe(true);//需要地址位置描述
			option.setIsNeedLocationPoiList(true);//需要POI结果
			option.SetIgnoreCacheException(false);//收集Crash信息
		}
	}
	
	public interface LocationListener
	{
		public void onLocation(float longitude,float latitude);
	}

	/**
	 * This adapter's name hides the SDK class BDLocation, which is why onReceiveLocation spells
	 * the SDK type out in full.
	 */
	class BDLocation implements BDLocationListener {
		
		LocationListener listener;
		
		BDLocation(LocationListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onReceiveLocation(com.baidu.location.BDLocation location) {
			// Fixes without an address string are dropped; accepted coordinates are narrowed from
			// double to float and passed longitude first.
			if(location == null || TextUtils.isEmpty(location.getAddrStr())) {
				return;
			}
			final LatLng ptCenter = new LatLng(location.getLatitude(),location.getLongitude());
			if(ptCenter != null && listener != null) 
			{
				listener.onLocation((float)ptCenter.longitude, (float)ptCenter.latitude);
			}
		}
	}
    
}
