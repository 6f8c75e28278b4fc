/*
 * Tests registration. setUp prepares the phone and chat services, signs out and builds
 * RegisterActivity. register fills in the name, password and confirmation and taps the title-bar
 * right button. A fresh name must create the stored account, sign in, save the credentials, open
 * UserCenterActivity and start a chat session that receives a message from a ChatPeer. A taken
 * name is refused after the server's reply. An empty name, a mismatched confirmation or a name
 * outside the pattern is refused before anything is sent, which assertNotSent checks through the
 * submit button staying clickable.
 */
package net.dravator.haining.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.base.utils.Encrypt;
import net.dravator.base.utils.Settings;
import net.dravator.haining.R;
import net.dravator.haining.chat.ChatInterfaceImpl;
import net.dravator.haining.chat.ChatPeer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private Application app;
	private RegisterActivity activity;

	@Before
	public void setUp() {
		app = TestHost.phone();
		TestHost.chat();
		Users.signOut();
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private void register(String name, String password, String confirm) {
		((EditText) activity.findViewById(R.id.etUserName)).setText(name);
		((EditText) activity.findViewById(R.id.etPassword)).setText(password);
		((EditText) activity.findViewById(R.id.etConfirmPw)).setText(confirm);
		activity.findViewById(R.id.ivTitleRight).performClick();
	}

	@Test
	public void registersSignsInMakesTheChatAccountAndOpensTheUserCentre() throws Exception {
		// "u" plus at most eight digits from nanoTime, so the name is at most nine characters and
		// differs between runs.
		String name = "u" + System.nanoTime() % 100000000L;
		register(name, "secret1", "secret1");
		// peek waits for a queued start without consuming it, so the start can still be checked
		// further down.
		TestHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		int uid = UserCenter.getIns().getSavedUserId();
		Map<String, Object> stored = Users.stored(uid);
		assertEquals(name, stored.get("account"));
		assertEquals("secret1", stored.get("password"));
		assertTrue(activity.isFinishing());
		// The latest dialog must be closed once the reply has been handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// Both toasts were shown: the registration toast earlier and the sign-in toast last.
		assertTrue(ShadowToast.showedToast("注册成功已登录"));
		assertEquals(name, Settings.getPreferences().getString(UserCenter.USER_NAME, ""));
		assertEquals("secret1", Encrypt.decrypt(Settings.getPreferences().getString(UserCenter.PASSWORD, "")));
		assertEquals(uid, Settings.getPreferences().getInt(UserCenter.USER_ID, 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
		// the chat account exists and the app's session is on it: a message reaches the app
		assertEquals(String.valueOf(uid), app.getSharedPreferences("userlogin", 0).getString("uid", ""));
		// The history is cleared first, so a non-empty history with user 1 can only come from the
		// message sent below.
		ChatInterfaceImpl.getChatInterfaceImpl(app).deleteAllData();
		ChatPeer peer = ChatPeer.login(1);
		peer.send(uid, "欢迎");
		TestHost.idleUntil(() -> ChatInterfaceImpl.getChatInterfaceImpl(app).getHistoryByUid("1").size() > 0);
		peer.close();
	}

	@Test
	public void aTakenNameIsRefused() {
		register("haining", "abc123", "abc123");
		TestHost.idleUntil(() -> "用户名已存在！".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(UserCenter.getIns().isLoggedOn());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anEmptyNameIsNotSent() {
		register("", "abc123", "abc123");

		assertEquals(activity.getString(R.string.usernameOrPasswordIsEmpty), ShadowToast.getTextOfLatestToast());
		assertNotSent();
	}

	@Test
	public void aDifferentConfirmationIsNotSent() {
		register("newname", "abc123", "abc124");

		assertEquals(activity.getString(R.string.confirmPasswordFailed), ShadowToast.getTextOfLatestToast());
		assertNotSent();
	}

	@Test
	public void aNameOutsideThePatternIsNotSent() {
		// "Ab" is two characters, below the 3 to 15 length the message requires.
		register("Ab", "abc123", "abc123");

		assertEquals("用户名必须由3-15位英文、数字、下划线组成！", ShadowToast.getTextOfLatestToast());
		assertNotSent();
	}

	/** Sending disables the submit button until the reply. */
	private void assertNotSent() {
		// A button that is still clickable therefore means no request went out, and no session may
		// exist either.
		assertTrue(activity.findViewById(R.id.ivTitleRight).isClickable());
		assertFalse(UserCenter.getIns().isLoggedOn());
	}
}
