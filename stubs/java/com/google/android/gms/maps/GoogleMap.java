package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps, which can't be had here. It draws nothing; it keeps the camera
 * position, the markers and the listeners it is given, and clickMarker and clickInfoWindow let a
 * run tap them as a person would.
 */
public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * This does nothing in the stub, whereas Google Maps turns on the my-location layer here.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + markers.size(), options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/** A tap on the marker: its listener, or else the default, which shows its info window. */
	public void clickMarker(Marker marker) {
		// Unlike Google Maps, the stub's default only shows the info window and does not move the
		// camera to the marker.
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	/** A tap on the marker's info window, where it is shown. */
	public void clickInfoWindow(Marker marker) {
		if (marker.isInfoWindowShown() && onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** Called by a marker whose info window opens: the adapter makes its view. */
	public View infoWindowFor(Marker marker) {
		// The stub asks only getInfoWindow and ignores getInfoContents, which Google Maps falls
		// back on when getInfoWindow returns null.
		return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
	}
}
