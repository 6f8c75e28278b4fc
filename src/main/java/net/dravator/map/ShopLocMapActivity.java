/*
 * Shows a single marker at coordinates passed in the "la" and "lo" intent extras. It hides the top
 * bar and confirm controls, and overrides getFirstLoc so the device location is never used. The
 * base onCreate calls getFirstLoc after initMapConfig, so mMapView already exists when the
 * override runs.
 */
package net.dravator.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.dravator.haining.R;

/***
 * 显示商家的位置
 * 
 * 此Activity启动时 需要传递 
 * 经纬度：la,lo  
 * 
 *
 */
public class ShopLocMapActivity extends BaseBaiduMapActivity {

	private static final String Tag = "ShopLocMapActivity";
	private double lo = 0.0;
	private double la = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hideTop works here because super.onCreate has already assigned the views.
		hideTop();
	}

	@Override
	public void getFirstLoc() {
		// Missing extras leave both values at 0.0, so the marker is placed at latitude 0,
		// longitude 0.
		if (getIntent() != null && getIntent().getExtras() != null) {
			lo = getIntent().getExtras().getDouble("lo", 0.0);
			la = getIntent().getExtras().getDouble("la", 0.0);
			Log.d(Tag, "获得的坐标点 ： " + la + "    " + lo);
		}

		// The values are converted to microdegrees; for example, la 30.5 becomes 30500000.
		GeoPoint point = new GeoPoint((int) (la * 1e6), (int) (lo * 1e6));
		
		this.mMapView.getController().setCenter(point);

		
		Drawable marker = getResources().getDrawable(R.drawable.map_position);
		ItemizedOverlay<OverlayItem> itemoverlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);
		OverlayItem item = new OverlayItem(point,
				"0", "0");
		itemoverlay.addItem(item);
		// The overlays are cleared first because the title's right button calls this method again,
		// and without the clear each call would add another marker.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemoverlay);

	}

}
