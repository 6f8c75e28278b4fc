/*
 * Holds the logged-in user for the whole app in one lazily created instance. selfEntity is the
 * session: non-null means logged in. Login, registration and autoLogin all fill it from a server
 * reply. They persist the user name, the encrypted password and the user id under the key
 * constants below, and autoLogin reads them back on a later start. logout clears the entity and
 * the stored password and id, so the next autoLogin does nothing. refreshSelfEntity copies profile
 * fields from wsUserMessage into the entity. After a successful login, the chat layer in
 * UserChatUnits is started with the user id.
 */
package net.dravator.haining.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import net.dravator.base.XHApp;
import net.dravator.base.utils.Encrypt;
import net.dravator.base.utils.MsgBox;
import net.dravator.base.utils.Settings;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.chat.UserChatUnits;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.DetailIntroEntity;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.net.entity.UserMessageEntity;
import net.dravator.haining.user.collection.Collection;

/**
 * 用户中心，用于保存用户的信息
 *
 */
public class UserCenter {

    /**
     * Created on the first getIns call and shared by every caller after that.
     */
    private static UserCenter instance;
    /**
     * Set from server replies in login, autoLogin and refreshSelfEntity, and by RegisterActivity;
     * cleared by logout and by a failed login.
     */
    private UserLoginEntity selfEntity;

    /**
     * Preference keys shared with RegisterActivity; the user name, password and user id keys are
     * written together after a successful login or registration.
     */
    public static final String USER_NAME = "savedUserName";
    public static final String PASSWORD = "savedPassword";
    public static final String USER_ID = "savedUid";
    public static final String CARD_NUMBER = "cardNumber";
    public static final String CARD_NAME = "cardName";
    public static final String CARD_SEX = "cardSex";
    public static final String CARD_BIRTHDAY = "cardBirthday";

    public static UserCenter getIns() {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    private UserCenter() {
    }

    public void setSelfEntity(UserLoginEntity selfEntity) {
        this.selfEntity = selfEntity;
    }

    public boolean isLoggedOn() {
        return selfEntity != null;
    }

    /**
     * Returns false at once when no one is logged in, while the alert stays open; LoginActivity is
     * opened only when the user presses the alert's button.
     */
    public boolean judgeLoggedOn(final Activity activity) {
        boolean isLogged = true;
        if (!isLoggedOn()) {
            MsgBox.alert("请先登录用户！", activity, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
            isLogged = false;
        }
        return isLogged;
    }

    public int getSavedUserId() {
        // Prefers the in-memory session and falls back to the stored id. The result is 0 when no
        // id was ever stored or after logout, which writes 0.
        return isLoggedOn() ? selfEntity.getId() : Settings.getPreferences().getInt(UserCenter.USER_ID, 0);
    }

    public UserLoginEntity getSelfEntity() {
        return selfEntity;
    }

    public String getNickName() {
        // Gives a fixed placeholder name when no session exists.
        return selfEntity == null ? "海宁用户" : selfEntity.getNickName();
    }

    /**
     * 用户自动登录
     * 
     * @param loginFinishedCallback 登陆完成回调
     */
    public void autoLogin(final Runnable loginFinishedCallback) {
        // Both stored values must be non-empty, so nothing happens after logout or before the
        // first successful login.
        final String userName = Settings.getPreferences().getString(UserCenter.USER_NAME, "");
        String password = Settings.getPreferences().getString(UserCenter.PASSWORD, "");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            password = Encrypt.decrypt(password);
            ServerAccess.getIns().wsUserLogin(0, userName, password,
                    XHApp.getInstance().getLatitude(), XHApp.getInstance().getLongitude(), new OnRequestCallback() {

                        @Override
                        public void onResponse(int requestCode, ArrayList<Object> list, String result) {
                            // Only an "ok" reply becomes the session (a changed password gives
                            // "LogonFailed"), and loginFinishedCallback runs before the chat login
                            // starts.
                            if (!"ok".equals(((UserLoginEntity) list.get(0)).getStatus())) {
                                return;
                            }
                            selfEntity = (UserLoginEntity) list.get(0);
                            loginFinishedCallback.run();
                            UserChatUnits.getChatUnits(XHApp.getInstance()).onLogin(String.valueOf(selfEntity.getId()));
                            UserChatUnits.getChatUnits(XHApp.getInstance()).setLoginCallBackListener(
                                    new UserChatUnits.LoginCallBackListener() {

                                        @Override
                                        public void returnLoginStatus(int loginstatus) {
                                            // 如果及时登陆成功就初始化
                                            // 登录成功初始化数据
                                            UserChatUnits.getChatUnits(XHApp.getInstance()).initData();

                                        }

                                        @Override
                                        public void returnLoginError(int status, final String uid) {
                                            // 10秒后重新登陆
                                            XHApp.handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {

                                                    UserChatUnits.getChatUnits(XHApp.getInstance()).onLogin(uid);

                                                }
                                            }, 1000 * 10);
                                        }
                                    });

                        }

                        @Override
                        public void onError(int requestCode, int errorCode, String errorInfo) {

                        }
                    });
        }
    }

    /**
     * 刷新UserLoginEntity用户信息实体类
     * 
     * @param callback 刷新成功回调
     */
    public void refreshSelfEntity(final Runnable callback) {
        // Uses getSavedUserId, so the refresh also works from the stored id when no session is in
        // memory.
        ServerAccess.getIns().wsUserMessage(0, getSavedUserId(), new OnRequestCallback() {

            @Override
            public void onResponse(int requestCode, ArrayList<Object> list, String result) {
                if (list != null && list.size() > 0) {
                    UserMessageEntity userMessageEntity = (UserMessageEntity) list.get(0);
                    // Creating an empty entity here makes isLoggedOn return true from then on,
                    // even if no login happened in this run.
                    if (selfEntity == null) {
                        selfEntity = new UserLoginEntity();
                        selfEntity.setId(userMessageEntity.getId());
                    }
                    selfEntity.setHeadImg(userMessageEntity.getHeadImg());
                    selfEntity.setBadge(userMessageEntity.getBadge());
                    selfEntity.setAttention(userMessageEntity.getAttention());
                    selfEntity.setExp(userMessageEntity.getExp());
                    selfEntity.setFans(userMessageEntity.getFans());
                    selfEntity.setLandlord(userMessageEntity.getLandlordp());
                    selfEntity.setNickName(userMessageEntity.getNickName());
                    selfEntity.setRank(userMessageEntity.getRank());
                    selfEntity.setSignature(userMessageEntity.getSignature());
                    selfEntity.setUpperExp(userMessageEntity.getUpperExp());
                }
                // The callback also runs when the reply list is empty or null, but not on a
                // request error.
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String errorInfo) {

            }
        });
    }

    /**
     * 用户登陆
     * 
     * @param context 上下文
     * @param user 用户名
     * @param pw 密码
     */
    public void login(final Activity context, String user, String pw,final ILoginSuccessListener loginSuccessListener) {
        // Input is trimmed both for the emptiness check and for what is sent and saved, so " bob "
        // logs in and is stored as "bob".
        final String userName = user.trim();
        final String password = pw.trim();
        if (!TextUtils.isEmpty(userName.trim()) && !TextUtils.isEmpty(password.trim())) {
            final ProgressDialog progress = new ProgressDialog(context);
            progress.setMessage(context.getString(R.string.loading));
            progress.show();
            ServerAccess.getIns().wsUserLogin(0, userName, password,
                    XHApp.getInstance().getLatitude(), XHApp.getInstance().getLongitude(), new OnRequestCallback() {

                        @Override
                        public void onResponse(int requestCode, ArrayList<Object> list, String result) {
                            progress.hide();
                            selfEntity = (UserLoginEntity) list.get(0);
                            // A failed login clears the session again, so isLoggedOn stays false.
                            // Any status other than the two handled here leaves the entity set,
                            // without saving credentials or opening a screen.
                            if ("LogonFailed".equals(selfEntity.getStatus())) {
                                ToastView.showToast("用户名或密码错误！");
                                selfEntity = null;
                            } else if ("ok".equals(selfEntity.getStatus())) {
                                ToastView.showToast("登录成功！");
                                Settings.getPreferences().edit().putString(UserCenter.USER_NAME, userName).commit();
                                Settings.getPreferences().edit().putString(UserCenter.PASSWORD, Encrypt.encrypt(password)).commit();
                                Settings.getPreferences().edit().putInt(UserCenter.USER_ID, selfEntity.getId()).commit();
                                
                                // The listener gets the id as a string before UserCenterActivity
                                // opens and the calling activity finishes.
                                if (loginSuccessListener != null) {
									loginSuccessListener.loginSuccess(String.valueOf(selfEntity.getId()));
								}
                                
                                context.startActivity(new Intent(context, UserCenterActivity.class));
                                context.finish();
                            }
                        }

                        @Override
                        public void onError(int requestCode, int errorCode, String errorInfo) {
                            // The dialog is hidden on both paths, so the screen is never left
                            // blocked after a reply or an error.
                            progress.hide();
                            ToastView.showToast("访问时发生错误！");
                        }
                    });
        } else {
            ToastView.showToast(context.getString(R.string.usernameOrPasswordIsEmpty));
        }
    }

    /**
     * 从本地系统中获取用户名
     */
    public String getSavedUserName() {
        return Settings.getPreferences().getString(UserCenter.USER_NAME, "");
    }

    /**
     * 从本地系统中获取密码,并进行解密
     */
    public String getSavedUserPassword() {
        // The stored value is passed through Encrypt.decrypt, the inverse of the encrypt call used
        // when saving.
        return Encrypt.decrypt(Settings.getPreferences().getString(UserCenter.PASSWORD, ""));
    }

    /**
     * 收藏条目，插入数据库操作
     * 
     * @param item
     */
    public void collect(DetailIntroEntity item) {
        // A new Collection is created for each call and inserts the item straight away.
        Collection collection = new Collection();
        collection.insert(item);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The user name is kept, so getSavedUserName still returns it, while the blank password
        // makes autoLogin skip; the id becomes 0, matching getSavedUserId's default.
        selfEntity = null;
        Settings.getPreferences().edit().putString(UserCenter.PASSWORD, "").commit();
        Settings.getPreferences().edit().putInt(UserCenter.USER_ID, 0).commit();
    }

 	/**
     * 登陆成功回调接口
     *
     */
 	public interface ILoginSuccessListener {
 		/**
 		 * Called by login only on an "ok" status, with the user id as a decimal string.
 		 */
 		void loginSuccess(String uid);
    }

    /**
     * 注册成功回调接口
     *
     */
 	public interface IRegisterListener {
        /**
         * Implemented by RegisterActivity and called from its register method after a successful
         * registration.
         */
        void registerSuccess(String uid);
    }
}
