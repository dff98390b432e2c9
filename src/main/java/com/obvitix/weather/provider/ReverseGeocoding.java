package com.obvitix.weather.provider;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

/**
 * Turns a latitude and longitude into an address through the device's geocoder. The fields stay
 * null when the geocoder knows nothing of the place or fails.
 */
public class ReverseGeocoding {
	private String address1;
	private String address2;
	private String city;

	public void getAddress(String latitude, String longitude) {
		try {
			Geocoder geocoder = new Geocoder(ActivityThread.currentApplication(), Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude),
					Double.parseDouble(longitude), 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				address1 = address.getAddressLine(0);
				address2 = address.getSubLocality();
				city = address.getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}
}
