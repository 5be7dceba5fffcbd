package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' fragment, which can't be had here: an empty view (the framework gives
 * it the id of its fragment tag) and one GoogleMap that draws nothing.
 */
public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * The stub never returns null, whereas Google Maps returns null until the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
