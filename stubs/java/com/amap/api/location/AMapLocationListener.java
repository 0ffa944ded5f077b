// Stand-in for the AMap SDK interface AMapLocationListener, which can't be had here.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives fixes from LocationManagerProxy. The proxy calls only
 * onLocationChanged(AMapLocation) for fixes; the status and provider
 * callbacks come from LocationListener.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
