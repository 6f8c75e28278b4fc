/*
 * Drives LoginActivity against the test host. setUp prepares the phone and chat services and signs
 * out, so each test starts with no user. signIn types the name and password and taps the login
 * button. On success the test expects the user id, the trimmed name and the encrypted password in
 * the Settings preferences, a start of UserCenterActivity, and the chat uid in the userlogin
 * preferences. The failure tests expect no session; a wrong password must also leave the activity
 * open and start nothing.
 */
package net.dravator.haining.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.base.utils.Encrypt;
import net.dravator.base.utils.Settings;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private Application app;
	private LoginActivity activity;

	@Before
	public void setUp() {
		app = TestHost.phone();
		TestHost.chat();
		Users.signOut();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void signIn(String name, String password) {
		((EditText) activity.findViewById(R.id.etUserName)).setText(name);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		activity.findViewById(R.id.bLogin).performClick();
	}

	@Test
	public void signsInSavesTheUserLogsIntoChatAndOpensTheUserCentre() {
		// The name is typed with surrounding spaces, and the name saved afterwards is plain
		// "haining", so the input is trimmed.
		signIn(" haining ", "123456");
		TestHost.idleUntil(() -> activity.isFinishing());

		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, UserCenter.getIns().getSavedUserId());
		assertEquals("haining", Settings.getPreferences().getString(UserCenter.USER_NAME, ""));
		String saved = Settings.getPreferences().getString(UserCenter.PASSWORD, "");
		// The saved password must differ from the plain text yet decrypt back to it with Encrypt.
		assertNotEquals("123456", saved);
		assertEquals("123456", Encrypt.decrypt(saved));
		assertEquals(1, Settings.getPreferences().getInt(UserCenter.USER_ID, 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
		// the chat session answered: initData keeps the chat user
		TestHost.idleUntil(() -> "1".equals(app.getSharedPreferences("userlogin", 0).getString("uid", "")));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		signIn("haining", "654321");
		TestHost.idleUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(UserCenter.getIns().isLoggedOn());
		assertEquals("", Settings.getPreferences().getString(UserCenter.PASSWORD, ""));
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anEmptyPasswordIsNotSent() {
		// A password of spaces is treated as empty. Exactly one toast shows that nothing else,
		// such as a server reply, followed.
		signIn("haining", "  ");

		assertEquals(activity.getString(R.string.usernameOrPasswordIsEmpty), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(UserCenter.getIns().isLoggedOn());
	}
}
