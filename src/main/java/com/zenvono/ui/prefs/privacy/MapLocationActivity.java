/*
 * Activity that hosts the map screen. onCreate closes the activity if the map library is not
 * initialized. Otherwise it adds the map fragment and reads optional lat, lon and address extras;
 * a latitude other than -1 switches the screen to view-only mode. showAddressList lays the address
 * list over the map on the back stack, and selectAddress records the chosen index and redraws the
 * map at that place.
 */
package com.zenvono.ui.prefs.privacy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.utils.ToastHelper;

import java.util.List;

public class MapLocationActivity extends SherlockFragmentActivity{

	/**
	 * Read by both fragments to choose between viewing a given point and locating users.
	 */
	boolean hasInitialLocation = false;
	double latitude,longitude;
	String address;
	MapLocationActivity$MapLocationFrament fragment;
	/**
	 * Index of the place last chosen from the list, or -1 for none; it is passed to each new list
	 * so the row stays checked, and relocate resets it.
	 */
	int selectedIndex = -1;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built here with this activity and have no empty constructor, so the
		// saved ones are not restored; the map fragment is added again below.
		super.onCreate(null);
		setContentView(R.layout.activity_location);
		
		if(MyApplication.mapInitialized == false){
			this.finish();
			ToastHelper.show(this, R.string.map_unavailable_tips, Toast.LENGTH_LONG);
		}else{
			//初始化布局
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragment = new MapLocationActivity$MapLocationFrament(this);
			ft.add(R.id.container, fragment);
			// commit is asynchronous, so the fragment's onCreateView runs after the extras below
			// are read and hasInitialLocation is set.
			ft.commit();
			
			//如果传入了位置参数则接收
			latitude = getIntent().getDoubleExtra("lat", -1);
			longitude = getIntent().getDoubleExtra("lon", -1);
			address = getIntent().getStringExtra("address");
			
			// -1 is the default when no lat extra is given, so any passed latitude other than
			// exactly -1 counts as an initial location; longitude is not checked.
			if(latitude != -1){//有传入位置，标记状态
				hasInitialLocation = true;
			}
        }
	}
	
	/**
	 * 显示位置列表（搜索出来的位置列表）
	 */
	final void showAddressList(List<PoiInfo> addresses){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A new list fragment is created on each call, given the current selectedIndex so that the
		// previous choice stays checked.
		MapLocationActivity$AddressListFragment popFragment = new MapLocationActivity$AddressListFragment(this,addresses,selectedIndex);
		ft.add(R.id.container, popFragment);
	    // The back-stack entry lets the back key, the list's back action and a row tap all remove
	    // the list with popBackStack.
	    ft.addToBackStack("");
		ft.commit();
	}
	
	final void selectAddress(PoiInfo info,int index){
		selectedIndex = index;
		// The PoiInfo supplies the point and address; showLocation moves the dot and the bubble
		// and updates the fragment's address and coordinates for sending.
		fragment.showLocation(info.location,info.address);
	}
}
