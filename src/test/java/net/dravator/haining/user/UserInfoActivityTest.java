/*
 * Drives UserInfoActivity for another user's profile: it loads the nickname, signature and fan
 * count from the test server, then the follow button toggles between following and unfollowing.
 * Each toggle is checked against the server's store through Users.follows and Users.trends, and
 * against the button's label.
 */
package net.dravator.haining.user;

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

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Test
	public void showsTheUserAndFollowsAndUnfollows() {
		Application app = TestHost.phone();
		Map<String, Object> me = Users.add("我", null, null);
		Map<String, Object> other = Users.add("邻居", null, null);
		// Users.add leaves Signature empty, so it is set directly in the stored row before the
		// page loads it.
		Users.stored(Users.id(other)).put("Signature", "住在硖石");
		Users.signIn(me);
		Intent intent = new Intent(app, UserInfoActivity.class).putExtra("uid", Users.id(other));
		UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		TextView follow = (TextView) activity.findViewById(R.id.ivFollowMe);
		// The profile loads asynchronously; the nickname showing means the rest of the header is
		// filled in.
		TestHost.idleUntil(() -> "邻居".contentEquals(((TextView) activity.findViewById(R.id.tvNickName)).getText()));
		assertEquals("住在硖石", ((TextView) activity.findViewById(R.id.tvSignature)).getText().toString());
		// A fresh user has no fans, and since nobody follows them yet the button offers "关注".
		assertEquals("粉丝 0", ((TextView) activity.findViewById(R.id.tvFans)).getText().toString());
		assertEquals("关注", follow.getText().toString());

		follow.performClick();
		TestHost.idleUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Users.follows(me, other));
		assertEquals("取消关注", follow.getText().toString());
		// following is a trend of mine
		List<Map<String, Object>> trends = Users.trends(me);
		assertEquals(1, trends.size());
		// The follow is recorded as a trend of mine with attribute 105011, and its Fid is the
		// followed user's id.
		assertEquals(105011, Store.toInt(trends.get(0).get("Attribute")));
		assertEquals(Users.id(other), Store.toInt(trends.get(0).get("Fid")));

		// A second click on the same button unfollows, removing the follow row and restoring the
		// "关注" label.
		follow.performClick();
		TestHost.idleUntil(() -> "已取消关注！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Users.follows(me, other));
		assertEquals("关注", follow.getText().toString());
	}
}
