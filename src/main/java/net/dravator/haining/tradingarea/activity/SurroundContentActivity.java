/*
 * Shows a shop's review or photo list in a WebView with JavaScript enabled, titled with the name
 * that was passed in. initWidgets reads the url, title and shortUrl extras and starts the load,
 * then initData takes the shop id from a photo-page url. Tapped links are intercepted: user-center
 * links open a profile, picture links open the photo viewer, and other links carrying an id open
 * ShopInfoActivity. Anything else loads normally, with a progress dialog shown for each page load.
 */
package net.dravator.haining.tradingarea.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.haining.R;
import net.dravator.haining.user.UserInfoActivity;
import net.dravator.base.utils.WebFunctionFilter;

/*******************************************************************************
 * Tip: 商圈所有内容的点击跳转
 ****************************************************************************** 
 */
public class SurroundContentActivity extends BaseActivity implements
		View.OnClickListener {

	TextView tvTitle = null;// 主题
	String title = "";// 主题
	String url = "";
	String shortUrl = "";
	private WebView webView;
	private ProgressDialog progress;
	/**
	 * Stays 0 unless the url contains "photo.aspx?id="; it is forwarded to WebShopPictureActivity.
	 */
	int shopId;

	public static void launch(Activity activity, String url, String title,
			String shortUrl) {
		Intent intent = new Intent(activity, SurroundContentActivity.class);
		Log.d("cjy", "url:" + url);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("shortUrl", shortUrl);
		activity.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surround_content_activity);
		// initWidgets must run first because it is what reads url from the intent, and initData
		// inspects that url.
		initWidgets();
		initData();
	}

	private void initData() {
		if (url.contains("photo.aspx?id=")) {
			// For example, "...photo.aspx?id=12" gives shopId 12.
			shopId = Integer.valueOf(Uri.parse(url).getQueryParameter("id"));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidgets() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));

		webView = (WebView) findViewById(R.id.webView);
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setJavaScriptEnabled(true);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		shortUrl = getIntent().getStringExtra("shortUrl");
		tvTitle.setText(title);
		webView.setWebViewClient(new OnWebViewClickEvent());
		webView.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			this.finish();
			break;
		}

	}

	// 前台点击事件
	public class OnWebViewClickEvent extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the shared dialog from ProgressDialogUtil that onPageStarted shows, so every
			// start is paired with a finish.
			ProgressDialogUtil.getInstance().hideProgressDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ProgressDialogUtil.getInstance().showProgressDialog(
					SurroundContentActivity.this, "请稍等", "正在努力加载中...");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("cjy", url);
			Uri uri = Uri.parse(url);
			boolean result = false;
			// Order matters: a "Picture.aspx?id=" link also has an id parameter, so it must be
			// tested before the generic id branch. Each matched branch returns true, so the WebView
			// never loads that url itself, and an empty (or, for a picture, non-numeric) id cancels
			// the load without opening anything.
			if (url.startsWith("ucenter://")) {
				UserInfoActivity.launch(SurroundContentActivity.this,
						WebFunctionFilter.getUid(url));
				result = true;
			} else if (url.contains("Picture.aspx?id=")) {
				String id = uri.getQueryParameter("id");
				if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
					WebShopPictureActivity.launch(SurroundContentActivity.this,
							shopId, Integer.valueOf(id), url, title, shortUrl);
				}
				result = true;
			} else if (url.contains("?id=") || url.contains("&id=")) {
				String id = uri.getQueryParameter("id");
				if (!TextUtils.isEmpty(id)) {
					ShopInfoActivity.launch(SurroundContentActivity.this,
							uri.getQueryParameter("id"));
				}
				result = true;
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

	}
}
