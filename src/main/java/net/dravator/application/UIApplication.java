/*
 * Application subclass that adds a push cache and a static accessor; getInstance returns null
 * until onCreate has run.
 */
package net.dravator.application;

import net.dravator.base.XHApp;
import net.dravator.push.PushCache;

public class UIApplication extends XHApp {

	public PushCache getPushCache() {
		return pushCache;
	}

	private boolean hasOpenApp = false;
	private PushCache pushCache = new PushCache();
	private static UIApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static UIApplication getInstance() {
		return app;
	}

}
