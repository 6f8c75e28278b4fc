/*
 * Dialog-like window listing cached pushes. onCreate narrows the window to 87% of the display
 * width, fills the list from the shared push cache and sizes the list by item count and screen
 * height. onStart wakes the screen and lifts the keyguard through PowerManagerUtil, and onDestroy
 * releases the wake lock and restores the keyguard. A message delayed by one minute releases them
 * earlier if the user has not dismissed the window. Back or a tap on any row clears the cache and
 * finishes.
 */
package net.dravator.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.dravator.application.UIApplication;
import net.dravator.haining.R;

/**
 * APP在后台运行时，弹出的推送消息列表界面
 */
public class PushContentActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * 控件
	 */
	private PushListAdapter pushListAdapter;
	private ListView pushListView;
	private RelativeLayout rlPushLayout;

	/**
	 * 变量
	 */
	private PowerManagerUtil powerManagerUtil;
	private boolean hasLookPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_list_activity);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 取得屏幕宽度
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 布局属性
		// E.g. a 720-pixel-wide display gives a 626-pixel window, because the cast to int
		// truncates 626.4.
		p.width = (int) (d.getWidth() * 0.87); // 设置宽度
		p.alpha = 0.9f; // 设置透明度
		getWindow().setAttributes(p);
		initWidget();
	}

	public void initWidget() {
		powerManagerUtil = new PowerManagerUtil(this);
		pushListAdapter = new PushListAdapter(this);
		rlPushLayout = (RelativeLayout) findViewById(R.id.rlPushLayout);
		// Consumes every touch on the root layout, so taps outside the list do nothing.
		rlPushLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pushListView = (ListView) findViewById(R.id.pushListView);
		pushListView.setAdapter(pushListAdapter);
		pushListAdapter.notifyDataSetChanged();
		pushListView.setOnItemClickListener(this);
		setPushPageParam();
		// 60,000 ms later the handler releases the wake lock unless hasLookPush has become true by
		// then.
		handler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pushListAdapter != null) {
			pushListAdapter.notifyDataSetChanged();
		}
		if(rlPushLayout != null){
			rlPushLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch with a new intent resets the viewed flag and resizes the list for the current
		// item count.
		hasLookPush = false;
		setPushPageParam();
	}

	/**
	 * Height buckets in raw pixels: a screen taller than 1280 gets 350 for one item and 450 for
	 * more, and every other height gets 200 and 300. With zero items the height from the layout is
	 * left unchanged.
	 */
	public void setPushPageParam() {
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		int phoneHeight = display.getHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pushListView.getLayoutParams();
		int pushCount = pushListAdapter.getCount();
		if (phoneHeight <= 1280 && phoneHeight > 800) {
			if (pushCount == 1) {
				layoutParams.height = 200;
			} else if (pushCount > 1) {
				layoutParams.height = 300;
			}
		} else if (phoneHeight > 1280) {
			if (pushCount == 1) {
				layoutParams.height = 350;
			} else if (pushCount > 1) {
				layoutParams.height = 450;
			}
		} else {
			if (pushCount == 1) {
				layoutParams.height = 200;
			} else if (pushCount > 1) {
				layoutParams.height = 300;
			}
		}
		pushListView.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPush();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void exitPush() {
		// Set before finishing, so the pending one-minute message skips its release; onDestroy
		// releases the lock instead.
		hasLookPush = true;
		UIApplication.getInstance().getPushCache().clear();
		finish();
	}
	
	// 重新激活屏幕
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, waking the screen again.
		powerManagerUtil.wakeAndUnlock();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		powerManagerUtil.release();
	}
	
	@Override
	public void finish(){
		super.finish();
		// Clearing here as well means every path that finishes the activity empties the cache, not
		// only exitPush.
		UIApplication.getInstance().getPushCache().clear();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pushListAdapter.getItem(position);
		exitPush();
	}
	
	// 界面打开一分钟后仍未查看推送时释放唤醒锁
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// hasLookPush is still false when the user has not dismissed the list within the
			// minute.
			if (!hasLookPush) {
				powerManagerUtil.release();
			}
		}
	};
	
}
