/*
 * Tests MsgCenterActivity's three pages: notices, comments on my photos, and private letters.
 * setUp adds a fresh recipient and sender, signs in the recipient, and empties the chat database.
 * Each test seeds data on the test server or through a ChatPeer, opens the activity, picks a page
 * with its radio button, and reads the list on the visible page. The letter test also opens a
 * conversation, sends a reply, checks the saved history, and goes back to the list.
 */
package net.dravator.haining.user.msgcenter;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.chat.ChatInterfaceImpl;
import net.dravator.haining.chat.ChatPeer;
import net.dravator.haining.chat.PrivateNoteEntity;
import net.dravator.haining.tradingarea.activity.UserReplyActivity;
import net.dravator.haining.user.Users;
import standin.Call;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

	/**
	 * Built in setUp for each test; me is signed in, other writes the comment and the letter.
	 */
	private Application app;
	private Map<String, Object> me;
	private Map<String, Object> other;

	@Before
	public void setUp() {
		app = TestHost.phone();
		me = Users.add("收信人", null, null);
		other = Users.add("写信人", null, null);
		Users.signIn(me);
		// the chat database (a static helper) outlives a test's app
		ChatInterfaceImpl.getChatInterfaceImpl(app).deleteAllData();
	}

	/** The visible page's list. */
	private static ListView shownList(MsgCenterActivity activity) {
		// The pages are children of rlContainer, and the selected one is the visible one.
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.rlContainer);
		for (int i = 0; i < container.getChildCount(); i++) {
			View page = container.getChildAt(i);
			if (page.getVisibility() == View.VISIBLE)
				return (ListView) page.findViewById(R.id.lvMain);
		}
		// Fails the test if the tab switch left every page hidden.
		throw new AssertionError("no page shown");
	}

	/** Rows from the server, without the load-more footer. */
	private static int rows(ListView list) {
		// Counting adapter items minus footers gives only server rows; for example 4 items with 1
		// footer is 3 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesShowNewestFirst() {
		Store store = TestHost.server().store();
		synchronized (store) {
			// An id of 1000 plus my id stays unique per test user; "uid" addresses the notice to
			// me alone.
			store.<Map<String, Object>>list("users", "notices").add(Call.row("id", 1000 + Users.id(me), "uid", Users.id(me),
					"Title", "给你的通知", "Content", "你的照片上了首页", "Addtime", "2030-01-01 08:00"));
		}

		MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
		ListView list = shownList(activity);
		TestHost.idleUntil(() -> rows(list) > 0);
		// Rows are laid out only after data arrived, so getChildAt finds the newest first.
		shadowOf(list).populateItems();

		View first = list.getChildAt(0);
		assertEquals("给你的通知", text(first, R.id.tvTitle));
		assertEquals("你的照片上了首页", text(first, R.id.tvContent));
		assertEquals("2030-01-01 08:00", text(first, R.id.tvAddTime));
		// then the two notices for everyone
		assertEquals(3, rows(list));
	}

	@Test
	public void commentsOnMyPhotosShowWhoSaidWhat() {
		Store store = TestHost.server().store();
		// A photo row owned by me, with an id unique to this test's user, for the other user to
		// comment on.
		int photo = 1000 + Users.id(me);
		synchronized (store) {
			store.<Map<String, Object>>list("shops", "photos").add(Call.row("id", photo, "shopid", 1, "uid", Users.id(me), "ImgUrl", ""));
		}
		// the other user comments on my photo
		Users.signIn(other);
		// Signed in as the other user, the reply is attributed to "写信人"; fid 0 with imgid aims it
		// at the photo.
		Intent intent = new Intent(app, UserReplyActivity.class).putExtra("shopid", 1).putExtra("imgid", photo).putExtra("fid", 0);
		UserReplyActivity reply = Robolectric.buildActivity(UserReplyActivity.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.etReplyContent)).setText("拍得真好");
		// The title-bar button submits; the reply activity finishing marks the comment as saved.
		reply.findViewById(R.id.ivTitleRight).performClick();
		TestHost.idleUntil(reply::isFinishing);
		// Back to me, so the message center lists comments on my photos.
		Users.signIn(me);

		MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
		((RadioButton) activity.findViewById(R.id.rbComments)).performClick();
		ListView list = shownList(activity);
		TestHost.idleUntil(() -> rows(list) > 0);
		shadowOf(list).populateItems();

		assertEquals(1, rows(list));
		assertEquals("写信人", text(list.getChildAt(0), R.id.tvNickName));
		assertEquals("拍得真好", text(list.getChildAt(0), R.id.tvComment));
	}

	@Test
	public void privateLettersShowTheConversationAndSendAReply() throws Exception {
		// Both users are registered with the chat service; the app logs in as me and the peer as
		// other.
		ChatPeer.register(Users.id(me));
		ChatPeer.register(Users.id(other));
		ChatPeer.appLogin(app, Users.id(me));
		ChatPeer peer = ChatPeer.login(Users.id(other));
		peer.send(Users.id(me), "你好，在吗");
		String otherId = String.valueOf(Users.id(other));
		// One conversation in the chat database means the incoming letter was received and stored.
		TestHost.idleUntil(() -> ChatInterfaceImpl.getChatInterfaceImpl(app).findallUserList().size() == 1);

		MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
		((RadioButton) activity.findViewById(R.id.rbPrivateLetter)).performClick();
		ListView letters = shownList(activity);
		shadowOf(letters).populateItems();
		assertEquals("写信人", text(letters.getChildAt(0), R.id.tvUserName));
		assertEquals("你好，在吗", text(letters.getChildAt(0), R.id.tvLastMsg));

		// Opening a conversation stays in the same activity and titles it with the sender's name.
		shadowOf(letters).performItemClick(0);
		assertEquals("写信人", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		ListView notes = (ListView) activity.findViewById(R.id.lvPrivateLetter);
		shadowOf(notes).populateItems();
		assertEquals("你好，在吗", text(notes.getChildAt(0), R.id.chatting_content_itv));

		((EditText) activity.findViewById(R.id.etContent)).setText("在的");
		// Sending goes through the chat connection; the peer receiving "在的" proves it left.
		activity.findViewById(R.id.ivSend).performClick();
		TestHost.idleUntil(() -> peer.received.contains("在的"));
		peer.close();

		// The history holds the received letter, then my reply, whose from_or_to value is 1.
		List<Object> history = ChatInterfaceImpl.getChatInterfaceImpl(app).getHistoryByUid(otherId);
		assertEquals(2, history.size());
		assertEquals(1, ((PrivateNoteEntity) history.get(1)).getFrom_or_to());
		shadowOf(notes).populateItems();
		assertEquals(2, notes.getChildCount());
		assertEquals("在的", text(notes.getChildAt(1), R.id.chatting_content_itv));
		// back leaves the conversation for the list
		activity.onBackPressed();
		// After back the title shows the message center again.
		assertEquals("消息中心", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
	}
}
