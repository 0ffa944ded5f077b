// Stand-in for the AMap SDK class LocationManagerProxy, which can't be had here.
package com.amap.api.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Turns fixes from Android's own LocationManager into AMapLocations.
 *
 * Provider rule: "lbs" (AMap's network location) listens to
 * LocationManager.NETWORK_PROVIDER; any other name ("gps", ...) is passed to
 * Android unchanged.
 *
 * Every fix is passed on: Android is asked with minTime 0 and minDistance 0,
 * and the caller's values are not used. Callbacks run on the main looper.
 *
 * The LocationManager is the application context's one, so a Robolectric test
 * feeds fixes through the application's LocationManager shadow.
 */
public class LocationManagerProxy {
	private static final String TAG = "LocationManagerProxy";
	/** AMap's provider name for network location. */
	private static final String LBS = "lbs";
	/** Extras keys read when Geocoder gives nothing. */
	private static final String KEY_CITY = "city";
	private static final String KEY_DISTRICT = "district";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_DESC = "desc";

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager locationManager;
	/** Each caller's listener and the Android listener that feeds it. */
	private final Map<AMapLocationListener, LocationListener> bridges =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/** One proxy per process until destory() is called. */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/**
	 * Starts fixes for the listener. A listener already registered is moved to
	 * the new provider. Failures (no such provider, no permission) are logged and
	 * no fixes come.
	 */
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, final AMapLocationListener listener) {
		if (listener == null || locationManager == null) {
			return;
		}
		removeUpdates(listener);
		final String androidProvider = LBS.equals(provider)
				? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener bridge = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location, androidProvider));
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		try {
			locationManager.requestLocationUpdates(androidProvider, 0, 0, bridge,
					Looper.getMainLooper());
			bridges.put(listener, bridge);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "no location provider " + androidProvider, e);
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission", e);
		}
	}

	/** Stops fixes for the listener. */
	public void removeUpdates(AMapLocationListener listener) {
		LocationListener bridge = bridges.remove(listener);
		if (bridge != null && locationManager != null) {
			locationManager.removeUpdates(bridge);
		}
	}

	/** Stops all fixes; the next getInstance() makes a new proxy. (sic, AMap's spelling) */
	public void destory() {
		List<AMapLocationListener> listeners =
				new ArrayList<AMapLocationListener>(bridges.keySet());
		for (AMapLocationListener listener : listeners) {
			removeUpdates(listener);
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * Copies the fix and adds the address parts: Geocoder's where it gives one,
	 * else the fix's extras "city", "district", "province", "desc". The address
	 * text goes into the extras under "desc".
	 */
	private AMapLocation toAMapLocation(Location fix, String provider) {
		AMapLocation location = new AMapLocation(fix);
		if (location.getProvider() == null) {
			location.setProvider(provider);
		}
		Bundle extras = fix.getExtras() != null ? new Bundle(fix.getExtras()) : new Bundle();
		String city = extras.getString(KEY_CITY);
		String district = extras.getString(KEY_DISTRICT);
		String province = extras.getString(KEY_PROVINCE);
		String desc = extras.getString(KEY_DESC);
		Address address = geocode(fix);
		if (address != null) {
			city = pick(address.getLocality(), city);
			district = pick(address.getSubLocality(), district);
			province = pick(address.getAdminArea(), province);
			desc = pick(addressText(address), desc);
		}
		location.setCity(city);
		location.setDistrict(district);
		location.setProvince(province);
		if (desc != null) {
			extras.putString(KEY_DESC, desc);
		}
		location.setExtras(extras);
		return location;
	}

	/** The first Geocoder address for the fix, or null. Runs on the calling thread. */
	@SuppressWarnings("deprecation")
	private Address geocode(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(
					fix.getLatitude(), fix.getLongitude(), 1);
			return found != null && !found.isEmpty() ? found.get(0) : null;
		} catch (IOException e) {
			Log.w(TAG, "geocoder failed", e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "geocoder refused the fix", e);
		}
		return null;
	}

	/** The address lines joined, or null if it has none. */
	private static String addressText(Address address) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			String line = address.getAddressLine(i);
			if (line != null) {
				text.append(line);
			}
		}
		return text.length() > 0 ? text.toString() : null;
	}

	private static String pick(String preferred, String fallback) {
		return preferred != null && preferred.length() > 0 ? preferred : fallback;
	}
}
