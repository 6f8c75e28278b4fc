/*
 * Shows the nearby-offers home page, loading the default shop types into a grid when the page is
 * created. A grid tap or a text search builds a URL that includes the device position and passes
 * it to SurroundContentActivity. initWidgets must run before the load starts, because onPreExecute
 * shows the ProgressDialog that initWidgets creates. The title buttons close the page or open
 * AddShopActivity and MoreActivity.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.List;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.RequestDataByHttpAsyncTaskUnits;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.tradingarea.NearSurroundEntity;
import net.dravator.haining.tradingarea.SurroundAdapter;
import net.dravator.haining.tradingarea.WebInterfaceImpl;

/**
 * 周边惠首页
 */
public class SurroundingActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		RequestDataByHttpAsyncTaskUnits.CallBackAsyncLister {
	RequestDataByHttpAsyncTaskUnits requestDataByHttpAsyncTaskUnits = null;
	ImageButton ibtnSeatchinfo = null;
	EditText etContent = null;

	/** 网格 */
	private GridView gvMain;
	/** 适配器 */
	private SurroundAdapter adapter;
	/**
	 * Shown by onPreExecute and hidden by onPostExecute around the single shop-type load.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surrounding_activity);
		initWidgets();
		requestDataByHttpAsyncTaskUnits = new RequestDataByHttpAsyncTaskUnits(
				this);
		requestDataByHttpAsyncTaskUnits.setCallBackAsyncLister(this);
		// Runs once per creation; the results arrive in onPostExecute, which fills the adapter.
		requestDataByHttpAsyncTaskUnits.executeloaddata();

	}

	/** 初始化组件 */
	private void initWidgets() {
		initTop();
		gvMain = (GridView) findViewById(R.id.gvMain);

		etContent = (EditText) findViewById(R.id.etSurroundContent);
		ibtnSeatchinfo = (ImageButton) findViewById(R.id.ibtnSeatchinfo);
		ibtnSeatchinfo.setOnClickListener(this);

		gvMain.setOnItemClickListener(this);
		adapter = new SurroundAdapter(this);
		gvMain.setAdapter(adapter);
		pd = new ProgressDialog(this);
		pd.setMessage(getText(R.string.loading));
	}

	/** 初始化顶部栏 */
	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
		findViewById(R.id.bMore).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivTitleRight:
			startActivity(new Intent(this, AddShopActivity.class));
			break;

		case R.id.ibtnSeatchinfo:
			doSubmit();
			break;

		case R.id.bMore:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		}
	}

	/** 提交搜索 */
	public void doSubmit() {
		// Only a completely empty box is refused; whitespace-only text passes TextUtils.isEmpty
		// and is searched.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			ToastView.showToast("请输入搜索内容");
		} else {

			// The NetConfig.SearchUrl template receives three strings in order: the typed text
			// URL-encoded, then latitude, then longitude.
			String url = String.format(NetConfig.SearchUrl, Uri.encode(etContent.getText()
					.toString()), XHApp.getInstance().getLatitude() + "",
					XHApp.getInstance().getLongitude() + "");
			SurroundContentActivity.launch(SurroundingActivity.this, url, "搜索内容", "");

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {

		// The tapped position indexes the adapter's current list, which onPostExecute filled, and
		// every item in it is a NearSurroundEntity.
		NearSurroundEntity nearSurroundEntity = (NearSurroundEntity) adapter
				.getItem(position);

		// The NetConfig.SurroundUrl template gets the type's id followed by latitude and longitude,
		// the same position order as the search URL.
		String url = String.format(NetConfig.SurroundUrl,
				nearSurroundEntity.getId(),
				XHApp.getInstance().getLatitude() + "", XHApp
						.getInstance().getLongitude() + "");
		SurroundContentActivity.launch(SurroundingActivity.this, url, "我的周边",
				"");
	}

	@Override
	public void onPreExecute(int currnetpage) {
		pd.show();

	}

	@Override
	public List<Object> doInBackground(boolean ishasNetwork, int currentpage) {
		return WebInterfaceImpl.getWebInterfaceImpl().wsShopTypeDefault();
	}

	@Override
	public void onPostExecute(List<Object> listdatas, int currentpage) {
		pd.hide();
		// A null or empty reply leaves the grid as it was; the dialog is hidden in either case.
		if (listdatas != null && listdatas.size() > 0) {
			adapter.setList(listdatas, true);
		}
	}

}
