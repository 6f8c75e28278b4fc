/*
 * Application base class holding process-wide state: the activity list used to close the app, an
 * image cache, shared lists and a Bundle, tab and animation flags, and the last known location.
 * onCreate sets up the image cache directory and starts the location client with its listener.
 * Only then does it publish itself through the static application field and create the handler.
 * Each location fix updates the coordinate and address strings, goes to the registered callback
 * and stops the client, so a later fix needs the client started again.
 */
package net.dravator.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinainternetthings.utils.App;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.cache.ImageCache;

public class XHApp extends App {

	/**
	 * Assigned in onCreate and null before that.
	 */
	public static XHApp application;

	private int tabPosition = 0;
	/**
	 * Filled by addActivityInstance; removeActivityInstance takes a destroyed activity out again, so
	 * exitApplicationFinish finishes the activities still alive.
	 */
	private List<Activity> alActivities = new ArrayList<Activity>();

	private boolean isStartAnimation = false;

	private ImageCache imageCache;
	public static final String SHAREUSERINFO = "share_userInfo";

	private List<Object> alObjects;

	private Bundle bundle;

	private int splitItem = 0;

	/**
	 * Created in onCreate, which runs on the main thread, so anything posted to it runs there.
	 */
	public static Handler handler;

	public static String TAG = "tag";

	private List<Object> alBrowseObjects = new ArrayList<Object>();

	/**
	 * Coordinates are stored as strings and stay "0" until the first fix arrives.
	 */
	private String Longitude = "0";

	private String Latitude = "0";

	private String Address = "";

	public LocationClient mLocationClient = null;

	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Called on every location update, even when the location is null.
	 */
	public LocCallBackInterface callback = null;
	
	private String requestparam;
	
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setCallback(LocCallBackInterface callback) {
		this.callback = callback;
	}
	
	public String getRequestparam() {
		return requestparam;
	}

	public void setRequestparam(String requestparam) {
		this.requestparam = requestparam;
	}

	public static XHApp getInstance() {
		return application;
	}

	public List<Object> getAlBrowseObjects() {
		return alBrowseObjects;
	}

	public void setAlBrowseObjects(List<Object> alBrowseObjects) {
		this.alBrowseObjects = alBrowseObjects;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		super.initImageCache(FilePathUtil.CACHE_IMG_DIR);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initBaiduLocOption();
		// The static instance is set only after the location client has started.
		application = this;

		imageCache = new ImageCache();
	 
		handler = new Handler();
	}

	/**
	 * Sets every option before start(), then asks for a location right away if the client reports
	 * it has started.
	 */
	private void initBaiduLocOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(900);
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public int getSplitItem() {
		return splitItem;
	}

	public void setSplitItem(int splitItem) {
		this.splitItem = splitItem;
	}

	public List<Object> getAlObjects() {
		return alObjects;
	}

	public void setAlObjects(List<Object> alObjects) {
		this.alObjects = alObjects;
	}

	public void addActivityInstance(Activity activity) {
		alActivities.add(activity);
	}

	public void removeActivityInstance(Activity activity) {
		alActivities.remove(activity);
	}

	/**
	 * 关闭整个应用
	 */
	public void exitApplicationFinish() {
		// Finishes the registered activities in the order they were added, skipping null entries.
		// The list itself is left unchanged.
		for (int i = 0; i < alActivities.size(); i++) {
			Activity activity = alActivities.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public int getTabPosition() {
		return tabPosition;
	}

	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}

	public boolean isStartAnimation() {
		return isStartAnimation;
	}

	public void setStartAnimation(boolean isStartAnimation) {
		this.isStartAnimation = isStartAnimation;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location leaves the stored values unchanged but is still passed to the
			// callback.
			if (location != null) {
				setLatitude(String.valueOf(location.getLatitude()));
				setLongitude(String.valueOf(location.getLongitude()));
				setAddress(location.getAddrStr());
			}
			if (callback != null) {
				callback.notifyLocInfo(location);
			}
			// Stopping after each fix makes every start a one-shot lookup.
			mLocationClient.stop();

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
