/*
 * Base class of the app's screens: registers each screen with XHApp until it is destroyed, so
 * exitApplicationFinish can close them all, and lets a text box hide the soft keyboard on Enter.
 */
package net.dravator.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录Activity，退出应用时统一关闭
		XHApp.getInstance().addActivityInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁后移出列表，不再持有
		XHApp.getInstance().removeActivityInstance(this);
	}

	/**
	 * 监听回车键：按回车或输入法的完成键时隐藏软键盘
	 */
	protected void enterKeyMonitor(EditText editText) {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 输入法动作(event为空)或回车按下时隐藏软键盘；回车被吃掉，不换行
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					hideSoftInput(v);
				}
				return true;
			}
		});
	}

	private void hideSoftInput(TextView v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
