// Stand-in for Google Maps' GoogleMap (Google Play services and its map servers can't run here): it draws no
// map; its view, a plain TextView, lists what the map was told: the camera target and zoom, and each marker.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private TextView view;
	private CameraUpdate camera;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private boolean myLocationEnabled;

	void setView(TextView view) {
		this.view = view;
		show();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		show();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	/**
	 * Jumps at once here, just as moveCamera does; Google Maps animates the camera move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Returns nothing here; Google Maps' addMarker returns the new Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (camera != null) {
			text.append(camera).append('\n');
		}
		for (MarkerOptions marker : markers) {
			text.append(marker).append('\n');
		}
		if (myLocationEnabled) {
			text.append("My location shown\n");
		}
		view.setText(text.toString().trim());
	}
}
