/*
 * Exercises UserCenter's sign-in lifecycle: logging in through LoginActivity, the name, encrypted
 * password and id it saves in Settings preferences, logout, HomeActivity's sign-in at start, a
 * refused saved password, and refreshing the user from a saved id. setUp builds the app, then
 * clears UserCenter's in-memory session with Users.signOut, because that session outlives a test
 * while preferences don't. Server replies arrive asynchronously, so each test waits for an
 * observable effect with TestHost.idleUntil before asserting.
 */
package net.dravator.haining.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import net.dravator.TestHost;
import net.dravator.base.utils.Encrypt;
import net.dravator.base.utils.Settings;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * Kept so the head-image test can read the "userlogin" preferences that record the chat
	 * session.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = TestHost.phone();
		TestHost.chat();
		// Without this, a session left by an earlier test would make isLoggedOn true from the
		// start.
		Users.signOut();
	}

	@Test
	public void keepsTheSignedInUserAndSignOutForgetsAllButTheName() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		UserCenter.getIns().login(login, "guanchao", "888888", null);
		// The finishing LoginActivity is the sign that the login reply has been handled.
		TestHost.idleUntil(() -> login.isFinishing());
		assertNotEquals("888888", Settings.getPreferences().getString(UserCenter.PASSWORD, ""));
		// the next start: no session yet, the saved user
		Users.signOut();
		assertEquals(2, UserCenter.getIns().getSavedUserId());
		assertEquals("guanchao", UserCenter.getIns().getSavedUserName());
		assertEquals("888888", UserCenter.getIns().getSavedUserPassword());

		// Logout clears the session, resets the saved id to 0 and the password to "", but keeps
		// the name, as the asserts below check.
		UserCenter.getIns().logout();

		assertFalse(UserCenter.getIns().isLoggedOn());
		assertEquals(0, UserCenter.getIns().getSavedUserId());
		assertEquals("guanchao", UserCenter.getIns().getSavedUserName());
		assertEquals("", UserCenter.getIns().getSavedUserPassword());
	}

	@Test
	public void signsInAtStartWithTheSavedUserAndShowsTheHeadImage() {
		Settings.getPreferences().edit().putString(UserCenter.USER_NAME, "guanchao")
				.putString(UserCenter.PASSWORD, Encrypt.encrypt("888888")).commit();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Building HomeActivity starts the sign-in with the saved user; the test waits until the
		// session exists.
		TestHost.idleUntil(() -> UserCenter.getIns().isLoggedOn());

		assertEquals(2, UserCenter.getIns().getSavedUserId());
		assertEquals("观潮人", UserCenter.getIns().getNickName());
		ImageView avatar = (ImageView) home.findViewById(R.id.rivAvatar);
		// the head image (96 px), not the default one
		TestHost.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);
		// and the chat session for that user
		TestHost.idleUntil(() -> "2".equals(app.getSharedPreferences("userlogin", 0).getString("uid", "")));
	}

	/** The password was changed elsewhere: the start's sign-in is refused and nobody is signed in. */
	@Test
	public void aRefusedSavedPasswordSignsNobodyIn() {
		Settings.getPreferences().edit().putString(UserCenter.USER_NAME, "guanchao")
				.putString(UserCenter.PASSWORD, Encrypt.encrypt("old888")).commit();

		// The callback is empty, so the outcome is judged from the log and the session flag
		// instead.
		UserCenter.getIns().autoLogin(() -> {
		});
		// Waits until a "cjy" log line shows the sign-in request went out, then runs what is
		// pending on the main looper so the reply's handling has finished before the assertion.
		TestHost.idleUntil(() -> ShadowLog.getLogsForTag("cjy").stream().anyMatch(l -> l.msg.startsWith("wsUserLogin request")));
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(UserCenter.getIns().isLoggedOn());
	}

	@Test
	public void refreshingWithoutASessionKeepsTheSavedUsersId() {
		// A fresh user keeps this test independent of rows other tests added; only its id is
		// saved, with no session.
		Map<String, Object> u = Users.add("刷新", null, null);
		Settings.getPreferences().edit().putInt(UserCenter.USER_ID, Users.id(u)).commit();
		// A one-element array, because the lambda can only capture an effectively final variable.
		boolean[] done = { false };

		// Refreshing with no session loads the user for the saved id, and the asserts show it also
		// signs that user in.
		UserCenter.getIns().refreshSelfEntity(() -> done[0] = true);
		TestHost.idleUntil(() -> done[0]);

		assertTrue(UserCenter.getIns().isLoggedOn());
		assertEquals(Users.id(u), UserCenter.getIns().getSavedUserId());
		assertEquals("刷新", UserCenter.getIns().getNickName());
	}
}
