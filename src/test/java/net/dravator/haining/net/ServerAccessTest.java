/*
 * Remote calls no screen makes yet (job 7), against the stand-in.
 */
package net.dravator.haining.net;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dravator.TestHost;
import net.dravator.haining.net.entity.AtlasListEntity;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.ThemeListEntity;
import net.dravator.haining.net.entity.ThemeProgramEntity;

@RunWith(RobolectricTestRunner.class)
public class ServerAccessTest {

	/** The calls no screen makes yet: atlases, themes, a theme's articles and a share. */
	@Test
	public void atlasThemeAndShareCallsReturnTheirEntities() {
		TestHost.phone();
		// Keyed by request code; an error stores null under its code, so the wait for four entries
		// still ends and the get(...) calls below then fail on that code.
		final Map<Integer, ArrayList<Object>> replies = new HashMap<Integer, ArrayList<Object>>();
		OnRequestCallback callback = new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				replies.put(requestCode, list);
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				replies.put(requestCode, null);
			}
		};
		// The request code is the first argument of each call and comes back in onResponse, which
		// is how the four replies are told apart.
		ServerAccess.getIns().wsAtlasList(1, 1, callback);
		ServerAccess.getIns().wsThemeList(2, 1, 1, callback);
		ServerAccess.getIns().wsThemeProgram(3, 1, 1, callback);
		ServerAccess.getIns().wsUserNewsShare(4, 2, 5, "长安镇新建城市公园对外开放", "105002", "", 0, callback);
		TestHost.idleUntil(() -> replies.size() == 4);

		// Index 1 is the second atlas, id 2; its image path comes back prefixed with the server
		// base.
		AtlasListEntity atlas = (AtlasListEntity) replies.get(1).get(1);
		assertEquals(2, replies.get(1).size());
		assertEquals(2, atlas.getId());
		assertEquals("图说：钱塘江大潮", atlas.getTitle());
		assertEquals(TestHost.server().base() + "/files/news/p4.png", atlas.getImgUrl());
		ThemeListEntity theme = (ThemeListEntity) replies.get(2).get(0);
		assertEquals(2, replies.get(2).size());
		assertEquals("2014钱江观潮节", theme.getTitle());
		// Index 1 of the theme's articles is the second one, id 11.
		ThemeProgramEntity program = (ThemeProgramEntity) replies.get(3).get(1);
		assertEquals(2, replies.get(3).size());
		assertEquals(11, program.getId());
		assertEquals("盐官古城修缮工程通过验收", program.getTitle());
		// The share reply is checked only for a Success status in entity 0.
		assertEquals("Success", ((BaseEntity) replies.get(4).get(0)).getStatus());
	}
}
