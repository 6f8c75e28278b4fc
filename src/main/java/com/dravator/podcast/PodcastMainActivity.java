/*
 * Shows the podcast home screen. A list of podcasts sits under a sliding advert header. Every
 * pull-down refresh fires two requests, one for the list and one for the adverts. Both go through
 * one callback, which tells them apart by request code. Tapping a list item or an advert opens
 * PodcastDetailActivity. A "more" tap opens PodcastMoreListActivity, and the title-right icon
 * opens the upload screen.
 */
package com.dravator.podcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.base.widgets.advertisement.AdImgSlideEntity;
import net.dravator.base.widgets.advertisement.AdImgSlideView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;

public class PodcastMainActivity extends Activity implements View.OnClickListener, AdImgSlideView.OnADClick {
	private AdImgSlideView adImgSlideView;
	private PullToRefreshView pullToRefresh;
	private ListView podcastListView;
	private PodcastMainListAdapter podcastMainListAdapter;
	private ImageView ivTitleLeft;
	private ImageView ivTitleRight;
	private TextView tvTitle;
	
	/**
	 * These codes are sent with the two home requests and come back to requestCallback, where they
	 * choose between filling the list and filling the advert header.
	 */
	private static final int PODCAST_LIST_TYPE_CODE = 1;
	private static final int PODCAST_ADVERT_TYPE_CODE = 2;
	
	PodcastMainListAdapter.IGridItemClickCallBack iGridItemClickCallBack = new PodcastMainListAdapter.IGridItemClickCallBack() {
		
		@Override
		public void moreListClickCallBack(String categoryName, String categoryID, String attribute) {
			// Only the attribute and category name are passed on; the category id is not.
			PodcastMoreListActivity.launcher(PodcastMainActivity.this, attribute, categoryName);
		}
		
		@Override
		public void itemClickCallBack(String title, String id, String attribute, String httpUrl, String comment, String shortUrl) {
			// The arguments are reordered to match the launch signature: url, title, id, comment,
			// shortUrl.
			PodcastDetailActivity.launch(PodcastMainActivity.this, httpUrl, title, id, comment, shortUrl);
		}
	};
	
	private OnRequestCallback requestCallback = new OnRequestCallback() {
		@Override
		public void onResponse(int requestCode, ArrayList<Object> objsList, String statu) {
			// Both response types close the refresh header. An empty or null response leaves the
			// current list or slides unchanged.
			pullToRefresh.onHeaderRefreshComplete();
			if ( objsList != null && objsList.size() > 0) {
				if(PODCAST_LIST_TYPE_CODE == requestCode){
					// The list is cleared before setList, so each refresh replaces the rows
					// instead of adding to them.
					podcastMainListAdapter.clear();
					podcastMainListAdapter.setList(objsList);
				}else if(PODCAST_ADVERT_TYPE_CODE == requestCode){
					adImgSlideView.setVisibility(View.VISIBLE);
					initAdImg(objsList);
				}
			}
		}

		@Override
		public void onError(int requestCode, int errorno, String info) {
			pullToRefresh.onHeaderRefreshComplete();
			if(PODCAST_ADVERT_TYPE_CODE == requestCode){
				// A failed advert request hides the header. A later successful advert response
				// shows it again.
				adImgSlideView.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_main_activity);
		initWidget();
	}
	
	public void initWidget() {
		ivTitleLeft = (ImageView) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setOnClickListener(this);
		ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
		ivTitleRight.setImageResource(R.drawable.podcast_upload_click);
		ivTitleRight.setOnClickListener(this);
		ivTitleRight.setVisibility(View.VISIBLE);
		
		tvTitle = (TextView) findViewById(net.dravator.base.R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		
		// The advert header is inflated with no parent because the ListView becomes its parent
		// through addHeaderView.
		View view = getLayoutInflater().inflate(R.layout.info_page_ad_img_header, null);
		adImgSlideView = (AdImgSlideView) view.findViewById(R.id.adImg);
		adImgSlideView.setOnADClick(this);
		
		adImgSlideView.setPullToRefreshView(pullToRefresh);
		
		podcastListView = (ListView) findViewById(R.id.podcastListView);
		// The header is added before setAdapter, which older ListView versions require.
		podcastListView.addHeaderView(view);
		podcastMainListAdapter = new PodcastMainListAdapter(this);
		podcastMainListAdapter.setiGridItemClickCallBack(iGridItemClickCallBack);
		podcastListView.setAdapter(podcastMainListAdapter);
		
		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						requestPodcastListData();
					}
				});
		
		// The first load starts only after the refresh listener is in place.
		pullToRefresh.headerRefreshing();
	}
	
	public static void launch(Activity activity, String title) {
		Intent intent = new Intent(activity, PodcastMainActivity.class);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	public void requestPodcastListData(){
		if (NetWorkConnectionUtil.connectionNetWork(this)) {
			ServerAccess.getIns().wsBoKeHome(PODCAST_LIST_TYPE_CODE, requestCallback);
			// Between the two requests the slides are reset to an empty list, so old adverts do
			// not stay up while the new ones load.
			initAdImg(null);
			ServerAccess.getIns().wsTopBoKe(PODCAST_ADVERT_TYPE_CODE, requestCallback);
		} else {
			ToastView.showToast(R.string.networkerror);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			back();
			break;
		case R.id.ivTitleRight:
			// 播客上传
			startActivity(new Intent(this,PodcastUploadActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void initAdImg(ArrayList<Object> list) {
		// A null list gives an empty slide list. Otherwise each object is cast to
		// PodcastAdvertEntity, so the advert response must hold only that type.
		ArrayList<AdImgSlideEntity> imgList = new ArrayList<AdImgSlideEntity>();
		if(list != null){
			for (Object obj : list) {
				PodcastAdvertEntity podcastAdvertEntity = (PodcastAdvertEntity) obj;
				AdImgSlideEntity ad = new AdImgSlideEntity();
				ad.setAdvTitle(podcastAdvertEntity.getTitle());
				ad.setImgUrl(podcastAdvertEntity.getImgUrl());
				// The whole entity is stored on the slide so onADClick can get the URL, id,
				// comment count and short URL back.
				ad.setObj(podcastAdvertEntity);
				imgList.add(ad);
			}
		}
		adImgSlideView.setData(imgList);
	}

	@Override
	public void onADClick(AdImgSlideEntity item) {
		PodcastAdvertEntity podcastAdvertEntity = (PodcastAdvertEntity) item.getObj();
		// Adverts always open with a fixed title rather than the advert's own title.
		PodcastDetailActivity.launch(this, podcastAdvertEntity.getHttpUrl(), "博客详情", podcastAdvertEntity.getID(), podcastAdvertEntity.getComment(), podcastAdvertEntity.getShortUrl());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// After back() calls finish, the key event still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	private void back(){
		this.finish();
	}
	
}
