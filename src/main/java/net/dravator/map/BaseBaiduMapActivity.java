/*
 * Runs a map screen that centers on the device's location and can turn the map center into an
 * address. onCreate creates the Handler, then initMapConfig starts the map manager, inflates the
 * layout, wires the buttons and builds the search object, and then getFirstLoc asks the location
 * client held by XHApp.getInstance() for a fix. Pressing the confirm button shows a progress
 * dialog and reverse-geocodes the map center. Either the search listener or a 7-second timer then
 * reports through onAddrResult, which subclasses override. The lifecycle methods pause, resume and
 * destroy the map view and the manager.
 */
package net.dravator.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.dravator.base.LocCallBackInterface;
import net.dravator.base.XHApp;
import net.dravator.haining.R;

/**
 * 
 * 百度地图Activity类
 * 
 * 
 */

public class BaseBaiduMapActivity extends Activity {
	BMapManager mBMapMan = null;
	public MapView mMapView = null;
	// 搜索相关
	MKSearch mMKSearch = null;
	/**
	 * The dialog is shared by the confirm click, the timeout runnable and onGetAddrResult.
	 * Whichever of the last two finds it still showing cancels it and reports, so only one of them
	 * reports for each click; the timer looks only at the dialog of its own click.
	 */
	ProgressDialog progressdialog;

	/**
	 * The timeout runnable is posted here, so it runs on the thread that ran onCreate.
	 */
	private Handler handler = null;

	private RelativeLayout mapTopLayout;
	private ImageView sure;
	private ImageView centerIcon;

	private static final String Tag = "BaseBaiduMapActivity";

	/**
	 * 地图解析位置
	 * 
	 * @param address
	 */
	public void onAddrResult(String address) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler();
		// initMapConfig must run first: getFirstLoc, and the subclass override of it, use
		// mMapView, which is assigned there.
		initMapConfig();
		getFirstLoc();
	}

	public void setTop(boolean tag) {
	}

	/**
	 * The three views are only assigned by findView during onCreate, so calling this earlier
	 * throws a NullPointerException.
	 */
	public void hideTop() {
		mapTopLayout.setVisibility(View.GONE);
		sure.setVisibility(View.GONE);
		centerIcon.setVisibility(View.GONE);
	}

	/**
	 * 定位一次
	 */
	public void getFirstLoc() {

		// The callback moves the map to every location it receives. The title's right button calls
		// this method again to recenter the map.
		XHApp.getInstance().setCallback(new LocCallBackInterface() {

			@Override
			public void notifyLocInfo(BDLocation loc) {

				if (loc != null) {
					// GeoPoint takes microdegrees. For example, latitude 30.5 becomes 30500000,
					// and the int cast drops any fraction.
					GeoPoint point = new GeoPoint(
							(int) (loc.getLatitude() * 1e6),
							(int) (loc.getLongitude() * 1e6));
					Log.d(Tag, "获得的坐标点 ： " + loc.getLatitude() + "    "
							+ loc.getLongitude());
					mMapView.getController().animateTo(point);
				}
			}
		});
		// The client is started here and stopped only in onDestroy.
		XHApp.getInstance().mLocationClient.start();
		XHApp.getInstance().mLocationClient.requestLocation();
	}

	private void findView() {
		AQuery aq = new AQuery(this);
		aq.id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		aq.id(R.id.ivTitleRight).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFirstLoc();
			}
		});

		mapTopLayout = (RelativeLayout) findViewById(R.id.base_map_top_layout);
		sure = (ImageView) findViewById(R.id.base_map_top_sure);
		centerIcon = (ImageView) findViewById(R.id.base_map_cener_icon);
	}

	private void initMapConfig() {

		mBMapMan = new BMapManager(getApplication());
		// The manager is initialized before setContentView inflates the layout that holds the
		// MapView.
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);

		setContentView(R.layout.base_baidumap_activity);
		// This must come before the listener setup below, because findView assigns sure.
		findView();

		mMapView = (MapView) findViewById(R.id.bmapsView);
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);

		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		MapController mMapController = mMapView.getController();
		// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		GeoPoint point = new GeoPoint((int) (39.915 * 1E6),
				(int) (116.404 * 1E6));
		// This fixed start point stays in view only until the first location callback animates the
		// map away.
		mMapController.setCenter(point);// 设置地图中心点
		mMapController.setZoom(16);// 设置地图zoom级别
		mMKSearch = new MKSearch();
		mMKSearch.init(mBMapMan, new MySearchListener());

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click replaces the shared dialog. The dialog cannot be cancelled by the
				// user, so only a result or the timer closes it.
				progressdialog = new ProgressDialog(BaseBaiduMapActivity.this);
				progressdialog.setMessage("正在努力获取地址信息");
				progressdialog.setCancelable(false);
				progressdialog.show();
				final ProgressDialog dialog = progressdialog;

				// 超时仍未返回则按解析失败处理
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// If the search result already cancelled this click's dialog, the timer
						// does nothing, so the address is not reported twice.
						if (dialog.isShowing()) {

							dialog.cancel();
							Log.d("BaseBaiduMapActivity", "时间到返回空");
							onAddrResult("无法解析地址");
						}
					}
				}, 7000);
				// Reverse-geocodes whatever point is at the center when the button is pressed. The
				// answer arrives in MySearchListener.onGetAddrResult.
				mMKSearch.reverseGeocode(mMapView.getMapCenter());
			}
		});

	}

	
	
	@Override
	protected void onDestroy() {
		Log.d("BaseBaiduMapActivity", "onDestory");
		// Setting mBMapMan to null afterwards makes the null guards in onPause and onResume skip
		// the destroyed manager.
		mMapView.destroy();
		XHApp.getInstance().mLocationClient.stop();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	/**
	 * Only address results are handled; every other search callback is ignored.
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {

			// A result that arrives after the 7-second timer has already closed the dialog is
			// dropped.
			if (progressdialog != null && progressdialog.isShowing()) {

				progressdialog.cancel();
				Log.d("BaseBaiduMapActivity", "解析返回");
				// A null result, or a null or empty address, is reported as the fallback text.
				if (res != null && res.strAddr != null
						&& !TextUtils.isEmpty(res.strAddr)) {

					onAddrResult(res.strAddr);
				} else {
					onAddrResult("无法解析地址");
				}

			}

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}
	}
}
