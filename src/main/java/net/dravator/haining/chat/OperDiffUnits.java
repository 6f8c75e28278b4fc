/*
 * Manages saved login state in two shared preferences files through one instance whose static
 * context is set by getOperDiffUnits. "userlogin" holds the uid of the last user seen, which
 * checkUserinfo uses to wipe chat data when a different user logs in. "user" holds the email and
 * password, which saveUser writes, hasolduser and hasLogin check, and clearUserinfo erases.
 */
package net.dravator.haining.chat;

import android.content.Context;
import android.text.TextUtils;

public class OperDiffUnits {

	static OperDiffUnits operDiffUnits = new OperDiffUnits();
	static Context context = null;

	public static OperDiffUnits getOperDiffUnits(Context _mContext) {
		context = _mContext;
		return operDiffUnits;
	}

	/**
	 * If a uid was saved earlier and differs from the current one, all chat data is deleted
	 * through ChatInterfaceImpl; an empty saved uid, as on first use, deletes nothing.
	 */
	public void checkUserinfo() {
		String loginuserid = context.getSharedPreferences("userlogin", 0)
				.getString("uid", "");
		if (!TextUtils.isEmpty(loginuserid)) {
			if (!loginuserid.equals(UserOperUnits.getUserOperUnits()
					.getUid())) {
				ChatInterfaceImpl.getChatInterfaceImpl(context)
						.deleteAllData();
			}
		}
        // The current uid is saved in every case, so the next check compares against it.
        context.getSharedPreferences("userlogin", 0).edit().putString("uid", UserOperUnits.getUserOperUnits().getUid()).commit();
	}

	public void saveUser(String u_email, String u_pwd) {
		context.getSharedPreferences("user", 0).edit()
				.putString("u_email", u_email).commit();
		context.getSharedPreferences("user", 0).edit()
				.putString("u_pwd", u_pwd).commit();
	}

	public String getu_email() {
		return context.getSharedPreferences("user", 0).getString("u_email", "");
	}

	public boolean hasolduser() {
		if (!TextUtils.isEmpty(getu_email()))
			if (!TextUtils.isEmpty(getu_pwd())) {
				return true;
			}
		return false;

	}

	public String getu_pwd() {
		return context.getSharedPreferences("user", 0).getString("u_pwd", "");
	}

	/**
	 * Calls login only when both saved values are non-empty; otherwise the callback is never
	 * invoked.
	 */
	public void hasLogin(LoginInterface loginInterface) {

		if (!TextUtils.isEmpty(getu_email())) {
			if (!TextUtils.isEmpty(getu_pwd())) {
				loginInterface.login(getu_email(), getu_pwd());
			}
		}
	}

	/**
	 * Clears only the "user" file; the uid in "userlogin" stays, so checkUserinfo can still
	 * compare against it.
	 */
	public void clearUserinfo() {
		context.getSharedPreferences("user", 0).edit().clear().commit();
	}
}
