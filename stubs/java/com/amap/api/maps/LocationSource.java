// Stand-in for the AMap SDK interface LocationSource, which can't be had here.
package com.amap.api.maps;

import android.location.Location;

/** A source of locations for a map's "my location" dot. */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	/** Takes the fixes that a LocationSource passes on. */
	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
