/*
 * Holds a marker's fixed position and title; its info window's visibility is only a flag here.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** Stand-in for a Google Maps marker: its position, title and whether its info window shows. */
public class Marker {

	private final GoogleMap map;
	private final String id;
	private final LatLng position;
	private final String title;
	private boolean infoWindowShown;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.position;
		this.title = options.title;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		map.infoWindowFor(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
