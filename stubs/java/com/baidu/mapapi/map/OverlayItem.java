/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayItem: a marked point; nothing draws
 * it.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

	public OverlayItem(GeoPoint point, String title, String snippet) {
	}
}
