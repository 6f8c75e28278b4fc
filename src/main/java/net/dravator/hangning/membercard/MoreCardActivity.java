/*
 * Shows a web-based shop list in a CustomWebView and adds a search mode on top of it. onCreate
 * binds the views, then loads the shop-list URL. The search button swaps a search fragment into
 * the middle container, loads a search page in the same web view, hides itself and sets
 * searchMode. Tapped links with an "id" parameter open ShopInfoActivity instead of navigating. Back
 * steps through web history first, then leaves search mode, then finishes.
 */
package net.dravator.hangning.membercard;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.androidquery.AQuery;

import net.dravator.base.XHApp;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;
import net.dravator.web.CustomWebView;

public class MoreCardActivity extends FragmentActivity {

	private static final String Tag = "MoreCardActivity";
	private ImageView search;
	/**
	 * true while the search fragment is shown; set by the search button and cleared in goBack.
	 */
	private boolean searchMode = false;
	/**
	 * Set by the search button: loadUrl is asynchronous, so the shop list is cleared from the
	 * history only once the search page has finished loading.
	 */
	private boolean clearHistory = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_card);
		findView();
		initData();
	}
	/**
	 * Assigned in findView, so initData must run after findView.
	 */
	private CustomWebView mShopListWebView;
	private void initData() {
		mShopListWebView.loadUrl(String.format(NetConfig.ShopListUrl, XHApp.getInstance().getLatitude(), XHApp.getInstance().getLongitude()));
		
	}
	private void findView() {
		AQuery aq = new AQuery(this);
		aq.id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		search = (ImageView) findViewById(R.id.more_card_top_serch);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guarded by the mode flag so a second tap cannot stack another search fragment.
				if (!searchMode) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
					fragmenttransaction.setCustomAnimations(R.anim.zoomin, R.anim.zoomout);
					fragmenttransaction.addToBackStack("serch");
					fragmenttransaction.replace(R.id.more_card_midlefragment, new MoreCardSearchFragment(),"serch");
					fragmenttransaction.commit();
					
					// History is cleared before and after the load, and again when the search page
					// has finished (the load is asynchronous), because goBack consults canGoBack
					// before leaving search mode and would walk any remaining history first.
					mShopListWebView.clearHistory();
					mShopListWebView.clearCache(true);
					
					mShopListWebView.loadUrl("http://ws.shop.example/Wap/ShopSearch.aspx?keycode=1&IsMember=1");
					
					mShopListWebView.clearHistory();
					mShopListWebView.clearCache(true);
					search.setVisibility(View.INVISIBLE);
					searchMode = true;
					clearHistory = true;
				}
			}
		});
		
		
		mShopListWebView = (CustomWebView) findViewById(R.id.webView);
		mShopListWebView.setWebChromeClient(new WebChromeClient() {
		});
		mShopListWebView.setWebViewClient(new WebViewClient(){



			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page load shows the shared progress dialog, and onPageFinished hides it.
				ProgressDialogUtil.getInstance().showProgressDialog(MoreCardActivity.this, "请稍等", "正在努力加载中...");
				super.onPageStarted(view, url, favicon);
			}



			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressDialogUtil.getInstance().hideProgressDialog();
				if (clearHistory) {
					view.clearHistory();
					clearHistory = false;
				}
				super.onPageFinished(view, url);
			}



			// Any URL with an "id" query parameter is intercepted and returns true, so the
			// web view does not load it. ShopInfoActivity opens only when an "id" query parameter
			// is non-empty; for example, "?id=42" launches with "42". Other URLs go to the default
			// handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(Tag, "webView点击操作Url : "+url);
				
				
				boolean handled = false;
				Uri uri = Uri.parse(url);
				if (url.contains("?id=") || url.contains("&id=")) {
					handled = true;
					String id = uri.getQueryParameter("id");
					if (!TextUtils.isEmpty(id)) {
						ShopInfoActivity.launch(MoreCardActivity.this, uri.getQueryParameter("id"));
					}
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
				return handled;
			}
		});
	}
	
	/**
	 * Checks in order: web history, then search mode, then finishing. In search mode,
	 * onBackPressed pops the search fragment's back-stack entry, and the button and flag are
	 * restored.
	 */
	private void goBack(){
		if (mShopListWebView.canGoBack()) {
			mShopListWebView.goBack();
			
			Log.d(Tag, "浏览器回退");
		}else{
			if (searchMode) {
				onBackPressed();
				Log.d(Tag, "取消编辑模式");
				search.setVisibility(View.VISIBLE);
				searchMode = false;
			}else{
				finish();
			}														
		}
	}
	
	/**
	 * Only the back key on ACTION_DOWN is handled and consumed. Every other key returns false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(Tag, "onKeyDown");
		boolean handled = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log.d(Tag, "web回退");
				goBack();
				handled = true;
				break;
			default:
				break;
			}
		}
		
		return handled;
	}
	
	
}
