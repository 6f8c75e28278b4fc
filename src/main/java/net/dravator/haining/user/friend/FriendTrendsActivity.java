/*
 * Shows two paged timelines of user activity, one from the server's user-dynamic call and one from
 * its range call with the stored latitude and longitude, and a radio group switches which one is
 * visible. Each has a pull-to-refresh container, a TimeLineView with a LoadMoreButton footer, and
 * a Dynamic that adds returned items to that timeline. Pulling the header resets that tab's page
 * counter to 1, clears the timeline and shows the first page. The footer button asks for the
 * current page and appends it. The page counters are the shared state: they advance only after a
 * response, so after an error the same page is requested again.
 */
package net.dravator.haining.user.friend;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.user.Dynamic;
import net.dravator.haining.user.UserCenter;
import net.dravator.timeline.TimeLineView;
import net.dravator.widgets.LoadMoreButton;

public class FriendTrendsActivity extends BaseActivity implements View.OnClickListener{
    
    private PullToRefreshView pullToRefreshFollowed;
    private TimeLineView tlvMainFollowed;
    
    private PullToRefreshView pullToRefreshNearBy;
    private TimeLineView tlvMainNearBy;
    private LoadMoreButton loadMoreViewFollowed;
    private LoadMoreButton loadMoreViewNearBy;
    /**
     * The next page the followed tab will request; a refresh resets it to 1 and each response
     * advances it.
     */
    private int currPageFollowed = 1;
    /**
     * Starts at 0, but every nearby refresh sets it to 1 before its first request.
     */
    private int currPageNearBy;
    private RadioGroup rgNav;

    /**
     * Created at the end of initWidgets, and the response callbacks use it, so responses must not
     * arrive before initWidgets has finished.
     */
    private Dynamic followedDynamic;

    private Dynamic nearByDynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_friends_trends_activity);
		initWidgets();
		initData();
	}

	
	private void initData() {
        
        // Both tabs start refreshing at once, so the hidden tab is also loaded.
        pullToRefreshFollowed.headerRefreshing();
        pullToRefreshNearBy.headerRefreshing();
    }


    private void initWidgets() {
		initTop();
		
		pullToRefreshFollowed = (PullToRefreshView) findViewById(R.id.pullToRefreshFollowed);
		pullToRefreshFollowed.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Trace: refresh asks for page 1, and the response moves the counter to 2; the
                // next load-more asks for page 2 and moves it to 3.
                currPageFollowed = 1;
                ServerAccess.getIns().wsUserDynamic(0, UserCenter.getIns().getSavedUserId(), currPageFollowed, new OnRequestCallback(){
                    @Override
                    public void onResponse(int requestCode,
                     ArrayList<Object> list, String entity) {
                        currPageFollowed ++;
                        // Existing timeline views are removed before the new first page is added,
                        // so a refresh replaces the old items instead of appending to them.
                        tlvMainFollowed.removeAllViews();
                        pullToRefreshFollowed.onHeaderRefreshComplete();
                        
                        followedDynamic.addTrendsList(list);
                        loadMoreViewFollowed.judgeList(list);
                    }

                    @Override
                    public void onError(int requestCode, int error, String errorInfo) {
                        // The counter is not advanced, so the header only stops spinning and the
                        // old items stay.
                        pullToRefreshFollowed.onHeaderRefreshComplete();
                    }
                });
            }
        });

		pullToRefreshNearBy = (PullToRefreshView) findViewById(R.id.pullToRefreshNearBy);
        pullToRefreshNearBy.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
            	currPageNearBy = 1;
            	Log.v("TRENDS", XHApp.getInstance().getLatitude());
            	Log.v("TRENDS", XHApp.getInstance().getLongitude());
                // The coordinates are read from the application singleton at the moment of the
                // request, so each refresh uses whatever location is stored then.
                ServerAccess.getIns().wsUserRange(0, UserCenter.getIns().getSavedUserId(), XHApp.getInstance().getLatitude(), 
                        XHApp.getInstance().getLongitude(), 0, currPageNearBy, new OnRequestCallback(){

                            @Override
                            public void onResponse(int requestCode,
                                    ArrayList<Object> list, String entity) {
                            	pullToRefreshNearBy.onHeaderRefreshComplete();
                                currPageNearBy++;
                                Log.v("TRENDS", "附近的数据" + list);
                                tlvMainNearBy.removeAllViews();
                                pullToRefreshNearBy.onHeaderRefreshComplete();
                                
                                nearByDynamic.addTrendsList(list);
                                // The footer gets the first page so it can update itself from what
                                // came back.
                                loadMoreViewNearBy.judgeList(list);
                            }

                            @Override
                            public void onError(int requestCode, int error,
                                    String errorInfo) {
                            	// A null list is passed on error, as in the other failure
                            	// callbacks.
                            	loadMoreViewNearBy.judgeList(null);
                                pullToRefreshNearBy.onHeaderRefreshComplete();
                            }
                    
                });
            }
        });

		tlvMainFollowed = (TimeLineView) findViewById(R.id.tlvMainFollowed);
		
		loadMoreViewFollowed = new LoadMoreButton(this);
		loadMoreViewFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The footer shows its loading state until judgeList is called from either
            	// callback.
            	loadMoreViewFollowed.inLoading();
            	
            	 // Uses the same request as the refresh but with the current counter, so this asks
            	 // for the next page that has not been loaded yet.
            	 ServerAccess.getIns().wsUserDynamic(0, UserCenter.getIns().getSavedUserId(), currPageFollowed, new OnRequestCallback(){
                     @Override
                     public void onResponse(int requestCode,
                      ArrayList<Object> list, String entity) {
                         
                    	 loadMoreViewFollowed.judgeList(list);

                         currPageFollowed ++;
                         // Stops any header refresh still showing, since this response now holds
                         // the latest page.
                         pullToRefreshFollowed.onHeaderRefreshComplete();
                         
                         // No views are removed here, so the page is added after the items already
                         // shown.
                         followedDynamic.addTrendsList(list);
                     }

                     @Override
                     public void onError(int requestCode, int error, String errorInfo) {
                    	 loadMoreViewFollowed.judgeList(null);
                    	 pullToRefreshFollowed.onHeaderRefreshComplete();
                     }
                 });
            }
        });
        tlvMainFollowed.addFooterView(loadMoreViewFollowed);

		tlvMainNearBy = (TimeLineView) findViewById(R.id.tlvMainNearBy);
		
		loadMoreViewNearBy = new LoadMoreButton(this);
        loadMoreViewNearBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadMoreViewNearBy.inLoading();
            	// Same range request as the nearby refresh, but with the current page counter
            	// instead of 1.
            	ServerAccess.getIns().wsUserRange(0, UserCenter.getIns().getSavedUserId(), XHApp.getInstance().getLatitude(), 
            	        XHApp.getInstance().getLongitude(), 0, currPageNearBy, new OnRequestCallback(){
            	            @Override
            	            public void onResponse(int requestCode,
            	                    ArrayList<Object> list, String entity) {
            	                loadMoreViewNearBy.judgeList(list);
            	                
            	                pullToRefreshNearBy.onHeaderRefreshComplete();
            	                
            	                // Only advanced on success, so a failed load-more asks for the
            	                // same page again.
            	                currPageNearBy++;
            	                pullToRefreshNearBy.onHeaderRefreshComplete();
            	                
            	                nearByDynamic.addTrendsList(list);
            	            }

            	            @Override
            	            public void onError(int requestCode, int error, String errorInfo) {
            	                loadMoreViewNearBy.judgeList(null);
            	                
            	                pullToRefreshNearBy.onHeaderRefreshComplete();
            	            }
                });
            }
        });
        tlvMainNearBy.addFooterView(loadMoreViewNearBy);
        
        // The topFloat view from the layout is hidden on this screen.
        findViewById(R.id.topFloat).setVisibility(View.GONE);
        
        rgNav = (RadioGroup) findViewById(R.id.rgNav);
        rgNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only visibility changes here; no request is made, because both tabs were loaded
                // when the screen opened.
                switch (checkedId) {
                case R.id.rbFollowed:
                    pullToRefreshFollowed.setVisibility(View.VISIBLE);
                    pullToRefreshNearBy.setVisibility(View.GONE);
                    break;
                case R.id.rbNearBy:
                    pullToRefreshFollowed.setVisibility(View.GONE);
                    pullToRefreshNearBy.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });


        
        // Each Dynamic is tied to one TimeLineView, so addTrendsList on it adds items only to that
        // tab.
        followedDynamic = new Dynamic(tlvMainFollowed, this);
        nearByDynamic = new Dynamic(tlvMainNearBy, this);
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ivTitleRight is also registered with this listener, but it has no case here.
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		}
	}
}
