/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapController: keeps the map centre
 * (animateTo moves it at once); the zoom level is not kept.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	GeoPoint center;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public float setZoom(float zoom) {
		return zoom;
	}
}
