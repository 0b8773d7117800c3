/*
 * Looks up an address with Geocoder and returns the first match as a LatLng, falling back to (0,
 * 0). On API 33 and up the lookup answers through a listener and a latch makes the call wait.
 * Below that, the call blocks directly.
 */
package com.obralia.gulf.league.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationUtil {

	/**
	 * Geocodes the address and returns the first result, or LatLng(0, 0) when nothing is found.
	 * From Android 13 on, the geocoder answers through a listener, which this waits for.
	 */
	public static LatLng parseByAddress(String address, Context context) {
		// A one-element array lets the anonymous listener write the result. It starts at (0, 0) so
		// that every failure path returns that value.
		final LatLng[] found = {new LatLng(0, 0)};
		Geocoder geocoder = new Geocoder(context);
		try {
			if (Build.VERSION.SDK_INT >= 33) {
				final CountDownLatch done = new CountDownLatch(1);
				geocoder.getFromLocationName(address, 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						found[0] = first(addresses, found[0]);
						// Counting down only after the result is stored lets the waiting thread
						// read the new value.
						done.countDown();
					}

					@Override
					public void onError(String errorMessage) {
						// On error the latch is released with the default still in place.
						done.countDown();
					}
				});
				// After 10 seconds the wait gives up and returns whatever found holds by then,
				// normally (0, 0).
				done.await(10, TimeUnit.SECONDS);
			} else {
				// An IOException from the blocking call skips this assignment, so the default is
				// returned.
				found[0] = first(geocoder.getFromLocationName(address, 1), found[0]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return found[0];
	}

	private static LatLng first(List<Address> addresses, LatLng none) {
		// A null or empty result keeps the fallback passed in.
		if (addresses == null || addresses.isEmpty()) {
			return none;
		}
		return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
	}
}
