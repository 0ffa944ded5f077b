/*
 * Keeps one shared AMap location listener that records the latest position and place names for
 * later reads through the getters. enableMyLocation registers it for updates, and
 * onLocationChanged overwrites the stored coordinates, city and, on the non-GPS path, address,
 * district and province. stopLocation unregisters and destroys the proxy. Values stay at their
 * defaults of 0 and "" until the first callback.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;

public class MapLocationManager implements AMapLocationListener,LocationSource,AMap.OnMapLoadedListener {
	public static final int REOCODER_RESULT = 3000;
	public static final int ERROR = 1001;
	private LocationManagerProxy mAMapLocManager = null;
	private OnLocationChangedListener mListener;
	private String myAddress = "";
	private double locationLong = 0;
	private double locationLat = 0;
	private String currCity = "";
	private String district = "";
	private String province = "";

	public static MapLocationManager INSTANCE;

	private Activity context;

	private MapLocationManager(Activity context) {
		this.context = context;
	}

	/**
	 * Only the Activity passed on the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static MapLocationManager getInstance(Activity context) {
		if (INSTANCE == null) {
			INSTANCE = new MapLocationManager(context);
		}
		return INSTANCE;
	}

	/**
	 * 开启定位监听
	 */

	public void enableMyLocation() {
		// Asks the "lbs" provider for updates at most every 5000 ms and after 10 m of movement,
		// delivered to this object.
		mAMapLocManager = LocationManagerProxy.getInstance(context);
		mAMapLocManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * A "gps" fix updates only coordinates and city and clears the address, leaving district and
	 * province as they were; any other provider also notifies the map listener and reads the
	 * address from the "desc" extra.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		String provider = location.getProvider();
		location.setAccuracy(10);
		if (provider.equals("gps")&& location != null) {
			myAddress = "";
			locationLat = location.getLatitude();
			locationLong = location.getLongitude();
			currCity = location.getCity();
			Log.e("TradeCard", locationLat + "|" + locationLong);
		} else {
			if (mListener != null) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
			}
			if(location != null){
				Bundle locBundle = location.getExtras();
				if(locBundle!=null){
					Log.e("TradeCard", locationLat + "|" + locationLong);
					myAddress=locBundle.getString("desc");
					// Strips the "close to" resource text and appends the "near" text, so a null
					// description stores "" rather than "null".
					myAddress=myAddress!=null ? myAddress.replace(MainApplication.getInstance().getResources().getString(R.string.location_close_to), "")+MainApplication.getInstance().getResources().getString(R.string.location_near) :"";
					locationLat = location.getLatitude();
					locationLong = location.getLongitude();
					currCity = location.getCity();
					district = location.getDistrict();
					province = location.getProvince();
				}
			}
			deactivate();
		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void activate(OnLocationChangedListener arg0) {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Unregistering before destroy stops callbacks reaching this listener; a second call finds
		// null and only reassigns null.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	public String getAddress() {
		return myAddress;
	}

	public double getMapLat() {
		return locationLat;
	}

	public double getMapLong() {
		return locationLong;
	}

	public String getCity() {
		return currCity;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}
}
