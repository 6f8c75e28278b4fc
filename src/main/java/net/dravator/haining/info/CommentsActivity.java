/*
 * Comments of one news article (opened from NewsContentActivity's comment count), built like
 * PodcastCommentsActivity: a pull-down refresh loads page 1 of wsUserNewsCommentList, the footer
 * appends the next page, and a comment sent through wsUserNewsComment refreshes the list so it
 * shows up there.
 */
package net.dravator.haining.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.UserNewsCommentEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.ui.adapter.PowerAdapter;
import net.dravator.widgets.LoadMoreButton;

public class CommentsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes travel through wsUserNewsCommentList back to the callback: 2 replaces the list
	 * and 1 appends to it.
	 */
	protected static final int REQUEST_CODE_MORE = 1;
	protected static final int REQUEST_CODE_LOAD_DATA = 2;

	private ListView lvMain;
	private PullToRefreshView pullToRefresh;
	private PowerAdapter adapter;
	private LoadMoreButton loadMoreView;
	/**
	 * Pages are numbered from 1; a header refresh resets the page to 1, and each load-more click
	 * adds 1 before requesting.
	 */
	private int currPage = 1;

	private int newsId;
	private String attribute;

	private EditText etContent;
	private ImageView ivSend;

	public static void launch(Activity activity, int newsId, String attribute) {
		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra("newsId", newsId);
		intent.putExtra("attribute", attribute);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_comments_activity);

		// A missing extra gives newsId 0.
		newsId = getIntent().getIntExtra("newsId", 0);
		attribute = getIntent().getStringExtra("attribute");

		initWidgets();
		// initWidgets must run first, because it assigns pullToRefresh and its refresh listener.
		pullToRefresh.headerRefreshing();
	}

	private void initWidgets() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);

		ivSend = (ImageView) findViewById(R.id.ivSend);
		ivSend.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.etCommentContent);
		lvMain = (ListView) findViewById(R.id.lvMain);

		// 昵称、时间、内容
		adapter = new PowerAdapter(this, R.layout.info_comments_list_item, new int[] { R.id.tvNickName,
				R.id.tvTime, R.id.tvContent }, UserNewsCommentEntity.class, new String[] { "NickName", "addtime",
				"comment" });

		loadMoreView = new LoadMoreButton(this);
		loadMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currPage++;
				loadMoreView.inLoading();
				requestData(REQUEST_CODE_MORE);
			}
		});
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter is set.
		lvMain.addFooterView(loadMoreView);
		lvMain.setAdapter(adapter);

		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 回车发送评论
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					postComments();
				}
				return false;
			}
		});

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				currPage = 1;
				requestData(REQUEST_CODE_LOAD_DATA);
			}
		});
	}

	private void requestData(int flag) {
		if (NetWorkConnectionUtil.connectionNetWork(this)) {
			ServerAccess.getIns().wsUserNewsCommentList(flag, newsId, attribute, currPage, onRequestCallback);
		} else {
			// When offline, the refresh header and the load-more footer are both ended, so neither
			// stays in its loading state.
			pullToRefresh.onHeaderRefreshComplete();
			loadMoreView.judgeList(null);
			ToastView.showToast(R.string.networkerror);
		}
	}

	private OnRequestCallback onRequestCallback = new OnRequestCallback() {

		@Override
		public void onResponse(int requestCode, ArrayList<Object> list, String result) {
			pullToRefresh.onHeaderRefreshComplete();
			// judgeList receives the new page, so the footer can decide from it whether more pages
			// may follow.
			loadMoreView.judgeList(list);
			// 刷新替换列表, 加载更多追加在后面
			if (requestCode == REQUEST_CODE_LOAD_DATA) {
				adapter.clear();
			}
			// On a refresh the list was cleared just before this, so page 1 replaces the old rows;
			// on load-more the rows are appended.
			adapter.addAll(list, true);
		}

		@Override
		public void onError(int requestCode, int errorCode, String errorInfo) {
			// 没有评论 (DataIsNull) 也走这里: 刷新时清空列表
			if (requestCode == REQUEST_CODE_LOAD_DATA) {
				adapter.clear();
			}
			loadMoreView.judgeList(null);
			pullToRefresh.onHeaderRefreshComplete();
		}
	};

	private void postComments() {
		if (NetWorkConnectionUtil.connectionNetWork(this)) {
			String commentContent = etContent.getText().toString().trim();
			// Content is trimmed, and blank input sends nothing and shows no message.
			if (!"".equals(commentContent)) {
				// Send stays disabled until one of the two callbacks answers, which re-enables it,
				// so a second tap cannot post the same comment twice.
				ivSend.setClickable(false);
				ServerAccess.getIns().wsUserNewsComment(0, UserCenter.getIns().getSavedUserId(), newsId, "",
						attribute, commentContent, new OnRequestCallback() {

							@Override
							public void onResponse(int requestCode, ArrayList<Object> list, String result) {
								// The reply is expected to hold one BaseEntity as its first
								// element; only the status "Success" counts as sent.
								if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
									etContent.setText("");
									ToastView.showToast("发送成功!");
									// 重新加载第一页, 新评论出现在列表里
									pullToRefresh.headerRefreshing();
								} else {
									ToastView.showToast("发送失败!");
								}
								ivSend.setClickable(true);
							}

							@Override
							public void onError(int requestCode, int errorCode, String errorInfo) {
								ToastView.showToast("发送失败!");
								ivSend.setClickable(true);
							}
						});
			}
		} else {
			ToastView.showToast(R.string.networkerror);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivSend:
			postComments();
			break;
		}
	}
}
