/*
 * Invisible hop for notification taps: it passes its own intent to PushSkipToActivityUtil, which
 * starts the target and finishes this activity.
 */
package net.dravator.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * 点击通知后的中转页面，根据推送参数跳转到对应页面
 */
public class SkipToActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushSkipToActivityUtil.skipToActivity(this);
	}

}
