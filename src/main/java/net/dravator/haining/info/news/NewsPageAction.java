/*
 * Builds the news tab view for InfoActivity: a list with a slide-show header, a load-more footer,
 * pull-to-refresh and a category bar. Construction requests the categories. Picking a category
 * stores curSelectedType and starts a header refresh, which resets to page 1 and requests that
 * category's list and top stories. Every request shares requestCallback, which tells responses
 * apart by request code and routes them to the adapter, the slide show or the navigation bar.
 * Tapping a row or a slide opens NewsContentActivity with the item id.
 */
package net.dravator.haining.info.news;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.base.widgets.advertisement.AdImgSlideEntity;
import net.dravator.base.widgets.advertisement.AdImgSlideView;
import net.dravator.haining.R;
import net.dravator.haining.info.InfoActivity;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.NewsListEntity;
import net.dravator.haining.net.entity.NewsTopEntity;
import net.dravator.haining.net.entity.NewsTypeEntity;
import net.dravator.navigationview.NavigationItem;
import net.dravator.navigationview.NavigationView;
import net.dravator.navigationview.RadioControl;
import net.dravator.widgets.LoadMoreButton;

public class NewsPageAction implements AdImgSlideView.OnADClick, AdapterView.OnItemClickListener {
    /**
     * Request codes are passed to ServerAccess and come back to requestCallback. Each must be
     * distinct for the switch to route responses correctly.
     */
    protected static final int NEWS_LIST_LOAD_MORE_CODE = 3;
    protected static final int NEWS_LIST_CODE = 2;
    private static final int NEWS_TYPE_CODE = 1;
    protected static final int NEWS_TOP_CODE = 4;

    private InfoActivity activity;

    private View root;
    private AdImgSlideView adImg;
    private NavigationView nav;
    private ListView lvMain;
    private LoadMoreButton loadMoreView;
    private PullToRefreshView pullToRefresh;
    private NewsAdapter adapter;

    private NewsTypeEntity curSelectedType;
    /**
     * One-based page number. It is reset to 1 on refresh and pre-incremented for each load-more,
     * so the first load-more asks for page 2; a failed load-more takes it back.
     */
    private int currPage = 1;

    public NewsPageAction(InfoActivity activity) {
	this.activity = activity;

	LayoutInflater inflater = LayoutInflater.from(activity);
	root = inflater.inflate(R.layout.info_page_news, null);
	lvMain = (ListView) root.findViewById(R.id.lvMain);

	// The header takes list position 0, which is why onItemClick subtracts one.
	lvMain.addHeaderView(inflater.inflate(R.layout.info_page_ad_img_header, null));
	loadMoreView = new LoadMoreButton(activity);
	loadMoreView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		loadMoreView.inLoading();
		// Needs a selected category, because curSelectedType is null until the first navigation
		// click.
		ServerAccess.getIns().wsNewsList(NEWS_LIST_LOAD_MORE_CODE, curSelectedType.getId(), ++currPage,
		        requestCallback);
	    }
	});
	lvMain.addFooterView(loadMoreView);

	adapter = new NewsAdapter(activity);
	lvMain.setAdapter(adapter);
	lvMain.setOnItemClickListener(this);

	pullToRefresh = (PullToRefreshView) root.findViewById(R.id.pullToRefresh);
	pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

	    @Override
	    public void onHeaderRefresh(PullToRefreshView view) {
		// Clears the rows and the slides at once, so content from the previous category does not
		// stay visible while the new requests are pending.
		currPage = 1;
		adapter.getList().clear();
		adapter.notifyDataSetChanged();
		initAdImg(null);
		if (curSelectedType != null) {
		    ServerAccess.getIns()
		            .wsNewsList(NEWS_LIST_CODE, curSelectedType.getId(), currPage, requestCallback);
		    ServerAccess.getIns().wsNewsTop(NEWS_TOP_CODE, curSelectedType.getId(), requestCallback);
		}
	    }
	});

	adImg = (AdImgSlideView) root.findViewById(R.id.adImg);
	adImg.setOnADClick(this);
	adImg.setPullToRefreshView(pullToRefresh);

	nav = (NavigationView) root.findViewById(R.id.nav);
	nav.setNavigationOnClick(new RadioControl.OnNavigationClick() {

	    @Override
	    public void onNavigationClick(NavigationItem item) {
		curSelectedType = (NewsTypeEntity) item.getObj();
		// Selection goes through the refresh path instead of requesting directly, so the reset and
		// the refresh indicator behave as for a manual pull.
		pullToRefresh.headerRefreshing();
	    }
	});
	// activity.attribute selects which set of categories is fetched.
	ServerAccess.getIns().wsNewsType(NEWS_TYPE_CODE, activity.attribute, requestCallback);
    }

    private OnRequestCallback requestCallback = new OnRequestCallback() {

	@Override
	public void onResponse(int requestCode, ArrayList<Object> list, String result) {
	    switch (requestCode) {
	    case NEWS_TYPE_CODE:
		ArrayList<NavigationItem> navItems = new ArrayList<NavigationItem>();
		for (Object obj : list) {
		    NavigationItem item = new NavigationItem();
		    // Each category entity is kept as the item's object so the navigation click handler
		    // can cast it back.
		    item.setObj(obj);
		    item.setTitle(((NewsTypeEntity) obj).getName());
		    navItems.add(item);
		}
		nav.setList(navItems);
		break;
	    case NEWS_LIST_CODE:
		// A fresh page replaces the rows, ends the refresh animation, hands the page to the
		// footer's judgeList and updates the empty-state view.
		adapter.setList(list);
		pullToRefresh.onHeaderRefreshComplete();
		loadMoreView.judgeList(list);
		judgeResult();
		break;
	    case NEWS_LIST_LOAD_MORE_CODE:
		loadMoreView.judgeList(list);
		// Load-more appends instead of replacing.
		adapter.addList(list);
		break;
	    case NEWS_TOP_CODE:
		initAdImg(list);
		break;
	    }
	}

	@Override
	public void onError(int requestCode, int errorCode, String errorInfo) {
	    switch (requestCode) {
	    case NEWS_TYPE_CODE:
		ToastView.showToast("没有数据");
	    case NEWS_TOP_CODE:
		initAdImg(null);
		break;
	    case NEWS_LIST_CODE:
	    case NEWS_LIST_LOAD_MORE_CODE:
		// An error on either list request ends any refresh, passes null to the footer and
		// re-evaluates the empty-state view.
		pullToRefresh.onHeaderRefreshComplete();
		loadMoreView.judgeList(null);
		judgeResult();
		if (requestCode == NEWS_LIST_LOAD_MORE_CODE) {
		    currPage--;// 这一页没取到，下次重取
		}
		break;
	    }
	}
    };

    private void judgeResult() {
	// Shows the activity's noResult view only when the adapter holds no rows.
	if (adapter.getList().size() > 0) {
	    activity.findViewById(R.id.noResult).setVisibility(View.GONE);
	} else {
	    activity.findViewById(R.id.noResult).setVisibility(View.VISIBLE);
	}
    }

    private void initAdImg(ArrayList<Object> list) {
	// A null list, passed at refresh start or on error, clears the slide show by giving it an
	// empty list.
	ArrayList<AdImgSlideEntity> imgList = new ArrayList<AdImgSlideEntity>();
	if (list != null) {
	    for (Object obj : list) {
		NewsTopEntity item = (NewsTopEntity) obj;
		AdImgSlideEntity advertisement = new AdImgSlideEntity();
		advertisement.setAdvTitle(item.getTitle());
		advertisement.setImgUrl(item.getImgUrl());
		advertisement.setObj(item);
		imgList.add(advertisement);
	    }
	}
	adImg.setData(imgList);
    }

    @Override
    public void onADClick(AdImgSlideEntity item) {
	// Slides and rows both open the article with attribute 105002, turning the numeric id into a
	// string for launch.
	NewsContentActivity.launch(activity, ((NewsTopEntity) item.getObj()).getId() + "", "105002");
    }

    public View getView() {
	return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// position counts the header row, so adapter item N sits at list position N+1. For example,
	// tapping position 1 opens item 0.
	NewsListEntity item = adapter.getList().get(position - 1);
	NewsContentActivity.launch(activity, item.getId() + "", "105002");
    }
}
