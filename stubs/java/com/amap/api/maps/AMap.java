// Stand-in for the AMap SDK class AMap, which can't be had here.
package com.amap.api.maps;

/** Only the nested listener type that callers use; there is no map here. */
public final class AMap {
	private AMap() {
	}

	/** Told when the map has finished loading. */
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}
}
