/*
 * Shows a pull-to-refresh list of podcast videos for one featured activity, under a header with a
 * banner image and a title row. A header refresh requests the activity data. The first result
 * entity fills the header and the adapter, and is kept in podcastItemListEntity so the banner,
 * more-list and rules buttons can open other screens with its name, attribute or rules URL. A top
 * tap stores the video id, list position and count view in fields, marks the video in the
 * adapter's selectTop map and sends a request. Its callback keeps its own copy of those fields to
 * raise the count, or takes the mark away when the top fails.
 */
package com.dravator.podcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.activity.WebViewActivity;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;

/**
 * 精彩活动
 */
public class PodcastWonderfulActivity extends Activity implements
		View.OnClickListener {
	private ImageView ivTitleLeft;
	private ImageView ivTitleRight;
	private TextView tvTitle;

	/**
	 * Request code sent with each top request; TopVideoCallBack never reads it.
	 */
	private static final int PODCAST_TOP_VIDEO = 0x01;
	private PullToRefreshView pullToRefresh;
	private ListView podcastListView;
	private PodcastMoreListAdapter podcastMoreListAdapter;

	private TextView tvWonderItemTitle;
	private ImageButton ibtnWonderMoreList;
	private RelativeLayout rlWonderfulTitleLayout;

	private RemoteImageView ivWonderfulHeaderImg;

	private PodcastItemListEntity podcastItemListEntity;

	/**
	 * Set in doTopClick and copied by the TopVideoCallBack of that request, which has no other way
	 * to know which video the response belongs to.
	 */
	private String topVideoId;

	/**
	 * Row index of the topped video, passed to the adapter's updateTopNum when the response
	 * arrives.
	 */
	private int position;
	private TextView topVideoNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_main_activity);
		initWidget();
	}

	/**
	 * The title extra put here is read back in initWidget and shown as the screen title.
	 */
	public static void launcher(Context context, String title) {
		Intent intent = new Intent(context, PodcastWonderfulActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public void initWidget() {
		ivTitleLeft = (ImageView) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setOnClickListener(this);

		ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
		ivTitleRight.setBackgroundResource(R.drawable.activity_rules_btn);
		ivTitleRight.setOnClickListener(this);
		ivTitleRight.setVisibility(View.VISIBLE);

		tvTitle = (TextView) findViewById(net.dravator.base.R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		podcastListView = (ListView) findViewById(R.id.podcastListView);
		// The header view is inflated without a parent and attached to the list below. Its banner
		// and title row start hidden and are shown only once a response with data arrives.
		View view = getLayoutInflater().inflate(
				R.layout.wonderful_activity_header, null);
		ivWonderfulHeaderImg = (RemoteImageView) view
				.findViewById(R.id.ivWonderfulHeaderImg);
		ivWonderfulHeaderImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a successful response has set podcastItemListEntity.
				if (podcastItemListEntity != null) {
					PodcastUploadActivity.launcher(
							PodcastWonderfulActivity.this,
							podcastItemListEntity.getName());
				}
			}
		});
		ivWonderfulHeaderImg.setVisibility(View.GONE);
		rlWonderfulTitleLayout = (RelativeLayout) view
				.findViewById(R.id.rlWonderfulTitleLayout);
		rlWonderfulTitleLayout.setVisibility(View.GONE);
		tvWonderItemTitle = (TextView) view
				.findViewById(R.id.tvWonderItemTitle);
		ibtnWonderMoreList = (ImageButton) view
				.findViewById(R.id.ibtnWonderMoreList);
		ibtnWonderMoreList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (podcastItemListEntity != null) {
					PodcastMoreListActivity.launcher(
							PodcastWonderfulActivity.this,
							podcastItemListEntity.getAttribute(),
							podcastItemListEntity.getName());
				}
			}
		});

		// The header is added before setAdapter, which older ListView versions require.
		podcastListView.addHeaderView(view);
		podcastMoreListAdapter = new PodcastMoreListAdapter(this);
		podcastMoreListAdapter.setPodcastItemClickCallBack(iGridItemClickCallBack);
		podcastMoreListAdapter.setPodcastUserDoCallBack(podcastUserDoCallBack);
		podcastListView.setAdapter(podcastMoreListAdapter);
		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						requestPodcastListData();
					}
				});
		// Puts the list into its refreshing state when the screen opens. Data loading is tied to
		// the header refresh listener set just above.
		pullToRefresh.headerRefreshing();
	}

	private OnRequestCallback requestCallback = new OnRequestCallback() {
		@Override
		public void onResponse(int requestCode, ArrayList<Object> result,
				String msg) {
			// Every response first ends the refresh state, whatever it holds.
			pullToRefresh.onHeaderRefreshComplete();
			// Only the first element is used and cast to PodcastItemListEntity. A null or empty
			// result hides the header parts but keeps the previous entity and rows.
			if (result != null && result.size() > 0) {
				podcastItemListEntity = (PodcastItemListEntity) result.get(0);
				String imageUrl = podcastItemListEntity.getImgUrl();
				// The banner is shown only when the entity carries an image URL.
				if (TextUtils.isEmpty(imageUrl)) {
					ivWonderfulHeaderImg.setVisibility(View.GONE);
				} else {
					ivWonderfulHeaderImg.setVisibility(View.VISIBLE);
					ivWonderfulHeaderImg.setImageUrl(imageUrl);
				}
				rlWonderfulTitleLayout.setVisibility(View.VISIBLE);
				tvWonderItemTitle.setText(podcastItemListEntity.getName());
				ArrayList<Object> list = podcastItemListEntity.getList();
				// The adapter is emptied first so each refresh shows only this response's rows.
				podcastMoreListAdapter.clear();
				podcastMoreListAdapter.setList(list);
			} else {
				ivWonderfulHeaderImg.setVisibility(View.GONE);
				rlWonderfulTitleLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(int requestCode, int error_no, String msg) {
			// An error only stops the refresh indicator; the header and rows keep what they
			// showed.
			pullToRefresh.onHeaderRefreshComplete();
		}
	};

	public void requestPodcastListData() {
		if (NetWorkConnectionUtil.connectionNetWork(this)) {
			// Passes 0 as the request code; the response comes back through requestCallback.
			ServerAccess.getIns().wsExcitingActivities(0, requestCallback);
		} else {
			ToastView.showToast(R.string.networkerror);
			// 没有网络: 收起刷新头
			pullToRefresh.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			back();
			break;
		case R.id.ivTitleRight:
			// Opens the loaded activity's rules page and does nothing before data has arrived.
			if (podcastItemListEntity != null) {
				WebViewActivity.launch(this,
						podcastItemListEntity.getRulesUrl(), "活动详情");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		finish();
	}

	/**
	 * 达人秀用户操作回调
	 */
	PodcastMoreListAdapter.IPodcastUserDoCallBack podcastUserDoCallBack = new PodcastMoreListAdapter.IPodcastUserDoCallBack() {
		@Override
		public void player(PodcastEntity entity) {

		}

		@Override
		public void doTopClick(PodcastEntity entity, TextView txtStepView,int position) {
			// A top request is sent only when online and when the video id is not yet in the
			// adapter's selectTop map, where it goes as the request is sent. Each video is
			// therefore topped at most once per adapter, and a repeat tap only refreshes the
			// stored fields.
			if (NetWorkConnectionUtil.connectionNetWork(PodcastWonderfulActivity.this)) {
				topVideoId = entity.getID();
				PodcastWonderfulActivity.this.position=position;//视频列表的位置
				PodcastWonderfulActivity.this.topVideoNum=txtStepView;
				if(!podcastMoreListAdapter.selectTop.containsKey(topVideoId)){
					podcastMoreListAdapter.selectTop.put(topVideoId, topVideoId);
					// The id is converted with Integer.valueOf, so a non-numeric id throws
					// NumberFormatException here.
					ServerAccess.getIns().wsBoKeOnStep(PODCAST_TOP_VIDEO,
							new TopVideoCallBack(), Integer.valueOf(entity.getID()));
				}
			} else {
				ToastView.showToast(R.string.networkerror);
			}
		}

		@Override
		public void doCommentClick(PodcastEntity entity) {
			PodcastCommentsActivity.launch(PodcastWonderfulActivity.this,
					entity.getID());
		}
	};

	/**
	 * 顶的回调
	 */
	private class TopVideoCallBack extends OnRequestCallback {
		// 发出请求时的视频 id、位置和数字控件, 之后别的点击改写字段也不影响这次回应
		String topVideoId = PodcastWonderfulActivity.this.topVideoId;
		int position = PodcastWonderfulActivity.this.position;
		TextView topVideoNum = PodcastWonderfulActivity.this.topVideoNum;

		@Override
		public void onResponse(int requestCode, ArrayList<Object> result,
				String msg) {
			// A non-empty result counts as success. The shown count is parsed, raised by one and
			// written to both the view and the adapter row, so a view showing 12 becomes 13. After
			// that the id is put into selectTop (again).
			if (result != null && result.size() > 0) {
				try {
					Integer count=Integer.valueOf(topVideoNum.getText().toString());
					count+=1;
					topVideoNum.setText(count.toString());
					podcastMoreListAdapter.updateTopNum(position,count+"");//视频列表中顶的数量
					// Runs only after the count parses. If the text is not a number, nothing
					// changes, and the id stays in selectTop since the top was counted.
					podcastMoreListAdapter.selectTop.put(topVideoId, topVideoId);
				} catch (NumberFormatException e) {
				}
			} else {
				// 失败: 去掉记号, 可以再顶
				podcastMoreListAdapter.selectTop.remove(topVideoId);
				ToastView.showToast("操作失败");
			}
		}

		@Override
		public void onError(int requestCode, int error_no, String msg) {
			podcastMoreListAdapter.selectTop.remove(topVideoId);
			ToastView.showToast("操作失败");
		}
	}
	/**
	 * 达人秀条目回调（条目点击）
	 */
	PodcastMoreListAdapter.IPodcastItemClickCallBack iGridItemClickCallBack = new PodcastMoreListAdapter.IPodcastItemClickCallBack() {
		@Override
		public void gridItemClickCallBack(PodcastEntity podcastEntity) {
			// Opens the detail screen with the tapped entity's URL, title, id, comment and short
			// URL.
			PodcastDetailActivity.launch(PodcastWonderfulActivity.this,
					podcastEntity.getHttpUrl(), podcastEntity.getTitle(), podcastEntity.getID(),
					podcastEntity.getComment(), podcastEntity.getShortUrl());
		}
	};
}
