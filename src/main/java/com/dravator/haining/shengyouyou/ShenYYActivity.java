/*
 * Shows discount items fetched page by page from ServerAccess, with items flagged as top shown in
 * a slide view above a list. initView wires the listeners and ends by calling headerRefreshing,
 * and the header-refresh listener calls requestData. Each response is split by splitItems into
 * slideList and itemList, the two lists the slide view and the adapter read. When rows near
 * the end are drawn, the adapter clicks loadMoreView, which moves to the next page and requests
 * again. Tapping a row or a slide opens a web page built from that item's id.
 */
package com.dravator.haining.shengyouyou;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.base.widgets.advertisement.AdImgSlideEntity;
import net.dravator.base.widgets.advertisement.AdImgSlideView;
import net.dravator.haining.R;
import net.dravator.haining.activity.WebViewActivity;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.widgets.LoadMoreButton;

/**
 * 优惠信息主页面
 */
public class ShenYYActivity extends Activity {

	private Context mContext;
	private static final String Tag = "优惠信息";
	private LoadMoreButton loadMoreView;

	private ListView mListView;
	private PullToRefreshView pulltorefreshview;
	/**
	 * Top-flagged items wrapped as slide entities; splitItems appends to it on every non-empty
	 * response.
	 */
	private List<AdImgSlideEntity> slideList = new ArrayList<AdImgSlideEntity>();
	private AdImgSlideView adImgSlideView;

	/**
	 * Non-top items; backs the adapter's count and rows, and the row click handler indexes it
	 * directly.
	 */
	private List<ShenYY> itemList = new ArrayList<ShenYY>();
	private ShenYYAdapter adapter;

	/**
	 * Page number sent to the server as a string, starting at 1, raised by the load-more click and
	 * set back to 1 by a refresh.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shen_y_y_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		loadMoreView = new LoadMoreButton(this);
		loadMoreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// page is raised before requestData, so the request asks for the next page, e.g. 1
				// becomes 2.
				loadMoreView.inLoading();
				page++;
				requestData();
			}
		});
		new AQuery(this).id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShenYYActivity.this.finish();

			}
		});

		pulltorefreshview = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pulltorefreshview.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				requestData();
			}
		});
		mListView = (ListView) findViewById(R.id.shenyy_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoInfo(itemList.get(position));
			}
		});
		adImgSlideView = (AdImgSlideView) findViewById(R.id.adImg);
		adImgSlideView.setOnADClick(new AdImgSlideView.OnADClick() {

			@Override
			public void onADClick(AdImgSlideEntity item) {

				// splitItems stores the ShenYY itself as the entity's object, so this cast holds
				// for entities built there.
				ShenYY bean = (ShenYY) item.getObj();
				gotoInfo(bean);

			}
		});

		pulltorefreshview.headerRefreshing();

	}

	private void requestData() {
		ServerAccess.getIns().wsGetDisCountNewsList(String.valueOf(page), new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {

				// A null or empty list only ends the refresh indicator and leaves the shown data
				// as it was.
				if (list != null && list.size() > 0) {
					Log.d(Tag, "有数据");
					// 第一页(刷新)替换已有的条目
					if (page == 1) {
						itemList.clear();
						slideList.clear();
					}
					splitItems(list);

					if (slideList.size() == 0) {
						adImgSlideView.setVisibility(View.GONE);
					} else {
						adImgSlideView.setVisibility(View.VISIBLE);
						adImgSlideView.setData(slideList);
					}

					// The adapter is built on the first response and reads the shared itemList, so it
					// shows every item collected so far; later responses only notify it, which keeps
					// the list where it is scrolled.
					boolean first = adapter == null;
					if (first) {
						adapter = new ShenYYAdapter();
					}

					// Running this clicks the load-more button, so automatic loading takes the
					// same path as a tap: loading state, page increment, request.
					adapter.setOnLoadMore(new Runnable() {

						@Override
						public void run() {
							loadMoreView.performClick();
						}
					});

					if (first) {
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					pulltorefreshview.onHeaderRefreshComplete();

				} else {

					Log.d(Tag, "没有数据");
					pulltorefreshview.onHeaderRefreshComplete();
				}
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				Log.d(Tag, "没有数据");
				pulltorefreshview.onHeaderRefreshComplete();
			}
		});
	}

	/**
	 * Each element is cast to ShenYY, and getIsTop must not be null; an isTop of "1" sends the
	 * item to the slide view, anything else to the list.
	 */
	private void splitItems(ArrayList<Object> list) {
		for (Object object : list) {

			// 置顶的条目放入顶部大图轮播，其余放入列表
			if (((ShenYY) object).getIsTop().equals("1")) {
				ShenYY bean = (ShenYY) object;
				AdImgSlideEntity entity = new AdImgSlideEntity();
				entity.setAdvTitle(bean.getTitle());
				entity.setImgUrl(bean.getImgUrl());
				entity.setObj(bean);
				slideList.add(entity);
				Log.d(Tag, "添加到大图");
			} else {
				itemList.add((ShenYY) object);
			}

		}

	}

	public void gotoInfo(ShenYY bean) {

		Log.d(Tag, "url  :  http://ws.news.example/wap/discountNewsDetails.aspx?id=" + bean.getId());
		// The detail URL is the fixed page address with the item id appended; the last argument is
		// the page title.
		WebViewActivity.launch(this, "http://ws.news.example/wap/discountNewsDetails.aspx?id=" + bean.getId(), "优惠信息");
	}

	class ShenYYAdapter extends BaseAdapter {

		public class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView mark;
			public TextView realprice;
			public TextView price;
			public ImageView isnew;
		}

		private Runnable loadMore;

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click handlers read itemList instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;

			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.shen_y_y_item, null);
				viewholder = new ViewHolder();
				viewholder.icon = (ImageView) convertView.findViewById(R.id.rivImg);

				viewholder.title = (TextView) convertView.findViewById(net.dravator.base.R.id.tvTitle);
				viewholder.mark = (TextView) convertView.findViewById(R.id.tvSubTitle);
				viewholder.realprice = (TextView) convertView.findViewById(R.id.tvComent1);
				viewholder.price = (TextView) convertView.findViewById(R.id.tvComent2);
				viewholder.isnew = (ImageView) convertView.findViewById(R.id.tvNew);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may still show the new marker from an earlier item, so it is hidden
			// first and shown again only when getNew is "1".
			viewholder.isnew.setVisibility(View.GONE);
			final AQuery aq = new AQuery(convertView);

			final ShenYY bean = itemList.get(position);

			aq.id(viewholder.icon).image(bean.getImgUrl(), true, true);
			viewholder.title.setText(bean.getTitle());
			viewholder.mark.setText(bean.getSubTitle());
			viewholder.realprice.setText(bean.getPricing());
			viewholder.price.setText(bean.getListPrice());
			// Shows the list price struck through by setting the paint's flags to just the
			// strike-through flag.
			viewholder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			if (bean.getNew().equals("1")) {
				viewholder.isnew.setVisibility(View.VISIBLE);

			}

			// 滑动到接近列表末尾时自动加载下一页
			if (position >= (itemList.size() - 3) && null != loadMore) {
				loadMore.run();
				// 每页只加载一次
				loadMore = null;
			}

			return convertView;
		}

		public void setOnLoadMore(Runnable loadmore) {
			this.loadMore = loadmore;
		}
	}

}
