package com.cydaza.lib;

import android.location.Address;

/**
 * The place name of a location fix, as the geocoder resolved it.
 */
public class GpsAddress {
	public final Address address;

	public GpsAddress(Address address) {
		this.address = address;
	}
}
