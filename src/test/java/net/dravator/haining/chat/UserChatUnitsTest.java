/*
 * Tests the app's chat client against the test server's chat service, with ChatPeer acting as the
 * other user. A private message is stored in the chat database under the sender's profile name,
 * counted on the home badge and cleared when the message centre opens. A connectivity broadcast
 * signs a saved user back in to chat. setUp clears the unread count and all stored chat data
 * first, because both are static and would otherwise carry over between tests.
 */
package net.dravator.haining.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeActivity;
import net.dravator.haining.user.Users;
import net.dravator.haining.user.msgcenter.MsgCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class UserChatUnitsTest {

	private Application app;
	private Map<String, Object> me;
	private Map<String, Object> other;

	/**
	 * Adds both users to the server's store and makes their chat accounts. register tolerates an
	 * account that already exists, so a repeated setUp does not fail.
	 */
	@Before
	public void setUp() throws Exception {
		app = TestHost.phone();
		me = Users.add("我", null, null);
		other = Users.add("来信人", null, null);
		ChatPeer.register(Users.id(me));
		ChatPeer.register(Users.id(other));
		// the chat units and the chat database (a static helper) outlive a test's app
		UserChatUnits.getChatUnits(app).resetUnreadMsgCount();
		ChatInterfaceImpl.getChatInterfaceImpl(app).deleteAllData();
	}

	/** initData after a chat sign-in keeps the chat user. */
	private String chatUser() {
		// getString returns an empty string until a chat sign-in has saved the uid, so callers can
		// wait for it to equal the expected id.
		return app.getSharedPreferences("userlogin", 0).getString("uid", "");
	}

	@Test
	public void aLetterIsStoredWithItsSendersNameAndCountedOnHome() throws Exception {
		Users.signIn(me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String myId = String.valueOf(Users.id(me));
		// Waits for the chat sign-in that HomeActivity starts for the signed-in user, so the app's
		// session exists before the peer sends.
		TestHost.idleUntil(() -> myId.equals(chatUser()));

		ChatPeer peer = ChatPeer.login(Users.id(other));
		peer.send(Users.id(me), "晚上好");
		TextView badge = (TextView) home.findViewById(R.id.tvUnReadMsgCount);
		// The unread badge is hidden until a message arrives, so its visibility marks delivery;
		// the count is then exactly one.
		TestHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		// an unknown sender: the conversation gets the profile from wsUserMessage
		TestHost.idleUntil(() -> ChatInterfaceImpl.getChatInterfaceImpl(app).findallUserList().size() == 1);
		// The peer is closed only after the conversation row exists, so the message was not cut
		// off by the disconnect.
		peer.close();
		ChatListUserEntity conversation = (ChatListUserEntity) ChatInterfaceImpl.getChatInterfaceImpl(app).findallUserList().get(0);
		assertEquals(String.valueOf(Users.id(other)), conversation.getU_id());
		assertEquals("来信人", conversation.getU_name());
		assertEquals("晚上好", conversation.getLast_msg());
		List<Object> history = ChatInterfaceImpl.getChatInterfaceImpl(app).getHistoryByUid(conversation.getU_id());
		assertEquals("晚上好", ((PrivateNoteEntity) history.get(0)).getContent());
		// 0 in getFrom_or_to marks this entry as the incoming message from the other user.
		assertEquals(0, ((PrivateNoteEntity) history.get(0)).getFrom_or_to());

		home.findViewById(R.id.ivMsg).performClick();

		assertEquals(MsgCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Opening the message centre resets the unread count and hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void theNetworkComingBackSignsTheSavedUserInAgain() throws Exception {
		// a saved user, no session yet
		Users.signIn(me);
		// Signing in and then out leaves the user saved with no chat session, which is the state
		// the broadcast must recover from.
		Users.signOut();

		// The connectivity broadcast alone must trigger a sign-in; the saved uid appearing in
		// preferences shows that it did.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		String myId = String.valueOf(Users.id(me));
		TestHost.idleUntil(() -> myId.equals(chatUser()));

		ChatPeer peer = ChatPeer.login(Users.id(other));
		peer.send(Users.id(me), "网络回来了");
		// A message stored in history after the reconnect proves the restored session actually
		// receives messages.
		TestHost.idleUntil(() -> ChatInterfaceImpl.getChatInterfaceImpl(app).getHistoryByUid(String.valueOf(Users.id(other))).size() == 1);
		peer.close();
	}
}
