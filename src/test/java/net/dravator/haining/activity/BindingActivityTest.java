/*
 * Checks BindingActivity's per-platform binding icons. After a login for SHARE_MEDIA.TENCENT
 * through the social service, the screen must show the TENCENT icon on and the SINA icon off, and
 * each tap flips its own icon. A rebuilt screen must read back the final state, both off, and the
 * SINA flag in the umeng_binding preferences must be false.
 */
package net.dravator.haining.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.bean.SocializeEntity;

import net.dravator.TestHost;
import net.dravator.haining.R;

@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

	private static int icon(ImageView v) {
		// Idles the main looper first so icon changes posted after a click are applied, then
		// reports which drawable resource the background was created from.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void eachPlatformShowsItsBindingAndATapTogglesIt() {
		Application app = TestHost.phone();
		// 腾讯微博已绑定
		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).login(app, SHARE_MEDIA.TENCENT,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
					}
				});
		BindingActivity screen = Robolectric.buildActivity(BindingActivity.class).setup().get();
		ImageView sina = (ImageView) screen.findViewById(R.id.sinaBinding);
		ImageView tencent = (ImageView) screen.findViewById(R.id.tentBinding);
		assertEquals(R.drawable.push_off, icon(sina));
		assertEquals(R.drawable.push_on, icon(tencent));

		// SINA is tapped on and later off again, and TENCENT tapped off, leaving both unbound
		// before the screen is rebuilt.
		sina.performClick();
		assertEquals(R.drawable.push_on, icon(sina));
		tencent.performClick();
		assertEquals(R.drawable.push_off, icon(tencent));
		sina.performClick();
		assertEquals(R.drawable.push_off, icon(sina));

		// 重新打开时按服务的记录显示
		BindingActivity again = Robolectric.buildActivity(BindingActivity.class).setup().get();
		assertEquals(R.drawable.push_off, icon((ImageView) again.findViewById(R.id.sinaBinding)));
		assertEquals(R.drawable.push_off, icon((ImageView) again.findViewById(R.id.tentBinding)));
		assertEquals(false, app.getSharedPreferences("umeng_binding", Context.MODE_PRIVATE).getBoolean("SINA", false));
	}
}
