/*
 * Screen that shows activity records for the saved user id in a pull-to-refresh timeline. The only
 * request is made in the header-refresh callback, which fetches records from ServerAccess and
 * hands them to a Dynamic that draws the rows. initData shows a progress dialog and puts the pull
 * view into its refreshing state when the screen opens. The order in onCreate matters: the widgets
 * and the Dynamic exist before initData runs, and the dialog exists before any response can
 * arrive.
 */
package net.dravator.haining.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.widgets.PullToRefreshView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.timeline.TimeLineView;

/**
 * 用户的动态
 * 
 */
public class MyTrendsActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshView pullToRefresh;
	private TimeLineView tlvMain;
	private Dynamic dynamic;
	private ProgressDialog pd;

	public static void launch(Activity activity, int uid) {
		Intent intent = new Intent(activity, MyTrendsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_trends_activity);

		initTop();
		initWidgets();
		initData();
	}

	private void initWidgets() {
		tlvMain = (TimeLineView) findViewById(R.id.tlvMain);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {

						ServerAccess.getIns()
								.wsUserMyFriendDynamic(
										0,
										UserCenter.getIns().getSavedUserId(),
										new OnRequestCallback() {

											@Override
											public void onResponse(
													int requestCode,
													ArrayList<Object> list,
													String msg) {
												// Clearing first makes a refresh replace the
												// timeline instead of adding to it, because Dynamic
												// only appends rows.
												tlvMain.removeAllViews();
												pullToRefresh
														.onHeaderRefreshComplete();

												dynamic.addTrendsList(list);

												pd.hide();
											}

											// Like success, failure ends the refresh animation and
											// hides the progress dialog, so neither stays on
											// screen.
											@Override
											public void onError(int requestCode,
													int failFlag,
													String errorStr) {
												pullToRefresh
														.onHeaderRefreshComplete();
												pd.hide();
											}
										});
					}
				});
		dynamic = new Dynamic(tlvMain, this);
		// false keeps the avatar visible and clickable on every row.
		dynamic.setMySelf(false);
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	private void initData() {
		pd = new ProgressDialog(this);
		pd.setMessage(this.getString(R.string.loading));

		// The dialog is created here, before the refresh starts, because both request callbacks
		// call pd.hide().
		pd.show();
		pullToRefresh.headerRefreshing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
