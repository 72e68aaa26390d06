// Stand-in for the Baidu location SDK: location client that reports Android's last known
// location (gps, then network, then passive provider) to its listeners on the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** sets the options */
	public void a(LocationClientOption option) {
		this.option = option;
	}

	/** registers a listener */
	public void b(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/** is started */
	public boolean c() {
		return started;
	}

	/** starts the client and reports a location */
	public void d() {
		started = true;
		postReport();
	}

	/** requests a location: 0 when a report was scheduled, 1 when the client is not started */
	public int b() {
		if (!started) {
			return 1;
		}
		postReport();
		return 0;
	}

	/** stops the client */
	public void e() {
		started = false;
	}

	private void postReport() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				Location last = lastKnownLocation();
				BDLocation report = last != null ? new BDLocation(last) : null;
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.a(report);
				}
			}
		});
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		for (String provider : PROVIDERS) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider does not exist on this device
			}
		}
		return null;
	}
}
