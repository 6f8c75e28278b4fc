/*
 * Posts a text comment on a shop image. Callers pass shopid, imgid and fid as int extras, which
 * are read back when send is pressed and default to 0 if missing. Sending requires a logged-in
 * user and non-empty text; it then calls wsUserShopImageComment and closes the page on a "Success"
 * status.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;

/**
 * 评论页面
 */
public class UserReplyActivity extends BaseActivity implements
		View.OnClickListener {
	/** 评论内容 */
	private EditText etContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reply_activity);
		initTop();
		initWidgets();
		initData();
	}
	
	/**
	 * 跳转
	 * @param activity
	 */
	public static void launch(Activity activity,int shopid,int imgid,int fid) {
		Intent intent = new Intent(activity,UserReplyActivity.class);
		intent.putExtra("shopid", shopid);
		intent.putExtra("imgid", imgid);
		intent.putExtra("fid", fid);
		activity.startActivity(intent);
	}

	/** 初始化顶部栏 */
	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}
	
	/** 初始化组件 */
	private void initWidgets() {
		initTop();
		etContent = (EditText)findViewById(R.id.etReplyContent);
		enterKeyMonitor(etContent);
	}

	/** 初始化页面数据 */
	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;

		case R.id.ivTitleRight:
			// If judgeLoggedOn reports no login, the click does nothing more here.
			if (UserCenter.getIns().judgeLoggedOn(this)) {
				if (!TextUtils.isEmpty(etContent.getText().toString()))
				{
					// The send button stays unclickable while the request is in flight, so
					// repeated taps cannot post twice; both callbacks make it clickable again.
					findViewById(R.id.ivTitleRight).setClickable(false);
					ServerAccess.getIns().wsUserShopImageComment(0,getIntent().getIntExtra("shopid",0), getIntent().getIntExtra("imgid", 0), getIntent().getIntExtra("fid", 0), etContent.getText().toString(), new OnRequestCallback() {
						
						@Override
						public void onError(int requestCode, int errorCode, String errorInfo) {
							ToastView.showToast("发送失败！");
							findViewById(R.id.ivTitleRight).setClickable(true);
						}
						
						@Override
						public void onResponse(int requestCode, ArrayList<Object> list,
								String result) {
							findViewById(R.id.ivTitleRight).setClickable(true);
				            // Only the first element's status is read, and only the exact string
				            // "Success" counts. On success the page closes; otherwise the typed
				            // text stays in place for another try.
				            if ("Success".equals(((BaseEntity)list.get(0)).getStatus())) {
				                ToastView.showToast("发送成功！");
				                finish();
				            }else
				            {
				            	ToastView.showToast("发送失败！");
				            }
						}
					});
				}
				else 
				{
					ToastView.showToast("请填写内容！");
				}
			}
			break;
			
		}
	}
}
