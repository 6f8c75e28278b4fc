/*
 * 点评商家: stars and text sent with wsUserShopComment. Sending needs a signed-in user, at least one
 * star and some text; "Success" closes the page.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;

/**
 * 点评
 */
public class DianPingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read only at submit time for the star count and the text.
	 */
	private RatingBar rbStartcount;
	private EditText etContent;

	/**
	 * 跳转
	 * 
	 * @param activity
	 * @param shopName
	 *            商家名称
	 * @param shopId
	 *            商家id
	 */
	public static void launch(Activity activity, String shopName, String shopId) {
		// Both extras are strings; the title reads shopName in onCreate, and doSubmit reads shopId
		// when it sends.
		Intent intent = new Intent(activity, DianPingActivity.class);
		intent.putExtra("shopName", shopName);
		intent.putExtra("shopId", shopId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_content_activity);
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("shopName"));
		rbStartcount = (RatingBar) findViewById(R.id.rbStartcount);
		etContent = (EditText) findViewById(R.id.etCommentcontent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;

		case R.id.ivTitleRight:
			// doSubmit runs only when judgeLoggedOn returns true; otherwise nothing is sent.
			if (UserCenter.getIns().judgeLoggedOn(this)) {
				doSubmit();
			}
			break;
		}
	}

	/** 提交点评 */
	private void doSubmit() {
		// The rating is cut to an int, so 3.5 stars sends 3 and 0.5 becomes 0, which the check
		// below rejects.
		int star = (int) rbStartcount.getRating();
		String comment = etContent.getText().toString().trim();
		// The star check comes first, so with neither stars nor text only the star message shows.
		if (star < 1) {
			ToastView.showToast("请为商家评星！");
			return;
		}
		if (TextUtils.isEmpty(comment)) {
			ToastView.showToast("请填写内容！");
			return;
		}
		// 请求期间不可再次提交
		findViewById(R.id.ivTitleRight).setClickable(false);
		// The shop id comes from the launching Intent and the star count goes out as the truncated
		// int.
		ServerAccess.getIns().wsUserShopComment(0, getIntent().getStringExtra("shopId"),
				comment, star, new OnRequestCallback() {

					@Override
					public void onResponse(int requestCode, ArrayList<Object> list,
							String result) {
						// Re-enabled in both callbacks, so a failed or erroneous send can be tried
						// again.
						findViewById(R.id.ivTitleRight).setClickable(true);
						// Only the first element's status is read; "Success" closes the page,
						// anything else keeps the text for another try.
						if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
							ToastView.showToast("点评成功！");
							finish();
						} else {
							ToastView.showToast("点评失败！");
						}
					}

					@Override
					public void onError(int requestCode, int errorCode, String errorInfo) {
						findViewById(R.id.ivTitleRight).setClickable(true);
						ToastView.showToast("点评失败！");
					}
				});
	}
}
