// Stand-in for the Baidu location SDK: one location result, built from an Android Location.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	/** Baidu result codes: 61 = GPS fix, 161 = network fix */
	private static final int TYPE_GPS = 61;
	private static final int TYPE_NETWORK = 161;

	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	/** time of the fix */
	public String a() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime()));
	}

	/** latitude */
	public double b() {
		return location.getLatitude();
	}

	/** longitude */
	public double c() {
		return location.getLongitude();
	}

	/** speed */
	public float d() {
		return location.getSpeed();
	}

	/** radius (accuracy in meters) */
	public float e() {
		return location.getAccuracy();
	}

	/** location type */
	public int f() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
	}

	/** number of satellites used */
	public int g() {
		return location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
	}

	/** address; the stand-in does no reverse geocoding */
	public String h() {
		return null;
	}
}
