/*
 * 添加商家: name, type, address and phone, sent with wsShopCreate. The type comes from a list of
 * the default shop types; the location button opens SelectAddrMapActivity, which returns the
 * address (and position) at the map's centre.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.RequestDataByHttpAsyncTaskUnits;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.tradingarea.NearSurroundEntity;
import net.dravator.haining.tradingarea.WebInterfaceImpl;
import net.dravator.map.SelectAddrMapActivity;

/**
 * 添加商家
 */
public class AddShopActivity extends BaseActivity implements
		View.OnClickListener, RequestDataByHttpAsyncTaskUnits.CallBackAsyncLister {
	/** 地图选址 */
	private static final int REQUEST_ADDR = 1;

	/**
	 * Form fields whose text doSubmit trims and checks; etAddress is also filled from the map
	 * pick.
	 */
	private EditText etShopName, etAddress, etPhone;
	private TextView tvTypeInfo;
	private ProgressDialog pd;
	/**
	 * Used only to load the shop types; its hooks are this activity's onPreExecute, doInBackground
	 * and onPostExecute.
	 */
	private RequestDataByHttpAsyncTaskUnits requestDataByHttpAsyncTaskUnits = null;
	/** 商家类型, 第一次选择时加载 */
	private List<Object> types = null;
	/**
	 * Stays null until a type is picked in the dialog, and doSubmit refuses to send while it is
	 * empty.
	 */
	private String typeid = null;
	/** 地图选址得到的经纬度, 未选址时用当前定位 */
	private String lat = null, lng = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shop_activity);
		initTop();
		// initWidgets must run before any click, because onClick uses the views, the dialog and
		// the task set there.
		initWidgets();
	}

	/** 初始化顶部栏 */
	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	/** 初始化组件 */
	private void initWidgets() {
		etShopName = (EditText) findViewById(R.id.etShopName);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etPhone = (EditText) findViewById(R.id.etPhone);
		tvTypeInfo = (TextView) findViewById(R.id.tvTypeInfo);
		tvTypeInfo.setOnClickListener(this);
		findViewById(R.id.ivgetLocation).setOnClickListener(this);

		// Shown while the type list loads and dismissed in onPostExecute.
		pd = new ProgressDialog(this);
		pd.setMessage(getText(R.string.loading));
		requestDataByHttpAsyncTaskUnits = new RequestDataByHttpAsyncTaskUnits(this);
		requestDataByHttpAsyncTaskUnits.setCallBackAsyncLister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivTitleRight:
			doSubmit();
			break;
		case R.id.tvTypeInfo:
			// The first tap starts the load, and onPostExecute opens the dialog; later taps reuse
			// the stored list without a new request. A failed load leaves types null, so the next
			// tap tries again.
			if (types == null) {
				requestDataByHttpAsyncTaskUnits.executeloaddata();
			} else {
				showTypeDialog();
			}
			break;
		case R.id.ivgetLocation:
			startActivityForResult(new Intent(this, SelectAddrMapActivity.class),
					REQUEST_ADDR);
			break;
		}
	}

	/** 选择商家类型 */
	private void showTypeDialog() {
		// The names are built in the same order as types, so the index the dialog returns picks
		// the matching entity.
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((NearSurroundEntity) types.get(i)).getName();
		}
		new AlertDialog.Builder(this).setTitle("商家类型")
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NearSurroundEntity type = (NearSurroundEntity) types.get(which);
						// The chosen type's id becomes typeid, and its name replaces the label so
						// the user sees the choice.
						typeid = type.getId() + "";
						tvTypeInfo.setText(type.getName());
					}
				}).create().show();
	}

	/** 提交 */
	private void doSubmit() {
		String name = etShopName.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		// The checks run in order (name, type, address, phone); the first empty one shows its
		// toast and stops, so only one message shows at a time.
		if (TextUtils.isEmpty(name)) {
			ToastView.showToast("请输入商家名称");
			return;
		}
		if (TextUtils.isEmpty(typeid)) {
			ToastView.showToast("请选择商家类型");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastView.showToast("请输入商家地址");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastView.showToast("请输入联系电话");
			return;
		}
		// With no map pick, lat is null and the app's current position is used; lng is taken with
		// it as a pair. After this fallback lat is no longer null, so a retried submit reuses the
		// same coordinates.
		if (lat == null) {
			lat = XHApp.getInstance().getLatitude();
			lng = XHApp.getInstance().getLongitude();
		}
		// 请求期间不可再次提交
		findViewById(R.id.ivTitleRight).setClickable(false);
		ServerAccess.getIns().wsShopCreate(0, name, typeid, address, phone, lat, lng,
				new OnRequestCallback() {

					@Override
					public void onResponse(int requestCode, ArrayList<Object> list,
							String result) {
						// Re-enabled in both callbacks, so the button works again after success,
						// failure or error.
						findViewById(R.id.ivTitleRight).setClickable(true);
						// Only the status of the first element is read; "Success" closes the page,
						// any other status leaves the form filled so the user can retry.
						if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
							ToastView.showToast("添加成功！");
							finish();
						} else {
							ToastView.showToast("添加失败！");
						}
					}

					@Override
					public void onError(int requestCode, int errorCode, String errorInfo) {
						findViewById(R.id.ivTitleRight).setClickable(true);
						ToastView.showToast("添加失败！");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished map pick with data is used; a cancelled pick leaves the address and
		// lat/lng as they were. The extras are read as "address", "lat" and "lng".
		if (requestCode == REQUEST_ADDR && resultCode == RESULT_OK && data != null) {
			etAddress.setText(data.getStringExtra("address"));
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lng");
		}
	}

	@Override
	public void onPreExecute(int currnetpage) {
		pd.show();
	}

	@Override
	public List<Object> doInBackground(boolean ishasNetwork, int currentpage) {
		// The blocking call runs here, off the main thread, and its list, or null on failure,
		// reaches onPostExecute.
		return WebInterfaceImpl.getWebInterfaceImpl().wsShopTypeDefault();
	}

	@Override
	public void onPostExecute(List<Object> listdatas, int currentpage) {
		pd.dismiss();
		// A null or empty list counts as failure; types stays null, so the next tap on the type
		// field reloads.
		if (listdatas != null && listdatas.size() > 0) {
			types = listdatas;
			showTypeDialog();
		} else {
			ToastView.showToast(R.string.requestFailed);
		}
	}
}
