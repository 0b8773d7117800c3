package com.obralia.gulf.league.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class LocationUtil {

	/**
	 * Geocodes the address and returns the first result, or LatLng(0, 0) when nothing is found.
	 */
	public static LatLng parseByAddress(String address, Context context) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocationName(address, 1);
			if (addresses != null && !addresses.isEmpty()) {
				return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new LatLng(0, 0);
	}
}
