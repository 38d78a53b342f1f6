/*
 * Returns the last location known to the network provider, with no new location request.
 */
package com.galvovex.jiangsudianli.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {

	/** 网络定位的最后位置，没有或无权限时为null */
	public static Location getLocation(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}
}
