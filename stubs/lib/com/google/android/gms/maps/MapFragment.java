// Stand-in for Google Maps' MapFragment (Google Play services can't run here): a platform Fragment whose view is
// a plain TextView that shows what its GoogleMap was told.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setPadding(24, 24, 24, 24);
		map.setView(view);
		return view;
	}

	/**
	 * Never null here; Google Maps' getMap gives null while the map is not ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
