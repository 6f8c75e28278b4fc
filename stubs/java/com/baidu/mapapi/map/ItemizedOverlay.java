/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.ItemizedOverlay: an overlay of items
 * sharing one marker drawable, kept in a list.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private Drawable marker;
	private MapView mapView;
	private List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(T item) {
		items.add(item);
	}
}
