/*
 * 地图选址: the base map with its confirm button; the address found at the map's centre goes back
 * to the caller (AddShopActivity) as the extras "address", "lat" and "lng".
 */
package net.dravator.map;

import android.content.Intent;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.dravator.base.utils.ToastView;

public class SelectAddrMapActivity extends BaseBaiduMapActivity {

	@Override
	public void onAddrResult(String address) {
		// 解析失败时留在地图上, 可以移动后再试
		if ("无法解析地址".equals(address)) {
			ToastView.showToast(address);
			return;
		}
		GeoPoint center = mMapView.getMapCenter();
		Intent data = new Intent();
		data.putExtra("address", address);
		data.putExtra("lat", center.getLatitudeE6() / 1e6 + "");
		data.putExtra("lng", center.getLongitudeE6() / 1e6 + "");
		setResult(RESULT_OK, data);
		finish();
	}
}
