/*
 * Tests FeedbackActivity's submit path. Text typed into the content field updates a length counter
 * out of 140. Submitting sends the text to the server, which keeps it in its home feedback list
 * with the device id. Blank text is refused with a toast, the screen stays open and nothing is
 * kept.
 */
package net.dravator.haining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.TextView;

import net.dravator.TestHost;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	private static List<Map<String, Object>> feedback() {
		return TestHost.server().store().list("home", "feedback");
	}

	private static boolean kept(String content) {
		// Reads the feedback list while holding the store's lock, so the read does not overlap
		// other code that locks the same store.
		synchronized (TestHost.server().store()) {
			return Store.find(feedback(), "content", content) != null;
		}
	}

	@Test
	public void feedbackIsSentAndKept() {
		TestHost.phone();
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// nanoTime makes the text unique, so an entry left by another run cannot satisfy kept().
		String text = "公交站牌太旧了 " + System.nanoTime();
		((EditText) screen.findViewById(R.id.etFeedContent)).setText(text);
		// The counter reads length/140; for example, 30 characters show as 30/140.
		assertEquals(text.length() + "/140", ((TextView) screen.findViewById(R.id.tvIntro)).getText().toString());

		screen.findViewById(R.id.ivTitleRight).performClick();
		// The send completes on the main looper, so the test idles until the screen finishes and
		// only then checks the toast and the store.
		TestHost.idleUntil(screen::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(kept(text));
		synchronized (TestHost.server().store()) {
			assertEquals(TestHost.DEVICE_ID, Store.find(feedback(), "content", text).get("device"));
		}
	}

	@Test
	public void blankFeedbackIsNotSent() {
		TestHost.phone();
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etFeedContent)).setText("   ");
		screen.findViewById(R.id.ivTitleRight).performClick();
		assertEquals("请输入反馈内容后再提交！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// Three spaces count as blank, so nothing with that content may appear in the feedback
		// list.
		assertFalse(kept("   "));
	}
}
