/*
 * Shows one web page whose URL and title come from the launching Intent, with a loading dialog
 * shown while each page loads. Clicked links are first offered to WebFunctionFilter; if it handles
 * them, the WebView does not load them. Back, whether from the key or the title arrow, walks the
 * WebView history and closes the activity only once no history is left.
 */
package net.dravator.haining.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.base.utils.WebFunctionFilter;
import net.dravator.haining.R;
import net.dravator.web.CustomWebView;

/**
 * WebView显示类
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private CustomWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		initWidgets();
		initData();
	}

	private void initData() {
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent()
				.getStringExtra("title"));
		// URL and title are the extras written by launch.
		webView.loadUrl(getIntent().getStringExtra("url"), false);
	}

	/**
	 * 跳转到该Activity
	 */
	public static void launch(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/**
	 * 初始化
	 */
	private void initWidgets() {
		initTop();
		webView = (CustomWebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ProgressDialogUtil.getInstance().showProgressDialog(
						WebViewActivity.this, "请稍等", "正在努力加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressDialogUtil.getInstance().hideProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL because the filter has
				// handled it; otherwise the default behaviour decides.
				return WebFunctionFilter.filt(WebViewActivity.this, url) ? true
						: super.shouldOverrideUrlLoading(view, url);
			}

		});
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// The activity finishes only when the WebView has no earlier page.
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press is consumed. Every other key returns false without calling super,
		// so the activity's default key handling never runs.
		boolean isProcessed = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			isProcessed = true;
		}
		return isProcessed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			goBack();
			break;

		default:
			break;
		}
	}

}
