/*
 * Runs one test per trend attribute, thirteen in all. Each row gives the expected sentence, the
 * class the second clickable span opens, and the class the picture opens, or null when there is
 * none. rendersTheTrend gives every kind the same UserDynamicEntity field values except the
 * attribute and image URL, feeds a one-element list to Dynamic.addTrendsList on a fresh
 * TimeLineView, and inspects the first row: its title, rating bar, spans and image. Every span and
 * the picture are clicked, and afterwards no further activity may have been started.
 */
package net.dravator.haining.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.info.news.NewsContentActivity;
import net.dravator.haining.info.picture.PictureBrowseActivity;
import net.dravator.haining.net.entity.UserDynamicEntity;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;
import net.dravator.haining.tradingarea.activity.WebShopPictureActivity;
import net.dravator.timeline.TimeLineView;

/** Each kind of trend: its sentence, what its second link and its picture open, its rating bar. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DynamicTest {

	/**
	 * The {1} in the name puts the expected sentence into each test's display name.
	 */
	@Parameters(name = "{index}: {1}")
	public static Collection<Object[]> kinds() {
		return Arrays.asList(new Object[][] {
			{ 105001, "阿潮 点评了 皮革城", ShopInfoActivity.class, null },
			{ 105002, "阿潮 分享了新闻 皮革城", NewsContentActivity.class, null },
			{ 105003, "阿潮 评论了新闻 皮革城", NewsContentActivity.class, null },
			{ 105004, "阿潮 在 皮革城 签到", ShopInfoActivity.class, null },
			{ 105005, "阿潮 在 皮革城 签到并成为了这里的地主", ShopInfoActivity.class, null },
			{ 105006, "阿潮 在 皮革城 上传了照片 ", ShopInfoActivity.class, WebShopPictureActivity.class },
			{ 105007, "阿潮 分享了图片 皮革城", ShopInfoActivity.class, WebShopPictureActivity.class },
			{ 105008, "阿潮 下载了  皮革城优惠券", ShopInfoActivity.class, null },
			{ 105009, "阿潮 评论了图说新闻 皮革城", PictureBrowseActivity.class, PictureBrowseActivity.class },
			{ 105010, "阿潮 分享了图说新闻 皮革城", PictureBrowseActivity.class, PictureBrowseActivity.class },
			{ 105011, "阿潮 关注了 小美", UserInfoActivity.class, null },
			{ 105012, "阿潮 点评了 皮革城", ShopInfoActivity.class, null },
			{ 105013, "阿潮 点评了图片 ", null, WebShopPictureActivity.class },
		});
	}

	private final int attribute;
	private final String sentence;
	/**
	 * Null means the title holds only the user span. Otherwise this is the activity the second
	 * span must start.
	 */
	private final Class<?> link;
	/**
	 * Null means the image must be hidden, and the entity then gets an empty image URL.
	 */
	private final Class<?> picture;

	public DynamicTest(int attribute, String sentence, Class<?> link, Class<?> picture) {
		this.attribute = attribute;
		this.sentence = sentence;
		this.link = link;
		this.picture = picture;
	}

	@Test
	public void rendersTheTrend() {
		TestHost.phone();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TimeLineView timeline = new TimeLineView(activity);
		UserDynamicEntity e = new UserDynamicEntity();
		e.setAttribute(attribute);
		e.setUid(5);
		e.setNickName("阿潮");
		e.setPid(7);
		e.setPName("皮革城");
		e.setFid(6);
		e.setFNickName("小美");
		e.setStar(3);
		e.setImgId(9);
		// Only the kinds that expect a picture get an image URL on the test server.
		e.setImgUrl(picture == null ? "" : TestHost.server().base() + "/files/users/photo1.png");
		e.setHeadimg("");
		e.setAddtime("2014-05-06 12:30");
		List<Object> list = new ArrayList<Object>();
		list.add(e);

		new Dynamic(timeline, activity).addTrendsList(list);

		// The timeline's first child is a container of rows, and the trend is its first row.
		View row = ((ViewGroup) timeline.getChildAt(0)).getChildAt(0);
		TextView title = (TextView) row.findViewById(R.id.tvTitle);
		assertEquals(sentence, title.getText().toString());
		// Only 105001 shows the rating bar, with star 3 as its rating. 105012 renders the same
		// sentence but hides the bar.
		assertEquals(attribute == 105001 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ratingBar).getVisibility());
		if (attribute == 105001)
			assertEquals(3f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
		Spanned text = (Spanned) title.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		// 105013 has no link class, so its title must hold only the user span.
		assertEquals(link == null ? 1 : 2, spans.length);
		for (ClickableSpan s : spans) {
			s.onClick(title);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The span starting at offset 0 is the nickname, which opens UserInfoActivity with uid
			// 5. Any other span must open the link class.
			boolean user = text.getSpanStart(s) == 0;
			assertEquals(user ? UserInfoActivity.class.getName() : link.getName(), next.getComponent().getClassName());
			if (user)
				assertEquals(5, next.getIntExtra("uid", 0));
		}
		View image = row.findViewById(R.id.ivImage);
		assertEquals(picture == null ? View.GONE : View.VISIBLE, image.getVisibility());
		if (picture != null) {
			image.performClick();
			assertEquals(picture.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Each click above consumed the one start it caused, so anything still queued would be an
		// extra start.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
