/*
 * Shows one news article in a web view and lets the user comment on it or share it. launch checks
 * connectivity and starts the screen with an id extra. initTop parses that id and requests the
 * article; the response fills the shared entity field, loads the article URL and shows its comment
 * count. Until that response arrives entity is null, so the comments link, sharing and posting all
 * do nothing. One bottom button acts as share or send depending on whether the comment box holds
 * text.
 */
package net.dravator.haining.info.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.info.CommentsActivity;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.NewsContentEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.temp.help.ShareUtil;
import net.dravator.web.CustomWebView;

public class NewsContentActivity extends BaseActivity implements View.OnClickListener {
    private CustomWebView webView;
    private NewsContentEntity entity;

    private EditText etContent;
    private ImageView ivShare;
    private TextView tvTitleRight;

    /**
     * Without a network connection only a toast is shown and no activity is started.
     */
    public static void launch(Activity activity, String id, String attribute) {
	if (NetWorkConnectionUtil.connectionNetWork(activity)) {
	    Intent intent = new Intent(activity, NewsContentActivity.class);
	    intent.putExtra("id", id);
	    intent.putExtra("attribute", attribute);
	    activity.startActivity(intent);
	} else {
	    ToastView.showToast(R.string.networkerror);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.info_news_content_activity);

	initTop();
	initWidgets();
    }

    private void initWidgets() {
	// The same ivShare view serves as both share and send. The text watcher below switches its
	// icon, and onClick picks the action.
	findViewById(R.id.ivShare).setOnClickListener(this);
	ivShare = (ImageView) findViewById(R.id.ivShare);
	etContent = (EditText) findViewById(R.id.etCommentContent);
	etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only a real Enter key-down is handled. IME actions that arrive with a null event return
		// false and keep the default handling.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
		        && event.getAction() == KeyEvent.ACTION_DOWN) {
		    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    // Whitespace-only input hides the keyboard but posts nothing; postComments repeats
		    // this trimmed check.
		    if (!"".equals(etContent.getText().toString().trim())) {
			postComments();
		    }
		    handled = true;
		}
		return handled;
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
		// Any text, even only spaces, shows the send icon. A click then calls postComments, which
		// ignores text that is blank after trimming.
		if (etContent.getText().toString().length() > 0) {
		    ivShare.setImageResource(R.drawable.title_send);
		} else {
		    ivShare.setImageResource(R.drawable.info_news_share);
		}
	    }
	});
    }

    private void initTop() {
	findViewById(R.id.ivTitleLeft).setOnClickListener(this);

	tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
	tvTitleRight.setOnClickListener(this);

	webView = (CustomWebView) findViewById(R.id.webView);

	String id = getIntent().getStringExtra("id");
	// A missing or empty id closes the screen right after the toast.
	if (TextUtils.isEmpty(id)) {
	    ToastView.showToast("数据有误!");
	    finish();
	} else {
	    try {
		// The id is parsed to an int first. A non-numeric id throws NumberFormatException before
		// any request is sent, so nothing is loaded.
		ServerAccess.getIns().wsNewsContent(0, Integer.parseInt(id), new OnRequestCallback() {

		    @Override
		    public void onResponse(int requestCode, ArrayList<Object> list, String result) {
			// Only the first element is used as the article. A null or empty list leaves entity
			// null.
			if (list != null && list.size() > 0) {
			    entity = (NewsContentEntity) list.get(0);
			    webView.loadUrl(entity.getNewsUrl());
			    tvTitleRight.setText(" " + entity.getComment());
			}
		    }

		    @Override
		    public void onError(int requestCode, int errorCode, String errorInfo) {

		    }
		});
	    } catch (NumberFormatException e) {
	    }
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ivTitleLeft:
	    finish();
	    break;
	case R.id.tvTitleRight:
	    if (entity != null) {
		// Opens the comments for this article id with the fixed attribute 105003, the same value
		// postComments sends.
		CommentsActivity.launch(this, entity.getId(), "105003");
	    }
	    break;
	case R.id.ivShare:
	    // A non-empty box means send. An empty box means share, using the article title and short
	    // URL.
	    if (etContent.getText().toString().length() > 0) {
		// 评论
		if (entity != null) {
		    postComments();
		}
	    } else {
		// 分享
		if (entity != null) {
		    ShareUtil.getInstance(this).shareNews(entity.getTitle(), entity.getShortUrl());
		}
	    }
	    break;
	}
    }

    private void postComments() {
	if (entity != null && !"".equals(etContent.getText().toString().trim())) {
	    // Disabling the button before the request blocks a second submission while one is pending.
	    // Both callbacks enable it again.
	    findViewById(R.id.ivShare).setClickable(false);
	    ServerAccess.getIns().wsUserNewsComment(0, UserCenter.getIns().getSavedUserId(), entity.getId(), "",
		    "105003", etContent.getText().toString(), new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
			    // Success is read from the status of the first BaseEntity in the response.
			    if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
				// Clearing the text also fires the watcher, which switches the icon back to share.
				etContent.setText("");
				ToastView.showToast("发送成功!");

				// Bumps the local count without fetching it again; for example, 12 becomes 13.
				// Unlike initTop, no leading space is added to the text.
				entity.setComment(entity.getComment() + 1);
				tvTitleRight.setText(entity.getComment() + "");
			    }
			    findViewById(R.id.ivShare).setClickable(true);
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
			    ToastView.showToast("发送失败!");
			    findViewById(R.id.ivShare).setClickable(true);
			}
		    });
	}
    }
}
