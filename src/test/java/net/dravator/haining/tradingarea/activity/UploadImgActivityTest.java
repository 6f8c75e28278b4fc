/*
 * Exercises the shop photo upload from picking a gallery image to the photo showing on the shop.
 * Each test builds UploadImgActivity for a new shop. pickPicture writes a PNG to the external
 * cache, taps the image view, chooses the first dialog item and returns the file URI as the
 * gallery result. A successful submit toasts that the upload goes on in the background and
 * finishes the activity. The test then polls shops/photos until the shop's row appears, downloads
 * the image from the test server and compares it byte for byte with the file the activity keeps in
 * localPath.
 */
package net.dravator.haining.tradingarea.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import net.dravator.TestHost;
import net.dravator.haining.R;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class UploadImgActivityTest {

	private UploadImgActivity activity;
	private String shopId;
	/**
	 * Bytes of the PNG exactly as written, kept so a test can prove that the picked file is
	 * unchanged afterwards.
	 */
	private byte[] picked;

	@Before
	public void setUp() {
		TestHost.phone();
		shopId = ShopHost.newShop("上传小馆", 12);
		Intent intent = new Intent(TestHost.phone(), UploadImgActivity.class);
		intent.putExtra("shopName", "上传小馆");
		intent.putExtra("shopId", shopId);
		activity = Robolectric.buildActivity(UploadImgActivity.class, intent).setup().get();
	}

	/** Picks a picture from the gallery, as the user would through the chooser. */
	private File pickPicture(int width, int height) throws Exception {
		// The bitmap is blank ARGB_8888 data of the requested size. Only its dimensions vary
		// between tests.
		File png = new File(activity.getExternalCacheDir(), "shop.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		picked = Files.readAllBytes(png.toPath());
		activity.findViewById(R.id.ivshowUploadimg).performClick();
		// Item 0 of the dialog must start an ACTION_GET_CONTENT request. The result comes back
		// with RESULT_OK and the file URI as data, the way a gallery returns it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		return png;
	}

	private String submit() {
		activity.findViewById(R.id.ivTitleRight).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void photoGoesOverFtpToTheShop() throws Exception {
		int uid = ShopHost.signIn();
		pickPicture(64, 48);
		// localPath is read by reflection because the activity sends its own copy of the image.
		// The download below is compared with this copy, not with the picked file.
		File sent = new File(ReflectionHelpers.<String>getField(activity, "localPath"));
		((EditText) activity.findViewById(R.id.etCommentcontent)).setText("门面");
		assertEquals("已经在后台上传您的商家照片，成功后会在顶部通知栏通知", submit());
		assertTrue(activity.isFinishing());

		// the queue sends the file over FTP, then posts it to the shop
		TestHost.idleUntil(() -> shopId.equals(Store.text(ShopHost.last("shops", "photos").get("shopid"))));
		Map<String, Object> photo = ShopHost.last("shops", "photos");
		assertEquals(shopId, Store.text(photo.get("shopid")));
		assertEquals("门面", photo.get("Comment"));
		// ImgUrl is stored with a {base} placeholder. Removing it and prefixing the test server's
		// base gives a URL that can be fetched.
		String url = TestHost.server().base() + Store.text(photo.get("ImgUrl")).replace("{base}", "");
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
		}
		// The shop page must then count one picture, and a trend with attribute 105006 must be
		// recorded under the signed-in user's uid.
		ShopInfoActivity shop = ShopInfoActivityTest.open(shopId);
		assertEquals("1张图片", ((TextView) shop.findViewById(R.id.tvShowAllPicture)).getText().toString());
		Map<String, Object> trend = ShopHost.last("users", "trends");
		assertEquals("105006", Store.text(trend.get("Attribute")));
		assertEquals(String.valueOf(uid), Store.text(trend.get("Uid")));
	}

	@Test
	public void pickedPictureIsLeftAsItWas() throws Exception {
		// 相册里的原图不被缩小的副本覆盖
		File png = pickPicture(640, 960);
		// Compares the file with the bytes captured in pickPicture before the activity ever saw
		// it.
		assertArrayEquals(picked, Files.readAllBytes(png.toPath()));
	}

	@Test
	public void needsAPictureAndAText() throws Exception {
		ShopHost.signIn();
		((EditText) activity.findViewById(R.id.etCommentcontent)).setText("门面");
		// The picture is checked before the text. With text but no picture, the picture toast
		// shows. After a pick, clearing the text gives the content toast, and the activity stays
		// open.
		assertEquals("请选择图片", submit());
		pickPicture(64, 48);
		((EditText) activity.findViewById(R.id.etCommentcontent)).setText("");
		assertEquals("请输入内容", submit());
		assertFalse(activity.isFinishing());
	}
}
