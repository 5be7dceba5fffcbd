/*
 * The position is read once, at construction, and never refreshed. If both providers return null,
 * canGetLocation reports false and the getters return 0 instead of throwing, so callers need
 * canGetLocation to tell a real 0,0 from no position.
 */
package com.selreria.greethumb;

import android.content.Context;
import android.location.LocationManager;

/**
 * The phone's last known position: GPS, else the network's.
 */
public class Location {

	private android.location.Location location;

	public Location(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
