package com.google.android.gms.maps;

/** Stand-in for Google Maps' UI settings: the map draws no controls. */
public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
