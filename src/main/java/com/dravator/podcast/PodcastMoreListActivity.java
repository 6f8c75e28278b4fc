/*
 * Shows a paged list of podcasts for one attribute passed in through launcher, loaded with
 * ServerAccess.wsBoKeList into a PodcastMoreListAdapter. Pull-to-refresh resets currPage to 1 and
 * sends REQUEST_CODE_LOAD_DATA, which replaces the list. The footer button increments currPage and
 * sends REQUEST_CODE_MORE, which appends. The shared requestCallback tells the two apart by
 * request code. Adapter callbacks open the detail or comments screen, or send a vote request after
 * recording the id in the adapter's selectTop map so the same vote is not sent again; its callback
 * raises the shown count, or takes the id out again when the vote fails.
 */
package com.dravator.podcast;

import android.app.Activity;
import android.content.Context;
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
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.widgets.LoadMoreButton;

/*************************************************** 
 * 
 * @类名:PodcastMoreListActivity
 * @类描述:更多博客列表
 *****************************************************/

public class PodcastMoreListActivity extends Activity implements View.OnClickListener{
	
    /**
     * Request codes that travel with each list request and come back as requestCode, so one
     * callback can tell an append from a reload.
     */
    protected static final int REQUEST_CODE_MORE = 1;
    protected static final int REQUEST_CODE_LOAD_DATA = 2;
	
    private ImageView ivTitleLeft;
	private ImageView ivTitleRight;
	private TextView tvTitle;
	
	private PullToRefreshView pullToRefresh;
	private ListView podcastListView;
	private LoadMoreButton loadMoreView;
	
	private PodcastMoreListAdapter podcastMoreListAdapter;
	private String attribute;
	/**
	 * 1-based page number sent with every list request; refresh sets it back to 1, and load-more
	 * raises it.
	 */
	private int currPage = 1;
	
	/*************************************************** 
	 * launcher启动该Activity
	 * @param type 属性
	 * @param title 标题
	 * @return void 返回类型 
	 ******************************************************/
    public static void launcher(Context context, String type, String title) {
    	// These extra keys must match the ones initWidget reads.
    	Intent intent = new Intent(context, PodcastMoreListActivity.class);
    	intent.putExtra("attribute", type);
    	intent.putExtra("title", title);
    	context.startActivity(intent);
    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_main_activity);
		initWidget();
	}
	
	 /*************************************************** 
	  * 初始化 控件
	  * @return void 返回类型 
	  ******************************************************/
	public void initWidget() {
		// Read once and then sent with every list request for this screen.
		attribute = getIntent().getStringExtra("attribute");
		ivTitleLeft=(ImageView) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setOnClickListener(this);
		ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
		ivTitleRight.setVisibility(View.GONE);
		
		// The title view's id comes from the base library's R class, not the app's own R.
		tvTitle = (TextView) findViewById(net.dravator.base.R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		pullToRefresh=(PullToRefreshView)findViewById(R.id.pullToRefresh);
		podcastListView = (ListView) findViewById(R.id.podcastListView);
		
		loadMoreView = new LoadMoreButton(this);
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is raised before the request, so the request asks for the next page;
				// for example, after page 1 the footer asks for page 2.
				currPage = currPage + 1;
				loadMoreView.inLoading();
				requestPodcastListData(REQUEST_CODE_MORE);
			}
		});
		
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		podcastListView.addFooterView(loadMoreView);
		podcastMoreListAdapter = new PodcastMoreListAdapter(this);
		podcastMoreListAdapter.setPodcastItemClickCallBack(iGridItemClickCallBack);
		podcastMoreListAdapter.setPodcastUserDoCallBack(podcastUserDoCallBack);
		podcastListView.setAdapter(podcastMoreListAdapter);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			@Override
			public void onHeaderRefresh(PullToRefreshView view)
			{
				currPage = 1;
				requestPodcastListData(REQUEST_CODE_LOAD_DATA);
			}
		});
		pullToRefresh.headerRefreshing();
	}
	
	 /*************************************************** 
	  * 请求博客列表数据
	  * @param flag 请求码
	  * @return void 返回类型 
	  ******************************************************/
    public void requestPodcastListData(int flag) {
        // The flag is passed through to the server call, and requestCallback later uses it to
        // route the response.
        if (NetWorkConnectionUtil.connectionNetWork(PodcastMoreListActivity.this)) {
            ServerAccess.getIns().wsBoKeList(flag, requestCallback, attribute, currPage);
        } else {
            ToastView.showToast(R.string.networkerror);
            // 没有网络: 收起刷新头; 加载更多时页码退回, 页脚恢复成"点击加载更多"
            pullToRefresh.onHeaderRefreshComplete();
            if (flag == REQUEST_CODE_MORE) {
                currPage = currPage - 1;
                ((TextView) loadMoreView.findViewById(R.id.tvLoadMore)).setText(R.string.click_to_load_more);
            }
        }
    }
	
	 /*************************************************** 
	  * 网络请求处理回调
	  ******************************************************/
    private OnRequestCallback requestCallback = new OnRequestCallback() {
        @Override
        public void onResponse(int requestCode, ArrayList<Object> alObjects, String response) {
        	// The header is completed before the result is checked, so it stops refreshing even
        	// when the page comes back empty.
        	pullToRefresh.onHeaderRefreshComplete();
        	// The footer receives each page, an empty one too (which hides it), so it can set its
        	// own state from it; on error it gets null instead.
        	loadMoreView.judgeList(alObjects);
            if (alObjects != null && alObjects.size() > 0) {
                switch (requestCode) {
                    case REQUEST_CODE_LOAD_DATA:
                    	// Because setList appends, clearing first leaves only the fresh page 1;
                    	// without it, every pull would stack a duplicate copy of page 1 under the
                    	// old rows.
                    	podcastMoreListAdapter.clear();
                    	podcastMoreListAdapter.setList(alObjects);
                        break;
                    case REQUEST_CODE_MORE:
                    	// Load-more keeps the existing rows and adds the new page after them.
                    	podcastMoreListAdapter.setList(alObjects);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, String errorMsg) {
        	pullToRefresh.onHeaderRefreshComplete();
        	loadMoreView.judgeList(null);
        }
    };
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			back();
			break;
		default:
			break;
		}
	}
	
	/*************************************************** 
	  * reback 处理
	  ******************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*************************************************** 
	  * 返回当前Activity 
	  ******************************************************/
	private void back() {
		finish();
	}
	
	 /*************************************************** 
	  * grid view item 点击时，跳转到详细Activity,根据ID获取详细数据
	  ******************************************************/
	PodcastMoreListAdapter.IPodcastItemClickCallBack iGridItemClickCallBack = new PodcastMoreListAdapter.IPodcastItemClickCallBack() {
        @Override
        public void gridItemClickCallBack(PodcastEntity podcastEntity) {
        	// Hands the tapped podcast's URL, title, id, comment and short URL to the detail
        	// screen.
        	PodcastDetailActivity.launch(PodcastMoreListActivity.this, podcastEntity.getHttpUrl(), podcastEntity.getTitle(), podcastEntity.getID(), podcastEntity.getComment(), podcastEntity.getShortUrl());
        }
	};
	
	/**
	 * Filled by doTopClick and copied by the TopVideoCallBack of that request: the tapped podcast's
	 * id, its row position and the count view to update once the vote request returns.
	 */
	private static final int PODCAST_TOP_VIDEO = 1; 
	private String topVideoId;
	private TextView txtStepView;
	private int position;
    /*******************************************************************************
	* 对用户操作的回调
	*******************************************************************************/
    PodcastMoreListAdapter.IPodcastUserDoCallBack podcastUserDoCallBack = new PodcastMoreListAdapter.IPodcastUserDoCallBack() {

        @Override
        public void player(PodcastEntity newsListEntity) {

        }

        @Override
        public void doTopClick(final PodcastEntity podcastEntity, TextView txtStep, int p) {
            if (NetWorkConnectionUtil.connectionNetWork(PodcastMoreListActivity.this)) {
                topVideoId = podcastEntity.getID();
                position = p;
                txtStepView = txtStep;
                // selectTop is keyed by podcast id and is filled when the request is sent (a failure
                // takes the id out again), so an id that was voted on or is being voted on never
                // sends a second request.
                if (!podcastMoreListAdapter.selectTop.containsKey(topVideoId)) {
                    podcastMoreListAdapter.selectTop.put(topVideoId, topVideoId);
                    ServerAccess.getIns().wsBoKeOnStep(PODCAST_TOP_VIDEO, new TopVideoCallBack(), Integer.valueOf(podcastEntity.getID()));
                }
            } else {
                ToastView.showToast(R.string.networkerror);
            }
        }

        @Override
        public void doCommentClick(PodcastEntity podcastEntity) {
        	PodcastCommentsActivity.launch(PodcastMoreListActivity.this, podcastEntity.getID());
        }
        
        class TopVideoCallBack extends OnRequestCallback
        {
            // 每个请求带着发出时的视频 id、数字控件和位置, 之后别的点击改写字段也不影响它
            String topVideoId = PodcastMoreListActivity.this.topVideoId;
            TextView txtStepView = PodcastMoreListActivity.this.txtStepView;
            int position = PodcastMoreListActivity.this.position;

            @Override
            public void onResponse(int requestCode, ArrayList<Object> alObjects, String response) {
                if (alObjects != null && alObjects.size() > 0) {
                	try {
                		// The new count is the view's text plus one; for example, "12" becomes 13
                		// and is written both to the view and to the adapter's item at position, so
                		// a recycled row shows it too. Text that is not a number throws
                		// NumberFormatException, which is caught: then nothing is updated, and the
                		// id stays recorded since the vote was counted.
                		Integer topNum = Integer.valueOf(txtStepView.getText().toString()) + 1;
                		txtStepView.setText("" + topNum);
                		podcastMoreListAdapter.updateTopNum(position, "" + topNum);
            			podcastMoreListAdapter.selectTop.put(topVideoId, topVideoId);
                	} catch (NumberFormatException e) {
                		
                	}
                } else {
                    // An empty result counts as a failure, and the id is taken out of selectTop,
                    // so the user can try again.
                    podcastMoreListAdapter.selectTop.remove(topVideoId);
                    ToastView.showToast("操作失败");
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String errorMsg) {
            	podcastMoreListAdapter.selectTop.remove(topVideoId);
            	ToastView.showToast("操作失败");
            }
        }

    };
	
}
