/*
 * Robolectric tests of the comment list for one podcast, chosen by the bokeid extra. The first
 * test reads an existing row, then posts a comment while signed in and checks where the comment
 * lands. The second test waits for the first page and hands the list to the offline helper shared
 * with PodcastMoreListActivityTest. After each test, signOut clears the user so no sign-in carries
 * into the next test.
 */
package com.dravator.podcast;

import static com.dravator.podcast.PodcastMainActivityTest.text;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class PodcastCommentsActivityTest {

	@After
	public void signOut() {
		PodcastDetailActivityTest.signIn(0);
	}

	@Test
	public void theCommentsShowAndAPostJoinsThem() {
		Intent intent = new Intent(TestHost.phone(), PodcastCommentsActivity.class).putExtra("bokeid", "3");
		PodcastCommentsActivity act = Robolectric.buildActivity(PodcastCommentsActivity.class, intent).setup().get();
		// Signed in only after setup; the new comment's row later shows this user's nickname.
		PodcastDetailActivityTest.signIn(1);
		ListView list = act.findViewById(R.id.lvMain);
		TestHost.idleUntil(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("观潮人", text(row, R.id.tvNickName));
		assertEquals("2014-05-03 20:01", text(row, R.id.tvTime));
		assertEquals("灯彩真漂亮", text(row, R.id.tvContent));

		((EditText) act.findViewById(R.id.etCommentContent)).setText("今年元宵再去看灯");
		act.findViewById(R.id.ivSend).performClick();
		// Waiting on row 0's text shows that the posted comment goes to the top, which pushes the
		// older comment to row 1; the input box is also emptied once the comment is sent.
		TestHost.idleUntil(() -> "今年元宵再去看灯".equals(text(list.getAdapter().getView(0, null, list), R.id.tvContent)));
		assertEquals("潮城小王", text(list.getAdapter().getView(0, null, list), R.id.tvNickName));
		assertEquals("灯彩真漂亮", text(list.getAdapter().getView(1, null, list), R.id.tvContent));
		assertEquals("", ((EditText) act.findViewById(R.id.etCommentContent)).getText().toString());
	}

	@Test
	public void offlineNeitherTheHeaderNorTheFooterSticks() {
		Intent intent = new Intent(TestHost.phone(), PodcastCommentsActivity.class).putExtra("bokeid", "6");
		PodcastCommentsActivity act = Robolectric.buildActivity(PodcastCommentsActivity.class, intent).setup().get();
		ListView list = act.findViewById(R.id.lvMain);
		// 23 条: 第一页 20 条 (加上页脚)
		TestHost.idleUntil(() -> list.getAdapter().getCount() == 21);
		PodcastMoreListActivityTest.offline(act, list, 24);
	}
}
