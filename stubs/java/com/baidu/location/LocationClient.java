/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: a fix is Android's last
 * known location (GPS, then network, then passive) with its address from Geocoder, looked up on a
 * worker thread and handed to the listeners on the main thread while the client is started. No
 * known location gives no callback.
 */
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

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private volatile boolean started = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private static Geocoder geocoder;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** The one Geocoder that location and map search ask for addresses. */
	public static synchronized Geocoder geocoder(Context context) {
		if (geocoder == null) {
			geocoder = new Geocoder(context.getApplicationContext());
		}
		return geocoder;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	/**
	 * 定位一次，结果在主线程回调
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				final BDLocation location = getFix();
				if (location == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 已停止的客户端不再回调
						if (!started) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	private BDLocation getFix() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				last = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				last = null;
			} catch (IllegalArgumentException e) {
				last = null;
			}
			if (last != null) {
				break;
			}
		}
		if (last == null) {
			return null;
		}
		String addr = "";
		try {
			List<Address> list = geocoder(context).getFromLocation(
					last.getLatitude(), last.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
				addr = list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// 无法解析地址时地址为空
		}
		return new BDLocation(last.getLatitude(), last.getLongitude(), addr);
	}
}
