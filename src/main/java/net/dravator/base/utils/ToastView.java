/*
 * Shows a short toast with the app's own toast layout, using the application context.
 */
package net.dravator.base.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.dravator.base.R;
import net.dravator.base.XHApp;

public class ToastView {

	public static void showToast(String msg) {
		XHApp app = XHApp.getInstance();
		View view = LayoutInflater.from(app).inflate(R.layout.toast, null);
		((TextView) view.findViewById(R.id.tvToastContent)).setText(msg);
		Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static void showToast(int resId) {
		showToast(XHApp.getInstance().getString(resId));
	}

}
