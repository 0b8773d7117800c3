/*
 * Shows a map centred on one position with a marker, for a match venue or for the device.
 * initLayout takes the position from the launching intent: "lat"/"long" strings first, then a
 * "Stadium" text resolved by LocationUtil, and only when both are absent the device location. In
 * that last case getCurrentLocation registers a network-provider listener that moves the camera as
 * fixes arrive, and onDestroy unregisters it. The listener, manager and last fix are static, so a
 * fix from an earlier instance is still seen by a later one.
 */
package com.obralia.gulf.league.view.matches;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.obralia.gulf.league.R;
import com.obralia.gulf.league.base.BaseActivity;
import com.obralia.gulf.league.util.LocationUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("ShowToast")
public class MapActivity extends BaseActivity {
	private GoogleMap mMap;

	/**
	 * Static, so it outlives this activity; set only by getCurrentLocation and removed from the
	 * manager in onDestroy.
	 */
	private static LocationListener locListener;
	private static LocationManager locManager;
	/**
	 * Last fix from the listener; null until the first update, and kept across instances of this
	 * screen.
	 */
	private static Location currentLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initLayout();
	}

	@SuppressLint("NewApi")
	public void initLayout() {
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Only a fix already received, by this or an earlier instance, turns on the my-location
		// layer.
		if (currentLocation != null) {
			mMap.setMyLocationEnabled(true);
		}
		String strLat = getIntent().getStringExtra("lat");
		String strLong = getIntent().getStringExtra("long");
		String strAddress = getIntent().getStringExtra("Stadium");
		LatLng latlong;
		if (strLat != null && strLong != null) {
			// parseDouble throws NumberFormatException on text that is not a number, such as
			// "25,2".
			double latitude = Double.parseDouble(strLat);
			double longitude = Double.parseDouble(strLong);
			latlong = new LatLng(latitude, longitude);
		} else if (strAddress != null) {
			latlong = LocationUtil.parseByAddress(strAddress, this);
		} else {
			// Reads the last stored fix, or 0,0 before any fix came. The request registered here
			// delivers its updates later, through the listener, which then moves the camera.
			getCurrentLocation();
			latlong = currentLocation == null ? new LatLng(0, 0)
					: new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		}
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 12f));
		// When only coordinates were passed, strAddress is null and the marker has no title.
		mMap.addMarker(new MarkerOptions().position(latlong).title(strAddress));
	}

	@Override
	protected void onDestroy() {
		// The updates stop with this screen, so the listener no longer holds it and its map.
		if (locListener != null) {
			locManager.removeUpdates(locListener);
		}
		super.onDestroy();
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button navigates one level up in the application structure.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getCurrentLocation() {
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				// Each update overwrites the shared fix and zooms closer, 15 against the 12 used
				// at start.
				currentLocation = location;
				CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(
						new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15);
				mMap.animateCamera(camera);
			}
		};
		// A minimum time and distance of 0 ask for every update the provider sends.
		locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
	}
}
