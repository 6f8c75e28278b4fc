/*
 * 全部分类: the shop type tree. The left list holds the top types (wsShopTypeDefault); a tap loads
 * that type's sub-types (wsShopType) into the right list, and a sub-type opens its shop list in
 * SurroundContentActivity, as a grid cell of SurroundingActivity does.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.RequestDataByHttpAsyncTaskUnits;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.tradingarea.NearSurroundEntity;
import net.dravator.haining.tradingarea.WebInterfaceImpl;

/**
 * 更多分类
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RequestDataByHttpAsyncTaskUnits.CallBackAsyncLister {
	/**
	 * Two-level type picker driven by one shared field. While parentId is null, doInBackground
	 * fetches the top types and onPostExecute fills the left list. A left-row tap sets parentId
	 * and reruns the same task, and its result then replaces the right list. parentId is never set
	 * back to null, so every later load is a sub-type load. A right-row tap builds the shop-list
	 * URL from the sub-type id and the app's stored position. Row positions map straight onto
	 * types and subTypes because setNames adds names in list order.
	 */
	private RequestDataByHttpAsyncTaskUnits requestDataByHttpAsyncTaskUnits = null;
	private ProgressDialog pd;

	/** 一级分类 */
	private ListView lvType;
	/** 二级分类 */
	private ListView lvTypeDetail;
	/**
	 * Kept in the same order as the rows of the matching adapter, so a clicked position indexes
	 * the entity directly.
	 */
	private List<Object> types = new ArrayList<Object>();
	private List<Object> subTypes = new ArrayList<Object>();
	private ArrayAdapter<String> typeAdapter, subTypeAdapter;
	/** 正在加载其子分类的类型id, null 表示加载一级分类 */
	private String parentId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initWidgets();
		requestDataByHttpAsyncTaskUnits = new RequestDataByHttpAsyncTaskUnits(this);
		requestDataByHttpAsyncTaskUnits.setCallBackAsyncLister(this);
		// First load: parentId is still null, so the top types are fetched.
		requestDataByHttpAsyncTaskUnits.executeloaddata();
	}

	/** 初始化组件 */
	private void initWidgets() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		lvType = (ListView) findViewById(R.id.lvalltypeinfo);
		lvTypeDetail = (ListView) findViewById(R.id.ptrAllTypeListDetail);
		// Each adapter gets its own mutable ArrayList, so setNames can clear it and add to it.
		typeAdapter = new ArrayAdapter<String>(this, R.layout.surround_typelist_item,
				R.id.tvalltypeinfo, new ArrayList<String>());
		subTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.surround_typelistdetail_item, R.id.tvalltypedetailinfo,
				new ArrayList<String>());
		lvType.setAdapter(typeAdapter);
		lvTypeDetail.setAdapter(subTypeAdapter);
		lvType.setOnItemClickListener(this);
		lvTypeDetail.setOnItemClickListener(this);
		pd = new ProgressDialog(this);
		pd.setMessage(getText(R.string.loading));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		if (parent == lvType) {
			// 加载该类型的子分类
			parentId = ((NearSurroundEntity) types.get(position)).getId() + "";
			// Same task unit as the first load; with parentId now set, it fetches this type's
			// sub-types.
			requestDataByHttpAsyncTaskUnits.executeloaddata();
		} else {
			NearSurroundEntity subType = (NearSurroundEntity) subTypes.get(position);
			// Placeholders are filled in order: sub-type id, latitude, longitude, with the
			// coordinates turned into strings by concatenation.
			String url = String.format(NetConfig.SurroundUrl, subType.getId(),
					XHApp.getInstance().getLatitude() + "",
					XHApp.getInstance().getLongitude() + "");
			SurroundContentActivity.launch(MoreActivity.this, url, "我的周边", "");
		}
	}

	@Override
	public void onPreExecute(int currnetpage) {
		pd.show();
	}

	@Override
	public List<Object> doInBackground(boolean ishasNetwork, int currentpage) {
		if (parentId == null) {
			return WebInterfaceImpl.getWebInterfaceImpl().wsShopTypeDefault();
		}
		return WebInterfaceImpl.getWebInterfaceImpl().wsShopType(parentId);
	}

	@Override
	public void onPostExecute(List<Object> listdatas, int currentpage) {
		pd.dismiss();
		// A null result becomes an empty list, so the target list is cleared rather than left with
		// old rows.
		if (listdatas == null) {
			listdatas = new ArrayList<Object>();
		}
		// The branch is chosen by the value parentId holds when the result arrives.
		if (parentId == null) {
			types = listdatas;
			setNames(typeAdapter, types);
		} else {
			subTypes = listdatas;
			setNames(subTypeAdapter, subTypes);
		}
	}

	/** 列表显示类型名称 */
	private void setNames(ArrayAdapter<String> adapter, List<Object> list) {
		// Clearing first makes a reload replace the rows instead of appending to them; each
		// element must be a NearSurroundEntity or the cast throws.
		adapter.clear();
		for (Object o : list) {
			adapter.add(((NearSurroundEntity) o).getName());
		}
	}
}
