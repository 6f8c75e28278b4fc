/*
 * Model of the launch screens: how long the full-screen ad stays before the home screen opens.
 */
package net.dravator.launch;

import android.content.Context;

public class Data {

	// 广告页停留时间(毫秒)
	private static final int ADVERTISEMENT_DELAY = 3000;

	public Data(Context context){
	}

	public int getAdvertisementDelay(){
		return ADVERTISEMENT_DELAY;
	}

}
