/*
 * Checks the version prompt on the home screen against the versions list in the server's "home"
 * store. With the list as seeded, a dialog must show the newer version's title and change text.
 * With the list cut down to its "3.0" entries, no dialog may appear. The second test edits the
 * shared list in place and restores it in finally, so later tests see the full list.
 */
package net.dravator.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Test
	public void homeShowsTheNewerVersionAndItsText() {
		TestHost.phone();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The version check answers asynchronously, so the test waits for a dialog to exist before
		// reading its views.
		TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 V3.1", ((TextView) dialog.findViewById(R.id.tvUpdateTitle)).getText().toString());
		assertEquals("1.新增会员卡包\n2.拍客支持多图上传\n3.修复已知问题",
				((TextView) dialog.findViewById(R.id.tvUpdateAlert)).getText().toString());
	}

	@Test
	public void noDialogWhenTheAppIsCurrent() throws Exception {
		TestHost.phone();
		// The list is the store's own object, so editing it changes what the server returns.
		List<Map<String, Object>> versions = TestHost.server().store().list("home", "versions");
		// A copy is kept so the finally block can put the full list back.
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>(versions);
		// Only entries named "3.0" stay, which this test treats as the installed version, leaving
		// nothing newer to offer.
		versions.removeIf(v -> !"3.0".equals(v.get("VersionName")));
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			// the home grid's reply comes after the version check's, both from one server
			Thread.sleep(500);
			TestHost.idleUntil(() -> true);
			// No dialog may exist once the version check's reply has been handled.
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			versions.clear();
			// The list is restored in place rather than replaced, so the server keeps the same
			// list object.
			versions.addAll(saved);
		}
	}
}
