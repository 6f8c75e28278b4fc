/*
 * Shows the comment list for one podcast and lets the user post a new comment. The podcast id
 * arrives in the "bokeid" extra and every request uses it. A pull-down refresh resets paging to
 * page 1 and replaces the list. The footer button loads the next page and appends it. One shared
 * callback tells the two cases apart by the request code it receives back. A successful post
 * clears the input and starts a fresh refresh.
 */
package com.dravator.podcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import net.dravator.haining.user.UserCenter;
import net.dravator.widgets.LoadMoreButton;

public class PodcastCommentsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes are passed to the server call and come back in onResponse, where they decide
	 * whether to append or replace.
	 */
	protected static final int REQUEST_CODE_MORE = 1;
	protected static final int REQUEST_CODE_LOAD_DATA = 2;

	private ListView lvMain;
	private PullToRefreshView pullToRefresh;
	private PodcastCommentAdapter podcastCommentAdapter;
	private LoadMoreButton loadMoreView;
	/**
	 * Page numbers start at 1. The footer raises this before a request, and a header refresh
	 * resets it to 1.
	 */
	private int currPage = 1;
	private String podcastId;

	private EditText etContent;
	private ImageView ivSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_comments_activity);

		// initWidgets must run first, because initData calls headerRefreshing on pullToRefresh,
		// which initWidgets assigns.
		initWidgets();
		initData();

	}

	private void initData() {
		// The id is read before any refresh, because requestData sends podcastId with every list
		// request.
		podcastId = getIntent().getStringExtra("bokeid");
		pullToRefresh.headerRefreshing();
	}

	public static void launch(Activity activity, String bokeid) {
		Intent intent = new Intent(activity, PodcastCommentsActivity.class);
		intent.putExtra("bokeid", bokeid);
		activity.startActivity(intent);
	}

	private void initWidgets() {
		initTop();

		ivSend = (ImageView) findViewById(R.id.ivSend);
		ivSend.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.etCommentContent);
		lvMain = (ListView) findViewById(R.id.lvMain);
		findViewById(R.id.ivSend).setOnClickListener(this);

		// View ids and column names pair by position: tvNickName shows NickName, tvTime shows
		// addtime and tvContent shows comment.
		podcastCommentAdapter = new PodcastCommentAdapter(this,
				R.layout.info_comments_list_item, new int[] {
						net.dravator.base.R.id.tvNickName,
						net.dravator.base.R.id.tvTime,
						net.dravator.base.R.id.tvContent },
				PodcastCommentEntity.class, new String[] { "NickName",
						"addtime", "comment" });

		loadMoreView = new LoadMoreButton(PodcastCommentsActivity.this);
		loadMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is raised before the request, so requestData sends the next page
				// number; for example, page 1 becomes a request for "2".
				currPage++;
				loadMoreView.inLoading();
				requestData(REQUEST_CODE_MORE);
			}
		});

		// The footer is added before setAdapter, which older ListView versions require.
		lvMain.addFooterView(loadMoreView);
		lvMain.setAdapter(podcastCommentAdapter);

		etContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only Enter key events post the comment. Editor actions that
						// arrive with a null event are ignored. Returning false leaves the default
						// editor handling in place.
						if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							in.hideSoftInputFromWindow(
									v.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							postComments();
						}

						return false;
					}
				});

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						currPage = 1;
						requestData(REQUEST_CODE_LOAD_DATA);
					}
				});
	}

	/**
	 * The flag is passed through as the request code so the callback knows which list operation to
	 * apply. With no network, the request is skipped, a toast is shown and the refresh or load-more
	 * is undone.
	 */
	public void requestData(int flag) {
		if (NetWorkConnectionUtil.connectionNetWork(this)) {
			ServerAccess.getIns().wsUserBokeCommentList(flag, onRequestCallback, podcastId, currPage+"");
		} else {
			ToastView.showToast(R.string.networkerror);
			// 没有网络: 收起刷新头; 加载更多时页码退回, 页脚恢复成"点击加载更多"
			pullToRefresh.onHeaderRefreshComplete();
			if (flag == REQUEST_CODE_MORE) {
				currPage--;
				((TextView) loadMoreView.findViewById(R.id.tvLoadMore)).setText(R.string.click_to_load_more);
			}
		}
	}

	OnRequestCallback onRequestCallback = new OnRequestCallback() {

		@Override
		public void onResponse(final int requestCode,
				ArrayList<Object> objsList, String statu) {
			// The refresh header is closed on every response, including an empty one.
			pullToRefresh.onHeaderRefreshComplete();
			// The footer judges every response; an empty one (or a short "no data" one) hides it.
			loadMoreView.judgeList(objsList);
			if (objsList != null && objsList.size() > 0) {
				
				PodcastCommentEntity firstEntity = (PodcastCommentEntity)objsList.get(0);
				// If the first entry has an empty comment, the whole response counts as no data
				// and the adapter is left unchanged.
				if(!TextUtils.isEmpty(firstEntity.getComment())){
					switch (requestCode) {
					case REQUEST_CODE_MORE:
						// Load-more appends the page to the rows already shown, while a reload
						// clears the adapter first so page 1 replaces everything.
						podcastCommentAdapter.addAll(objsList, true);
						break;
					case REQUEST_CODE_LOAD_DATA:
						podcastCommentAdapter.clear();
						podcastCommentAdapter.addAll(objsList, true);
						break;
					default:
						break;
					}
				}
			}
		}

		@Override
		public void onError(int requestCode, int errorno, String strMsg) {
			// On failure the footer gets a null list, and the header is closed so the spinner does
			// not stay up.
			loadMoreView.judgeList(null);
			pullToRefresh.onHeaderRefreshComplete();
		}
	};

	private void postComments() {
		if (NetWorkConnectionUtil.connectionNetWork(this)) {
			String commentContent = etContent.getText().toString().trim();
			// Input that is empty or only whitespace is dropped without a message.
			if (!"".equals(commentContent)) {
				// The send button stays disabled until onResponse or onError runs, so a second tap
				// cannot send a duplicate.
				ivSend.setClickable(false);
				ServerAccess
						.getIns()
						.wsAddBoKeComment(0, new OnRequestCallback() {

							@Override
							public void onResponse(int requestCode,
									ArrayList<Object> objsList, String statu) {
								// The server reports success through the status of the first
								// returned entity. Only then is the input cleared and the list
								// refreshed to show the new comment.
								if (objsList != null && objsList.size() > 0 && "Success"
										.equals(((BaseEntity) objsList.get(0))
												.getStatus())) {
									etContent.setText("");
									ToastView.showToast("发送成功!");
									pullToRefresh.headerRefreshing();
								}
								SoftKeyboardManager.getInstance()
										.hideSoftKeyboard(
												PodcastCommentsActivity.this,
												etContent.getWindowToken());
								// The keyboard is hidden and the button re-enabled whatever the
								// status turned out to be.
								ivSend.setClickable(true);
							}

							@Override
							public void onError(int requestCode, int errorno,
									String strMsg) {
								ToastView.showToast("发送失败!");
								ivSend.setClickable(true);
							}
						}, UserCenter.getIns().getSavedUserId() + "",

								podcastId, commentContent);
			}
		} else {
			ToastView.showToast(R.string.networkerror);
		}
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.tvTitleRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tvTitleRight is registered in initTop but has no case here, so tapping it does nothing.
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
