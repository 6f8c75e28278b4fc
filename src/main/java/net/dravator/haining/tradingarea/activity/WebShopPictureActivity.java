package net.dravator.haining.tradingarea.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.haining.R;
import net.dravator.haining.user.UserInfoActivity;
import net.dravator.temp.help.ShareUtil;
import net.dravator.base.utils.WebFunctionFilter;

/**
 * 电子图册活动
 */
public class WebShopPictureActivity extends BaseActivity implements View.OnClickListener {
	/** 私有变量：等待框 */
	private ProgressDialog progress;
	/** Web区域 */
	private WebView webView;
	TextView tvTitle = null;
	String title = "";
	String url = "";
	String shortUrl;
	
	/**
	 * 跳转
	 * @param context
	 * @param dataUrl 路径
	 */
	public static void launch(Activity context,int shopId,int imgId,String dataUrl, String title,String shortUrl) {
		Intent intent = new Intent(context, WebShopPictureActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("imgId", imgId);
		intent.putExtra("url", dataUrl);
		intent.putExtra("title", title);
		intent.putExtra("shortUrl", shortUrl);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradingarea_picture_activity);
		initWidgets();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidgets() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));
		webView = (WebView)findViewById(R.id.webView);
		findViewById(R.id.ivShare).setOnClickListener(this);
		findViewById(R.id.ivDianPing).setOnClickListener(this);
		
		WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		shortUrl=getIntent().getStringExtra("shortUrl");
		webView.setWebViewClient(new OnWebViewClickEvent());
		// onResume runs after onCreate and reloads this same page, so the first display also
		// triggers a reload.
		webView.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivShare:
			ShareUtil.getInstance(this).shareNews(title,shortUrl);
			break;
			
		case R.id.ivDianPing:
			UserReplyActivity.launch(this, getIntent().getIntExtra("shopId", 0),getIntent().getIntExtra("imgId", 0),0);
			break;
		}
	}

	
	@Override
	protected void onResume() {
		// Reloads on every resume, which includes returning from the comment and user screens
		// opened from this page.
		webView.reload();
		super.onResume();
	}
	/**
	 * WebView打开点击操作事件
	 */
	public class OnWebViewClickEvent extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// true means the WebView does not load the URL itself; only the last branch leaves
			// that choice to the default WebViewClient.
			boolean result = true;
			if (url.startsWith("reply://")) {
				UserReplyActivity.launch(WebShopPictureActivity.this,
						getIntent().getIntExtra("shopId", 0),
						getIntent().getIntExtra("imgId", 0),
						WebFunctionFilter.getUid(url));
			}
			else if (url.startsWith("ucenter://")) {
				UserInfoActivity.launch(WebShopPictureActivity.this, WebFunctionFilter.getUid(url));
			}
			else if(url.contains("id"))
			{
				// Any URL whose text contains "id" anywhere reaches this branch and is kept out of
				// the WebView. The shop page opens only when an id query parameter is present and
				// non-empty: for example, ...?id=12 launches ShopInfoActivity with "12", and
				// otherwise the tap does nothing.
				Uri uri=Uri.parse(url);
			String	id=uri.getQueryParameter("id"); 
				if(!TextUtils.isEmpty(id))
					ShopInfoActivity.launch(WebShopPictureActivity.this,id);
			}
			else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the ProgressDialogUtil dialog that onPageStarted showed; this is a different
			// dialog from the progress field created in initWidgets.
			ProgressDialogUtil.getInstance()
					.hideProgressDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ProgressDialogUtil
					.getInstance()
					.showProgressDialog(WebShopPictureActivity.this, "操作中",
							"请稍等...正在努力的加载中...");
		}
	}
}
