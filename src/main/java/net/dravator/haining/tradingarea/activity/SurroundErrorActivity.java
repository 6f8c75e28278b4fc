/*
 * Lets the user report a wrong place listing and sends the report to the server. The caller passes
 * title, id, tag, attribute and shopname as extras. The tag chooses between a free-text form
 * ("other") and a form with name, address and phone fields. The send button calls doSubmit, which
 * checks the visible form and starts the shared async task. Its callbacks show a progress dialog,
 * call wsUserShopError with the ids, the device position and the field texts, and close the page
 * when the status is "Success".
 */
package net.dravator.haining.tradingarea.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.base.utils.RequestDataByHttpAsyncTaskUnits;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.tradingarea.RegularExpression;
import net.dravator.haining.tradingarea.ResultEntity;
import net.dravator.haining.tradingarea.WebInterfaceImpl;
import net.dravator.haining.user.UserCenter;

/**
 * 位置纠错页面
 */
public class SurroundErrorActivity extends BaseActivity implements
		View.OnClickListener, RequestDataByHttpAsyncTaskUnits.CallBackAsyncLister {

	TextView tvTitle = null;
	/**
	 * Filled from the launching intent in initWidgets. id and attribute go unchanged into the
	 * submit request, shopname too unless the user types the correct name, and tag picks which
	 * form is shown.
	 */
	String title = "";
	String id = "";
	String tag = "";
	String attribute = "";
	String shopname = "";
	ImageView ivTitleRight = null;
	/** 点击的是除了以下四种的其他 */
	RelativeLayout llOtherLayout = null;
	/** 点击的是以下四种的其他 */
	LinearLayout llDetailLayout = null;
	/** 输入框 */
	EditText etsurroudName, etsurroudAddress, etsurroudPhone, etotherContent;
	/**
	 * Character budget for the free-text box, used only for the remaining-count label; after 25
	 * typed characters the label reads 140 - 25 = 115.
	 */
	int num = 140;
	/** 显示还可输入多少个字 */
	TextView tvshowinfo = null;

	/**
	 * 跳转
	 * 
	 * @param context
	 * @param title
	 * @param id
	 * @param tag
	 */
	public static void launch(Activity context, String title, String id,
			String tag, String attribute, String shopname) {
		// These extra keys must match the ones read back in initWidgets, where a missing extra
		// reads back as null.
		Intent intent = new Intent(context, SurroundErrorActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("tag", tag);
		intent.putExtra("attribute", attribute);
		intent.putExtra("shopname", shopname);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surrounderror_activity);
		// Created and registered with this activity as its callback before the widgets exist, so a
		// later submit runs onPreExecute, doInBackground and onPostExecute on this page.
		requestDataByHttpAsyncTaskUnits = new RequestDataByHttpAsyncTaskUnits(
				this);
		requestDataByHttpAsyncTaskUnits.setCallBackAsyncLister(this);
		initWidgets();

	}

	RequestDataByHttpAsyncTaskUnits requestDataByHttpAsyncTaskUnits = null;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidgets() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		tag = getIntent().getStringExtra("tag");
		attribute = getIntent().getStringExtra("attribute");
		shopname = getIntent().getStringExtra("shopname");
		tvTitle.setText(title);
		tvshowinfo = (TextView) findViewById(R.id.tvshowinfo);
		ivTitleRight = (ImageView) findViewById(R.id.ivTitleRight);
		ivTitleRight.setOnClickListener(this);

		llOtherLayout = (RelativeLayout) findViewById(R.id.llOtherLayout);
		llDetailLayout = (LinearLayout) findViewById(R.id.llDetailLayout);
		etsurroudName = (EditText) findViewById(R.id.etsurroudName);
		etsurroudAddress = (EditText) findViewById(R.id.etsurroudAddress);
		etsurroudPhone = (EditText) findViewById(R.id.etsurroudPhone);
		etotherContent = (EditText) findViewById(R.id.etotherContent);

		etotherContent.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit from the whole current length rather than from the
				// change, so pasting or deleting keeps the label exact; with 30 characters it
				// reads 140 - 30 = 110.
				int number = num - s.length();

				tvshowinfo.setText("还可输入" + number + "个字");

			}
		});

		// Only the exact tag "other" shows the free-text layout; any other tag shows the name,
		// address and phone form, and doSubmit branches on the same test.
		if (tag.equals("other")) {
			llOtherLayout.setVisibility(View.VISIBLE);
			llDetailLayout.setVisibility(View.GONE);
		} else {
			llOtherLayout.setVisibility(View.GONE);
			llDetailLayout.setVisibility(View.VISIBLE);
		}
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
		}
	}

	public void doSubmit() {
		// 是其它的反馈
		if (tag.equals("other")) {
			// In free-text mode only the content box must be non-empty; name, address and phone
			// are not checked.
			if (TextUtils.isEmpty(etotherContent.getText().toString())) {
				ToastView.showToast("请输入内容");
				return;
			}
			requestDataByHttpAsyncTaskUnits.executeloaddata();
		}
		// 不是其它的反馈
		else {
			// Checked in the order name, address, phone, and only the first empty field is
			// reported, so the user fills them in one at a time.
			if (TextUtils.isEmpty(etsurroudName.getText().toString())
					|| TextUtils.isEmpty(etsurroudAddress.getText().toString())
					|| TextUtils.isEmpty(etsurroudPhone.getText().toString())) {

				if (TextUtils.isEmpty(etsurroudName.getText().toString())) {
					ToastView.showToast("请输入商户或地点名");
					return;
				}

				if (TextUtils.isEmpty(etsurroudAddress.getText().toString())) {
					ToastView.showToast("请输入地址");
					return;
				}

				if (TextUtils.isEmpty(etsurroudPhone.getText().toString())) {
					ToastView.showToast("请输入电话");
					return;
				}

				return;
			}

			// The phone text must pass RegularExpression.checkMobile before any request starts; a
			// failing number stops here with a toast.
			if (!RegularExpression.checkMobile(etsurroudPhone.getText()
					.toString())) {
				ToastView.showToast("请输入正确的电话!");
				return;
			}
			// 提交用户填写的正确名称
			shopname = etsurroudName.getText().toString();

			requestDataByHttpAsyncTaskUnits.executeloaddata();
		}

	}

	@Override
	public void onPreExecute(int currnetpage) {
		ProgressDialogUtil.getInstance().showProgressDialog(this,
				"操作中", "请稍等...正在提交中...");

	}

	@Override
	public List<Object> doInBackground(boolean ishasNetwork, int currentpage) {
		// The same field set is sent in both modes: phone, address and free-text content are read
		// from their boxes whether or not those boxes are shown. User id, latitude and longitude
		// are turned into strings by concatenation.
		return WebInterfaceImpl.getWebInterfaceImpl().wsUserShopError(
				UserCenter.getIns().getSavedUserId() + "", id, attribute,
				XHApp.getInstance().getLatitude() + "",
				XHApp.getInstance().getLongitude() + "", shopname,
				etsurroudPhone.getText().toString(),
				etsurroudAddress.getText().toString(),
				etotherContent.getText().toString());
	}

	@Override
	public void onPostExecute(List<Object> listdatas, int currentpage) {
		ProgressDialogUtil.getInstance().hideProgressDialog();
		// A null or empty result only hides the dialog, with no message, and the page stays open.
		// Otherwise the first element is read as a ResultEntity, and only the exact status
		// "Success" closes the page.
		if (listdatas != null && listdatas.size() > 0) {
			if ("Success".equals(((ResultEntity) listdatas.get(0)).getStatus())) {
				ToastView.showToast("提交成功");
				finish();
			} else
				ToastView.showToast("提交失败");
		}
	}
}
