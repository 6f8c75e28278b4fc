/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.MKSearch: reverseGeocode asks
 * Android's Geocoder on a worker thread and reports to onGetAddrResult on the main thread, with
 * error 0 and the address, or a null result and a non-zero error when there is none.
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKSearch {

	private BMapManager manager;
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint point) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String addr = null;
				try {
					List<Address> list = com.baidu.location.LocationClient.geocoder(manager.getContext()).getFromLocation(
							point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
					if (list != null && !list.isEmpty()) {
						addr = list.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					addr = null;
				}
				final MKAddrInfo info;
				final int error;
				if (addr != null && addr.length() > 0) {
					info = new MKAddrInfo();
					info.strAddr = addr;
					error = 0;
				} else {
					info = null;
					error = 1;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onGetAddrResult(info, error);
					}
				});
			}
		}).start();
		return 0;
	}
}
