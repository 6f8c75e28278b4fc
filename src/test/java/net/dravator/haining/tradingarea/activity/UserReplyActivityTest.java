/*
 * Tests the reply screen for shop photos. UserReplyActivity is opened with shopid, imgid and fid
 * extras, the text is typed, and the title-bar right button sends it. After a successful send, the
 * test loads the photo's detail page from NetConfig.PICTURE_DETAIL and looks for the text. The
 * other test checks the sign-in alert and the empty-text toast.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;

@RunWith(RobolectricTestRunner.class)
public class UserReplyActivityTest {

	@Before
	public void setUp() {
		TestHost.phone();
	}

	private UserReplyActivity open(int shopid, int imgid, int fid) {
		Intent intent = new Intent(TestHost.phone(), UserReplyActivity.class);
		intent.putExtra("shopid", shopid);
		intent.putExtra("imgid", imgid);
		intent.putExtra("fid", fid);
		return Robolectric.buildActivity(UserReplyActivity.class, intent).setup().get();
	}

	@Test
	public void commentShowsOnThePhotoPage() throws Exception {
		ShopHost.signIn();
		// System.nanoTime makes the text unique, so finding it on the page cannot match a reply
		// left by an earlier run.
		String text = "皮衣不错 " + System.nanoTime();
		// Shop 4, photo 3, replying to user 2. The page must show the reply as a ucenter link to
		// user 2, followed by the text.
		UserReplyActivity a = open(4, 3, 2);
		((EditText) a.findViewById(R.id.etReplyContent)).setText(text);
		a.findViewById(R.id.ivTitleRight).performClick();
		TestHost.idleUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());

		String html = ShopHost.page(String.format(NetConfig.PICTURE_DETAIL, "3"));
		assertTrue(html.contains(text));
		assertTrue(html.contains("回复 <a href=\"ucenter://2\">观潮人</a>：" + text));
	}

	@Test
	public void needsASignedInUserAndAText() {
		// Sign-in is checked before the text. Signed out with text present, an alert shows. Signed
		// in with empty text, a toast shows and the screen stays open.
		ShopHost.signOut();
		UserReplyActivity a = open(4, 3, 0);
		((EditText) a.findViewById(R.id.etReplyContent)).setText("好看");
		a.findViewById(R.id.ivTitleRight).performClick();
		assertEquals("请先登录用户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShopHost.signIn();
		((EditText) a.findViewById(R.id.etReplyContent)).setText("");
		a.findViewById(R.id.ivTitleRight).performClick();
		assertEquals("请填写内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
