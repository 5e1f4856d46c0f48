// Stand-in for the Baidu location SDK (a device). It reads the device's last known position from
// Android's LocationManager (GPS when setOpenGps(true), then the network provider) and hands it to
// the registered listeners on start() and then every scanSpan ms (once when scanSpan < 1000).
// Without a fix, or without the location permission, nothing is delivered. Addresses come from
// android.location.Geocoder when setIsNeedAddress(true) and a geocoder is present.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = locate();
			if (fix != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			if (option.openGps) {
				best = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (best == null) {
				best = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// provider not present on this device
		}
		if (best == null) {
			return null;
		}
		String addr = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
					addr = list.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
				addr = null;
			}
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), addr);
	}
}
