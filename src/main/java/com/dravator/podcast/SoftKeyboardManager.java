/*
 * Shows and hides the soft keyboard through one shared instance. The InputMethodManager is looked
 * up from the first context passed to either method and reused for every later call.
 */
package com.dravator.podcast;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示
 *
 */
public class SoftKeyboardManager {
	private static SoftKeyboardManager softKeyboardManager;
	private InputMethodManager inputMethodManager;

	/**
	 * 私有构造方法
	 */
	private SoftKeyboardManager() {

	}

	public static SoftKeyboardManager getInstance() {
		// Creates the instance lazily on the first call.
		if (softKeyboardManager == null) {
			softKeyboardManager = new SoftKeyboardManager();
		}
		return softKeyboardManager;
	}

	public void hideSoftKeyboard(Context context, IBinder windowToken) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

	public void showSoftKeyboard(Context context, IBinder token) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
