/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapController: keeps the map centre and
 * zoom level (animateTo moves the centre at once).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	GeoPoint center;
	float zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public float setZoom(float zoom) {
		this.zoom = zoom;
		return zoom;
	}
}
