/*
 * Walks PaiKeReplyActivity's send button through three states: signed out, signed in with no text,
 * signed in with text. Signing in is done by setting a UserLoginEntity on UserCenter directly, and
 * the sent reply is looked up in the server's paike/comments store by its unique text.
 */
package net.dravator.haining.paike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.user.LoginActivity;
import net.dravator.haining.user.UserCenter;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PaiKeReplyActivityTest {

	/** Each test is a new process: no signed-in user (also for the tests after this one). */
	@After
	public void freshProcess() {
		ReflectionHelpers.setStaticField(UserCenter.class, "instance", null);
	}

	@Test
	public void replyNeedsSignInAndTextThenIsKept() {
		// Also cleared at the start, since a user left in UserCenter's static instance by an
		// earlier test would skip the sign-in prompt checked below.
		freshProcess();
		// phone() also yields the context the explicit intent is built with.
		Intent start = new Intent(TestHost.phone(), PaiKeReplyActivity.class).putExtra("progid", "2").putExtra("fid", 1);
		PaiKeReplyActivity activity = Robolectric.buildActivity(PaiKeReplyActivity.class, start).setup().get();

		// 没有登录
		activity.findViewById(R.id.ivTitleRight).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录用户！", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button's click is handled through the main looper, so it is idled before the
		// started LoginActivity intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// 登录后
		UserLoginEntity user = new UserLoginEntity();
		user.setId(2);
		// Setting a self entity with id 2 counts as signed in; the stored reply's uid must then be
		// 2.
		UserCenter.getIns().setSelfEntity(user);
		activity.findViewById(R.id.ivTitleRight).performClick();
		assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());

		String text = "回复" + System.nanoTime();
		((EditText) activity.findViewById(R.id.etReplyContent)).setText(text);
		activity.findViewById(R.id.ivTitleRight).performClick();
		// Success finishes the activity; waiting for isFinishing covers the asynchronous send
		// before the toast is read.
		TestHost.idleUntil(activity::isFinishing);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> kept = Store.find(TestHost.server().store().list("paike", "comments"), "comment", text);
		assertNotNull(kept);
		// progid came in as the string "2" and fid as the int 1; all three stored values are
		// compared as text.
		assertTrue(Store.text(kept.get("progid")).equals("2") && Store.text(kept.get("uid")).equals("2") && Store.text(kept.get("fid")).equals("1"));
	}
}
