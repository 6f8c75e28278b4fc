/*
 * The app's default SharedPreferences (login name, password, card data).
 */
package net.dravator.base.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.dravator.base.XHApp;

public class Settings {

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(XHApp.getInstance());
	}

}
