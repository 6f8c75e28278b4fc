/*
 * One shared progress dialog for the whole app: showing a new one closes the previous one.
 */
package net.dravator.base.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

	private static ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();

	private ProgressDialog progressDialog;

	public static ProgressDialogUtil getInstance() {
		return progressDialogUtil;
	}

	public void showProgressDialog(Context context, String title, String msg) {
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, title, msg);
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			try {
				// 所在的Activity已关闭时会抛异常
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

}
