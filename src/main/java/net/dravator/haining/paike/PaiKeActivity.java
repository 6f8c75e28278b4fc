package net.dravator.haining.paike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.haining.user.UserInfoActivity;
import net.dravator.temp.help.ShareUtil;
import net.dravator.web.CustomWebView;
import net.dravator.base.utils.WebFunctionFilter;

/**
 * 拍客列表页面
 */
public class PaiKeActivity extends BaseActivity implements View.OnClickListener {
	private CustomWebView webView;
	/**
	 * The saved user id is appended raw after "uid=".
	 */
	private static final String PAIKE_URL = "http://ws.app.example/wap/paike.aspx?uid=";
	/**
	 * Removing this prefix from the current URL leaves just the id value, so "...?id=57" gives
	 * "57".
	 */
	private static final String PAIKE_IMG_URL = "http://ws.app.example/wap/PaiKeShow.aspx?id=";
	private EditText etContent;
	private ImageView ivShare;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, PaiKeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paike_list_activity);
		initWidgets();
		initData();
	}

	private void initData() {
		System.out.println("url;" + PAIKE_URL + UserCenter.getIns().getSavedUserId());
		// Loads the list built from the prefix above and the saved user id.
		webView.loadUrl(PAIKE_URL + UserCenter.getIns().getSavedUserId(), false);
	}

	private void initWidgets() {
		initTop();
		webView = (CustomWebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		findViewById(R.id.ivShare).setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Header visibility is set when loading starts, so the header is already hidden
				// while a photo-show page renders, and every other URL shows it again.
				if (url.contains("PaikePhotoShow.aspx")) {
					findViewById(R.id.rlHeader).setVisibility(View.GONE);
				} else {
					findViewById(R.id.rlHeader).setVisibility(View.VISIBLE);
				}
				// 开始页面的时候执行
				ProgressDialogUtil.getInstance().showProgressDialog(PaiKeActivity.this, "请稍等",
						"正在努力加载中...");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true for the two custom schemes so the WebView does not try to load
				// them. Any other URL goes to the default, which returns false and lets the
				// WebView load it in place.
				boolean result = true;
				// The photo id comes from the page currently shown, not from the clicked link; the
				// link supplies only the uid, which is passed as fid.
				if (url.startsWith("reply://")) {
					// 回复
					PaiKeReplyActivity.launch(PaiKeActivity.this,
							webView.getUrl().replace(PAIKE_IMG_URL, "").trim(), WebFunctionFilter.getUid(url));
				} else if (url.startsWith("ucenter://")) {
					UserInfoActivity.launch(PaiKeActivity.this, WebFunctionFilter.getUid(url));
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the dialog opened in onPageStarted, whichever page finished.
				ProgressDialogUtil.getInstance().hideProgressDialog();
				// The comment box shows only on single-photo pages, the only pages where stripping
				// PAIKE_IMG_URL yields a photo id.
				if (url.startsWith(PAIKE_IMG_URL)) {
					findViewById(R.id.rlInputBox).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.rlInputBox).setVisibility(View.GONE);
				}
			}
		});
		ivShare = (ImageView) findViewById(R.id.ivShare);
		etContent = (EditText) findViewById(R.id.etPaikeConent);
		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the ENTER key-down event is handled. IME actions that arrive with a null
				// event fall through and return false.
				if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏输入框架，并发表评论
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
					// Blank or whitespace-only text hides the keyboard but posts nothing.
					if(!"".equals(etContent.getText().toString().trim())){
						postComments();
					}
					// Returns true whenever ENTER went down, even with blank text, so the key is
					// consumed.
					result = true;
				}
				return result;
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Swaps the icon so the same button reads as send whenever there is text, even
				// whitespace only, and as share when the box is empty. onClick uses the same
				// length test.
				if (etContent.getText().toString().length() > 0) {
					ivShare.setImageResource(R.drawable.title_send);
				} else {
					ivShare.setImageResource(R.drawable.info_news_share);
				}
			}
		});
	}

	private void postComments() {
		// Whitespace-only text posts nothing. The button stays unclickable until one of the two
		// callbacks runs, so a second post cannot start while one is pending.
		if (!"".equals(etContent.getText().toString().trim())) {
			findViewById(R.id.ivShare).setClickable(false);
			// Sends 0, the photo id stripped from the current URL, fid 0, and the untrimmed text.
			ServerAccess.getIns().wsUserPaiKeComment(0, webView.getUrl().replace(PAIKE_IMG_URL, "").trim(), 0, etContent.getText().toString(),
					new OnRequestCallback() {
				@Override
				public void onResponse(int requestCode, ArrayList<Object> list, String result) {
					// Only the first list element's status is checked. On "Success" the box is
					// cleared and the page reloaded. Any other status keeps the text and shows no
					// message.
					if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
						etContent.setText("");
						ToastView.showToast("发送成功!");
						webView.reload();
					}
					// Re-enabled after any response, success or not.
					findViewById(R.id.ivShare).setClickable(true);
				}

				@Override
				public void onError(int errorRequestCode, int errorCode, String errorInfo) {
					ToastView.showToast("发送失败!");
					findViewById(R.id.ivShare).setClickable(true);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and turned into web-history navigation. Any other key returns false
		// without calling super.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}
		return result;
	}

	private void goBack() {
		// Steps back a web page while history remains, and closes the activity only from the first
		// page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			goBack();
			break;
		case R.id.ivTitleRight:
			PaiKeUploadActivity.launch(this);
			break;

		case R.id.ivShare:
			// The length test matches afterTextChanged, so the action always matches the icon
			// shown: post with text, otherwise share with a fixed caption and an empty second
			// argument.
			if (etContent.getText().toString().length() > 0) {
				postComments();
			} else {
				ShareUtil.getInstance(this).shareNews("分享来自“爱海宁”APP的照片 ", "");
			}
			break;
		default:
			break;
		}
	}
}
