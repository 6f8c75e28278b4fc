/*
 * Covers the user centre. setUp adds a user with two followers and one followed user, signs that
 * user in and opens UserCenterActivity. The first test waits for the counts and a 96-pixel avatar.
 * It then saves a signature through the editor's done action and checks both the stored user and
 * UserCenter's own entity. The second test opens the trends, card package and favourites screens
 * in turn, then signs out.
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
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.user.collection.CollectionActivity;
import net.dravator.hangning.membercard.MemberCardActivity;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	private Map<String, Object> me;
	private UserCenterActivity activity;

	@Before
	public void setUp() {
		TestHost.phone();
		me = Users.add("中心", null, null);
		Map<String, Object> fan1 = Users.add("粉丝甲", null, null);
		Map<String, Object> fan2 = Users.add("粉丝乙", null, null);
		// Two users follow the signed-in user, and that user follows one back, so the screen
		// should show 2 fans and 1 followed.
		Users.follow(fan1, me);
		Users.follow(fan2, me);
		Users.follow(me, fan1);
		Users.signIn(me);
		activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProfileAndSavesTheSignature() {
		// The profile loads asynchronously, so the test waits on the fan count before it reads the
		// other labels.
		TestHost.idleUntil(() -> text(R.id.tvFans).equals("粉丝 2"));
		assertEquals("中心", text(R.id.tvNickName));
		assertEquals("关注 1", text(R.id.tvFollwers));
		assertEquals("楼主 0", text(R.id.tvLandlord));
		ImageView avatar = (ImageView) activity.findViewById(R.id.ivAvatar);
		// the head image (96 px), not the default one
		TestHost.idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

		EditText signature = (EditText) activity.findViewById(R.id.etSignature);
		signature.setText("今天去观潮");
		// The editor's done action, not a button, triggers the save.
		signature.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestHost.idleUntil(() -> "签名保存成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("今天去观潮", Users.stored(Users.id(me)).get("Signature"));
		// The local self entity must be updated as well as the stored user.
		assertEquals("今天去观潮", UserCenter.getIns().getSelfEntity().getSignature());
	}

	@Test
	public void opensMyTrendsCardsAndFavouritesAndSignsOut() {
		activity.findViewById(R.id.rlMyTrends).performClick();
		assertEquals(MyTrendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rlCardPackage).performClick();
		assertEquals(MemberCardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rlCollection).performClick();
		assertEquals(CollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.ivLogout).performClick();

		// Signing out must clear the session, reset the saved id to 0 and finish the screen.
		assertFalse(UserCenter.getIns().isLoggedOn());
		assertEquals(0, UserCenter.getIns().getSavedUserId());
		assertTrue(activity.isFinishing());
	}
}
