/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener: receives fixes from
 * LocationClient on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation poiLocation);
}
