// Stand-in for the AMap SDK class AMapLocation, which can't be had here.
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix with AMap's address parts. The address text sits in the
 * extras Bundle under "desc". City, district and province are never null;
 * an unknown part is "".
 */
public class AMapLocation extends Location {
	private String city = "";
	private String district = "";
	private String province = "";

	/** Copies the fix (provider, time, coordinates, accuracy, extras). */
	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city != null ? city : "";
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district != null ? district : "";
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province != null ? province : "";
	}
}
