/*
 * Shows one podcast in a web view and lets the user either share it or comment on it. The extras
 * written by launch are read back in initWidgets. The ivShare icon does two jobs. While the input
 * holds text it shows a send icon and a tap posts a comment. When the input is empty a tap shares
 * the title and short URL instead. The title-right text shows the comment count and opens the
 * comments screen. After each successful post the count is raised by one locally.
 */
package com.dravator.podcast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.temp.help.ShareUtil;
import net.dravator.web.CustomWebView;

public class PodcastDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private String url;
	private String title;
	private String bokeid;
	/**
	 * This holds the comment count as text. It is shown in tvTitleRight and raised locally after
	 * each successful post.
	 */
	private String comment;
	private String shortUrl;

	private ProgressDialog progress;
	private TextView tvTitleRight;
	private EditText etContent;
	private ImageView ivShare;
	private CustomWebView webView;

	public static void launch(Activity activity, String url, String title,
			String bokeid, String comment, String shortUrl) {
		Intent intent = new Intent(activity, PodcastDetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("bokeid", bokeid);
		intent.putExtra("comment", comment);
		intent.putExtra("shortUrl", shortUrl);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_news_content_activity);
		initWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Platform notifications are enabled only while the screen is in the foreground, and
		// onPause disables them again.
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
		// The keyboard is also hidden when the screen leaves the foreground.
		SoftKeyboardManager.getInstance().hideSoftKeyboard(this,
				etContent.getWindowToken());

	}

	private void initWidgets() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		bokeid = getIntent().getStringExtra("bokeid");
		comment = getIntent().getStringExtra("comment");
		shortUrl = getIntent().getStringExtra("shortUrl");

		TextView tvTitle = (TextView) findViewById(net.dravator.base.R.id.tvTitle);
		tvTitle.setText("播客详情");

		findViewById(R.id.ivShare).setOnClickListener(this);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		etContent = (EditText) findViewById(R.id.etCommentContent);
		etContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// The ACTION_DOWN check means a single key press posts only once. The key
						// is consumed only in that case. Other editor actions return false.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							InputMethodManager in = (InputMethodManager) PodcastDetailActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							in.hideSoftInputFromWindow(
									v.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							if (!"".equals(etContent.getText().toString()
									.trim()))
								postComments();
							flag = true;
						}

						return flag;
					}
				});

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon follows the untrimmed length, so text that is only spaces still shows
				// the send icon. A tap then reaches postComments, which trims the text and sends
				// nothing.
				if (etContent.getText().toString().length() > 0) {
					ivShare.setImageResource(R.drawable.title_send);
				} else {
					ivShare.setImageResource(R.drawable.info_news_share);
				}
			}
		});

		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));

		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		tvTitleRight = ((TextView) findViewById(R.id.tvTitleRight));
		tvTitleRight.setOnClickListener(this);

		webView = (CustomWebView) findViewById(R.id.webView);
		// loadUrl is posted to the view's message queue, so it runs after the current setup
		// finishes rather than inside onCreate.
		webView.post(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
		tvTitleRight.setText(comment);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.tvTitleRight:
			PodcastCommentsActivity.launch(this, bokeid);
			break;
		case R.id.ivShare:
			// The same length test as the text watcher decides whether a tap sends a comment or
			// shares the podcast.
			if (etContent.getText().toString().length() > 0) {
				postComments();
			} else {
				// The shared text is the title plus a fixed suffix naming the app, and the link is
				// shortUrl.
				ShareUtil.getInstance(this).shareNews(title + " 来自“爱海宁”app", shortUrl);
			}
			break;
		}
	}

	private void postComments() {
		String commentContent = etContent.getText().toString().trim();
		if (!"".equals(commentContent)) {
			// The button is disabled until the post completes or fails, so it cannot send the same
			// comment twice.
			findViewById(R.id.ivShare).setClickable(false);
			ServerAccess
					.getIns()
					.wsAddBoKeComment(0, new OnRequestCallback() {

						@Override
						public void onResponse(int requestCode,
								ArrayList<Object> objsList, String statu) {
							// Success is read from the status of the first returned entity. Only
							// on success is the input cleared and a success toast shown.
							if (objsList != null && objsList.size() > 0 && "Success"
									.equals(((BaseEntity) objsList.get(0))
											.getStatus())) {
								etContent.setText("");
								ToastView.showToast("发送成功!");
								// An empty or null count is treated as "0" before it is parsed. So an
								// empty count becomes "1", and a count of "5" becomes "6".
								comment = TextUtils.isEmpty(comment) ? "0" : comment;
								comment = (Integer.parseInt(comment) + 1) + "";
								tvTitleRight.setText(comment);
							}
							SoftKeyboardManager.getInstance().hideSoftKeyboard(
									PodcastDetailActivity.this,
									etContent.getWindowToken());
							findViewById(R.id.ivShare).setClickable(true);
						}

						@Override
						public void onError(int requestCode, int errorno,
								String strMsg) {
							ToastView.showToast("发送失败!");
							findViewById(R.id.ivShare).setClickable(true);
						}
					}, UserCenter.getIns().getSavedUserId() + "",

							bokeid, commentContent);
		}
	}
}
