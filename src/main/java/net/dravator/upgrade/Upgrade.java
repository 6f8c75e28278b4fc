/*
 * Checks the server for a newer version of the app. A newer one brings up a dialog with the
 * version and its notes, whose update button opens the download address in the browser. A manual
 * check also says when the app is already current, and can show a progress dialog while asking.
 */
package net.dravator.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.CheckVersionEntity;

/**
 * Configure an instance with the chained setters, then call checkUpdate; the progress field lets
 * either server callback dismiss the dialog it opened.
 */
public class Upgrade {

	/** 客户端平台: 1 为 Android */
	private static final int POSITION_ANDROID = 1;

	private Activity activity;
	/** 手动检查时, 已是最新版本也提示 */
	private boolean manualCheck;
	/** 检查时显示进度框 */
	private boolean showProgress;
	private ProgressDialog progress;

	public Upgrade(Activity activity) {
		this.activity = activity;
	}

	public Upgrade setManualCheck(boolean manualCheck) {
		this.manualCheck = manualCheck;
		return this;
	}

	public Upgrade setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		return this;
	}

	public void checkUpdate() {
		if (showProgress) {
			// Only shown when setShowProgress(true) was called before checkUpdate; otherwise
			// progress stays null and hideProgress does nothing.
			progress = ProgressDialog.show(activity, null, "正在检查新版本...");
		}
		ServerAccess.getIns().wsSysCheckVersion(0, POSITION_ANDROID, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				// Both the response and the error path dismiss the progress dialog first.
				hideProgress();
				if (list.size() > 0) {
					CheckVersionEntity entity = (CheckVersionEntity) list.get(0);
					// Only the first entity is compared: a server code of 12 against an installed
					// 11 opens the dialog and returns, while 11 against 11 falls through.
					if (entity.getVersionCode() > getVersionCode()) {
						showUpdateDialog(entity);
						return;
					}
				}
				// Reached on an empty list or on a version that is not newer; an automatic check
				// says nothing here.
				if (manualCheck) {
					ToastView.showToast("已是最新版本");
				}
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorMsg) {
				// A failed request shows no message, even on a manual check.
				hideProgress();
			}
		});
	}

	private void hideProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	private int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returning 0 makes any positive server version code count as newer, so a failed
			// lookup leads to the update being offered.
			return 0;
		}
	}

	private void showUpdateDialog(final CheckVersionEntity entity) {
		final Dialog dialog = new Dialog(activity);
		// The no-title feature has to be requested before setContentView, as Android requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.upgrade_ver_dialog);
		((TextView) dialog.findViewById(R.id.tvUpdateTitle)).setText("发现新版本 V" + entity.getVersionName());
		((TextView) dialog.findViewById(R.id.tvUpdateAlert)).setText(entity.getContent());
		dialog.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 用浏览器下载新版本
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getUrl())));
			}
		});
		dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
