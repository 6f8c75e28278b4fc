/*
 * Login screen that signs the user in through UserCenter and then logs the same user into the chat
 * layer. A tap on the login button passes the typed name and password to UserCenter, whose success
 * callback hands the uid to UserChatUnits. The chat layer answers through returnLoginStatus or
 * returnLoginError, which reach this activity because initWidgets registers it as the chat
 * callback.
 */
package net.dravator.haining.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.haining.R;
import net.dravator.haining.chat.UserChatUnits;

/**
 * 用户登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, UserCenter.ILoginSuccessListener,
		UserChatUnits.LoginCallBackListener {

	private EditText etUserName;
	private EditText etPassword;
	private UserChatUnits userChatUnits = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_activity);

		initWidgets();
	}

	private void initWidgets() {
		// Registration happens before any login tap is possible, so chat results always have this
		// activity to report to.
		userChatUnits = UserChatUnits.getChatUnits(this);
		userChatUnits.setLoginCallBackListener(this);
		initTop();

		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
	}

	@Override
	protected void onResume() {
		// Fills in the saved user name only when the field is empty, so text typed before the
		// activity paused is kept.
		if (TextUtils.isEmpty(etUserName.getText().toString())) {
			etUserName.setText(UserCenter.getIns().getSavedUserName());
		}
		super.onResume();
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.bLogin).setOnClickListener(this);
		findViewById(R.id.bRegister).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.bRegister:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.bLogin:
			UserCenter.getIns().login(this, etUserName.getText().toString(),
					etPassword.getText().toString(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void loginSuccess(String uid) {
		// 调用即时通信登录方法
		userChatUnits.onLogin(uid);
	}

	@Override
	public void returnLoginStatus(int loginstatus) {
		System.out.println("登录成功");
		userChatUnits.initData();
	}

	@Override
	public void returnLoginError(int status, final String uid) {
		// Tries the chat login again once, 10 * 1000 ms = 10 seconds later, through the app-wide
		// handler, fetching the chat units with XHApp.getInstance() rather than this activity.
		XHApp.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				UserChatUnits.getChatUnits(XHApp.getInstance())
						.onLogin(uid);
			}
		}, 10 * 1000);
	}
}
