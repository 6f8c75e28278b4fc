/*
 * 网事/现场 screen of the embedded zgws module, opened from the two home shortcuts. It asks
 * wsGetZgwsAndWzcx for the two entries (the first row is 网事, type "1"; the second is 现场,
 * type "0") and shows that entry's page (outerPath) in a CustomWebView, titled with its name.
 */
package com.chinainternetthings.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.HomePageEntity;
import net.dravator.web.CustomWebView;

public class XwxcOrZgwsActivity extends Activity implements View.OnClickListener {
	private CustomWebView webView;
	private TextView tvTitle;

	/**
	 * @param type
	 *            "1" 网事, "0" 现场
	 */
	public static void launcher(Context context, String type) {
		Intent intent = new Intent(context, XwxcOrZgwsActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zgws_xwxcorzgws_activity);
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		webView = (CustomWebView) findViewById(R.id.webView);

		// 网事取第一条记录, 现场取第二条
		final int index = "1".equals(getIntent().getStringExtra("type")) ? 0 : 1;
		tvTitle.setText(index == 0 ? "网事" : "现场");
		ServerAccess.getIns().wsGetZgwsAndWzcx(0, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				if (list.size() > index) {
					HomePageEntity entity = (HomePageEntity) list.get(index);
					tvTitle.setText(entity.getName());
					webView.loadUrl(entity.getOuterPath());
				} else {
					ToastView.showToast(R.string.requestFailed);
				}
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				ToastView.showToast(R.string.requestFailed);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 先回退网页历史
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
