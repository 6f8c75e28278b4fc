/*
 * Handles sign-up: the title bar's right button reads the three text fields, checks them locally
 * and then sends them to the server through ServerAccess.wsUserReg. On an "ok" reply the returned
 * login entity becomes the current session in UserCenter and the credentials are persisted under
 * the same keys UserCenter.autoLogin reads. The activity then acts as its own IRegisterListener to
 * start the chat login via UserChatUnits. The nested login listener reacts to the chat login
 * result by opening UserCenterActivity, or by retrying it after ten seconds.
 */
package net.dravator.haining.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.Encrypt;
import net.dravator.base.utils.Settings;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.chat.UserChatUnits;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.UserLoginEntity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, UserCenter.IRegisterListener {

    private EditText etUserName;
    private EditText etConfirmPw;
    private EditText etPassword;
    /**
     * Kept as a field so the request callbacks can hide it; a new dialog is created on every
     * register attempt that passes the local checks.
     */
    private ProgressDialog progress;
    private UserChatUnits userChatUnits = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        initWidgets();
    }

    private void initWidgets() {
        // Both listeners must be installed before registerSuccess calls onRegister, so the chat
        // login result reaches LoginCallBackListenerEvent below.
        userChatUnits = UserChatUnits.getChatUnits(this);
        userChatUnits.setLoginCallBackListener(new LoginCallBackListenerEvent());
        userChatUnits.setRegisterCallBackListener(new RegisterCallBackListenerEvent());
        initTop();
        this.etUserName = (EditText) findViewById(R.id.etUserName);
        this.etConfirmPw = (EditText) findViewById(R.id.etConfirmPw);
        this.etPassword = (EditText) findViewById(R.id.etPassword);
    }

    private void initTop() {
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        findViewById(R.id.ivTitleRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivTitleLeft:// 返回
            finish();
            break;
        case R.id.ivTitleRight:
            // The activity passes itself both as the dialog context and as the listener, so a
            // successful reply ends in registerSuccess below.
            register(this,
                    etUserName.getText().toString().trim(),
                    etPassword.getText().toString().trim(),
                    etConfirmPw.getText().toString().trim(), this);
            break;

        default:
            break;
        }
    }
    
    private boolean validateUserName(String userName) {
        Pattern pattern = Pattern.compile("^[a-z0-9\u4e00-\u9fa5_-]{3,15}$");
        Matcher matcher = pattern.matcher(userName);
        return matcher.matches();
    }
    
    public void register(final Activity context, String user, String pw, String pwConfirm,
            final UserCenter.IRegisterListener registerListener) {
        // The password itself needs no separate emptiness check here: once the confirmation is
        // non-empty, the equality test below only passes if the password matches it.
        if (TextUtils.isEmpty(pwConfirm.trim()) || TextUtils.isEmpty(user.trim())) {
            ToastView.showToast(context.getString(R.string.usernameOrPasswordIsEmpty));
        } else {
            if (pwConfirm.equals(pw)) {
                final String userName = user;
                if (!validateUserName(userName)) {
                    ToastView.showToast("用户名必须由3-15位英文、数字、下划线组成！");
                } else {
                    // The dialog is made non-cancelable and the submit button is disabled, so a
                    // second request cannot start while one is pending; both callbacks make the
                    // button clickable again.
                    progress = new ProgressDialog(context);
                    progress.setMessage(context.getString(R.string.loading));
                    progress.show();
                    progress.setCancelable(false);
                    findViewById(R.id.ivTitleRight).setClickable(false);
                    ServerAccess.getIns().wsUserReg(0, userName, pwConfirm,
                            new OnRequestCallback() {
                                @Override
                                public void onResponse(int requestCode,
                                        ArrayList<Object> list, String result) {
                                    findViewById(R.id.ivTitleRight).setClickable(true);
                                    // 任何答复都关掉进度框（"ok" 时本界面随即关闭）
                                    progress.dismiss();
                                    // Only the first element of the reply is read; its status
                                    // string selects the branch.
                                    BaseEntity entity = (BaseEntity) list.get(0);
                                    if ("RegExistAccount".equals(entity.getStatus())) {
                                        ToastView.showToast("用户名已存在！");
                                    } else if ("ok".equals(entity.getStatus())) {
                                        // On "ok" the reply is cast to UserLoginEntity and stored
                                        // in UserCenter, which makes isLoggedOn true before the
                                        // listener runs.
                                        UserLoginEntity loginEntity = (UserLoginEntity) entity;
                                        UserCenter.getIns().setSelfEntity(loginEntity);
                                        if (registerListener != null) {
                                            // The listener is called before the preferences are
                                            // written, so any code it triggers still sees the old
                                            // stored values.
                                            registerListener.registerSuccess(String.valueOf(loginEntity.getId()));
                                        }
                                        // The password is stored in Encrypt.encrypt form;
                                        // UserCenter.autoLogin and getSavedUserPassword decrypt it
                                        // when they read it back.
                                        Settings.getPreferences().edit()
                                                .putString(UserCenter.USER_NAME, userName)
                                                .commit();
                                        Settings.getPreferences().edit()
                                                .putString(UserCenter.PASSWORD, Encrypt.encrypt(pwConfirm))
                                                .commit();
                                        Settings.getPreferences().edit()
                                                .putInt(UserCenter.USER_ID, loginEntity.getId())
                                                .commit();
                                    }
                                }

                                @Override
                                public void onError(int requestCode, int errorCode,
                                        String errorInfo) {
                                    findViewById(R.id.ivTitleRight).setClickable(true);
                                    progress.hide();
                                }
                            });
                }
            } else {
                ToastView.showToast(context.getString(R.string.confirmPasswordFailed));
            }
        }
    }

    @Override
    public void registerSuccess(String uid) {
        System.out.println("用户的id:" + uid);
        userChatUnits.onRegister(uid);
        finish();
        ToastView.showToast("注册成功已登录");
    }
    
    
    public class LoginCallBackListenerEvent implements UserChatUnits.LoginCallBackListener {

        @Override
        public void returnLoginStatus(int loginstatus) {// 登录成功初始化数据
            System.out.println("登录成功初始化数据");
            userChatUnits.initData();

            ToastView.showToast("登录成功！");
            startActivity(new Intent(RegisterActivity.this, UserCenterActivity.class));
            finish();
        }

        @Override
        public void returnLoginError(int status, final String uid) {

            // Retries the chat login 10 s later (1000 * 10 ms) on the application handler, using
            // the application-level chat units so the retry does not depend on this activity. Each
            // failure schedules another retry.
            XHApp.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    UserChatUnits.getChatUnits(XHApp.getInstance()).onLogin(uid);
                }
            }, 1000 * 10);
        }

    }

    public class RegisterCallBackListenerEvent implements UserChatUnits.RegisterCallBackListener {

        @Override
        public void registerStatus(int status) {

        }

    }
}
