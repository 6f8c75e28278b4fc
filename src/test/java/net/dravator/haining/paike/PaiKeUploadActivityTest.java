/*
 * Drives PaiKeUploadActivity under Robolectric as a user would. Each picture slot is filled
 * through its chooser dialog: either by a gallery pick answered with a content Uri from the
 * Gallery provider, or by a camera capture whose output file the test writes itself. The test then
 * types the title and text and presses upload. It waits for the completion notification and
 * compares the post's image list in the server's Store, byte for byte, with the compressedN.jpg
 * files the activity writes to external storage. setUp and the @After method both clear the
 * UploadQueue, UploadManager and UserCenter singletons, so no test sees another's queue or
 * session.
 */
package net.dravator.haining.paike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import net.dravator.TestHost;
import net.dravator.haining.R;
import net.dravator.haining.user.UserCenter;
import net.dravator.upload.UploadManager;
import net.dravator.upload.UploadQueue;
import standin.Store;

/**
 * Native graphics mode makes Bitmap compression and decoding work on real pixels, which the size
 * and dimension checks in the last test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaiKeUploadActivityTest {

	/**
	 * The phone's MediaStore for pictures: rows content://media/external/images/media/<n> -> the file (DATA);
	 * scanFile (what the camera intent's file:// output becomes) adds a row.
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * The index of a path in this list is the row id of its content Uri; rows are never
		 * removed, so every id handed out stays valid for the whole test.
		 */
		final List<String> files = new ArrayList<String>();

		Uri add(File f) {
			files.add(f.getPath());
			// The id is the size minus one after adding, so the first file becomes
			// .../images/media/0 and the second .../images/media/1.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
		}

		String path(Uri uri) {
			return "file".equals(uri.getScheme()) ? uri.getPath() : files.get((int) ContentUris.parseId(uri));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor has the single DATA column and one row, whatever projection, selection or
			// sort is asked for; the activity finds the picture's file path there.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path(uri) });
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			// The argument is taken as a file path and gets a new row, whose content Uri is
			// returned under EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports JPEG, whatever row it names.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Gallery gallery;
	private ActivityController<PaiKeUploadActivity> controller;
	private PaiKeUploadActivity activity;
	/**
	 * Source pictures, camera output and the activity's compressed copies are all looked up under
	 * this directory.
	 */
	private final File ext = Environment.getExternalStorageDirectory();

	/** Each test is a new process: the queue, the FTP accounts and the session start empty (also for the tests after this one). */
	@After
	public void freshProcess() {
		// Clearing the static instance fields drops each singleton's state; setUp calls this
		// method too, so the state is also empty before the first test.
		ReflectionHelpers.setStaticField(UploadQueue.class, "instance", null);
		ReflectionHelpers.setStaticField(UploadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(UserCenter.class, "instance", null);
	}

	@Before
	public void setUp() {
		TestHost.phone();
		freshProcess();
		// Registers the provider under the "media" authority, the one MediaStore content Uris use,
		// so the activity's resolver calls reach this Gallery.
		gallery = Robolectric.buildContentProvider(Gallery.class).create("media").get();
		// setup() takes the activity through create, start and resume, so its slots and buttons
		// can be clicked at once.
		controller = Robolectric.buildActivity(PaiKeUploadActivity.class).setup();
		activity = controller.get();
	}

	/** A photo as a camera writes it: a JPEG, grey with grain, and its EXIF orientation. */
	static File jpeg(File f, int w, int h, int orientation) throws Exception {
		// Seeding from the size gives the same pixels for the same dimensions, e.g. 96 x 72 seeds
		// with 96*31+72 = 3048.
		Random r = new Random(w * 31 + h);
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			// A left-to-right gradient plus grain; v runs from 90 up to 90+79+59 = 228, so red v,
			// green v-20 and blue v+10 all stay within 0..255. The grain keeps the JPEG from
			// shrinking to a trivial size, which the last test needs for its source to exceed 200
			// KB.
			int v = 90 + (i % w) * 80 / w + r.nextInt(60);
			// Packs opaque alpha with the three channels into one ARGB int.
			px[i] = 0xff000000 | v << 16 | (v - 20) << 8 | (v + 10);
		}
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The orientation tag is written after compressing, because Bitmap.compress writes no
		// EXIF; saveAttributes rewrites the file in place.
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return f;
	}

	/**
	 * Clicks the slot, picks item `which` from the newest dialog (0 for gallery, 1 for camera in
	 * the helpers below), and returns the intent the activity started for a result, taking it off
	 * the shadow's queue.
	 */
	private Intent choose(int slot, int which) {
		activity.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private void fromGallery(int slot, File picture) {
		Intent pick = choose(slot, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result's data is the content Uri of a new Gallery row, which the activity resolves
		// through query().
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery.add(picture)));
	}

	private void fromCamera(int slot, int w, int h, int orientation) throws Exception {
		Intent camera = choose(slot, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes the photo at the path the EXTRA_OUTPUT Uri names,
		// resolved by Gallery.path. It then answers RESULT_OK with no data, as a capture given
		// EXTRA_OUTPUT does.
		jpeg(new File(gallery.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), w, h, orientation);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private void fill(String title, String text) {
		((EditText) activity.findViewById(R.id.etTitle)).setText(title);
		((EditText) activity.findViewById(R.id.etPaikeConent)).setText(text);
	}

	/**
	 * Matches on exact content text across every notification on the phone; String.valueOf turns a
	 * missing text into "null" instead of throwing.
	 */
	static boolean notified(String text) {
		NotificationManager nm = (NotificationManager) TestHost.phone().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (text.equals(String.valueOf(shadowOf(n).getContentText())))
				return true;
		}
		return false;
	}

	@Test
	public void threePicturesAreUploadedAndPosted() throws Exception {
		fromGallery(R.id.ivPic1, jpeg(new File(ext, "DCIM/a.jpg"), 96, 72, ExifInterface.ORIENTATION_NORMAL));
		fromCamera(R.id.ivPic2, 72, 96, ExifInterface.ORIENTATION_NORMAL);
		fromGallery(R.id.ivPic3, jpeg(new File(ext, "DCIM/c.jpg"), 120, 90, ExifInterface.ORIENTATION_NORMAL));
		// The nanoTime suffix makes the title unique, so Store.find picks this post and not one
		// left by an earlier test.
		String title = "拍客" + System.nanoTime();
		fill(title, "东山公园的银杏黄了");
		activity.findViewById(R.id.bUpload).performClick();
		assertEquals("已经在后台上传您的拍客内容，成功后会在顶部通知栏通知", ShadowToast.getTextOfLatestToast());
		// The toast and the finishing activity show that the upload goes on in the background
		// after the screen closes.
		assertTrue(activity.isFinishing());

		// Blocks until the background upload has posted its completion notification; only then are
		// the Store and FTP files read.
		TestHost.idleUntil(() -> notified("拍客上传已经完成"));
		Map<String, Object> photo = Store.find(TestHost.server().store().list("paike", "photos"), "title", title);
		List<?> imgs = (List<?>) photo.get("imgs");
		assertEquals(3, imgs.size());
		for (int i = 0; i < 3; i++) {
			File up = new File(TestHost.server().getFtpHome(), (String) imgs.get(i));
			// Upload i must equal compressed(i+1).jpg byte for byte, so slot order is kept and the
			// compressed copy, not the source picture, is sent.
			assertArrayEquals(Files.readAllBytes(new File(ext, "compressed" + (i + 1) + ".jpg").toPath()), Files.readAllBytes(up.toPath()));
		}
		// The post must also show on the public photo page fetched over HTTP.
		assertTrue(PaiKeActivityTest.fetch("http://ws.app.example/wap/paike.aspx?uid=0").contains(title));
	}

	/** Slot 1 picked while the screen was rebuilt, then picked again; slot 2 picked, tapped, cancelled and closed. */
	@Test
	public void postsOnlyThePictureTheSlotsShow() throws Exception {
		// The pick is started before the rebuild, and its intent is kept to answer afterwards.
		Intent pick = choose(R.id.ivPic1, 0);
		// recreate() destroys the activity and builds a new instance, so the field must be read
		// again from the controller.
		controller.recreate();
		activity = controller.get();
		// The result goes to the rebuilt activity, which must still know which slot the pick was
		// for.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(gallery.add(jpeg(new File(ext, "DCIM/a.jpg"), 96, 72, ExifInterface.ORIENTATION_NORMAL))));
		// A second pick for slot 1 replaces its picture with b.jpg.
		fromGallery(R.id.ivPic1, jpeg(new File(ext, "DCIM/b.jpg"), 72, 96, ExifInterface.ORIENTATION_NORMAL));
		fromGallery(R.id.ivPic2, jpeg(new File(ext, "DCIM/c.jpg"), 120, 90, ExifInterface.ORIENTATION_NORMAL));
		// A cancelled pick on slot 2 must leave c.jpg in place; the close button then empties the
		// slot.
		shadowOf(activity).receiveResult(choose(R.id.ivPic2, 0), Activity.RESULT_CANCELED, null);
		activity.findViewById(R.id.ivClose2).performClick();
		String title = "换图" + System.nanoTime();
		fill(title, "盐官古城");
		activity.findViewById(R.id.bUpload).performClick();

		TestHost.idleUntil(() -> notified("拍客上传已经完成"));
		List<?> imgs = (List<?>) Store.find(TestHost.server().store().list("paike", "photos"), "title", title).get("imgs");
		// One image only: slot 2 was closed, and slot 1 uploads its latest picture, written as
		// compressed1.jpg.
		assertEquals(1, imgs.size());
		assertArrayEquals(Files.readAllBytes(new File(ext, "compressed1.jpg").toPath()),
				Files.readAllBytes(new File(TestHost.server().getFtpHome(), (String) imgs.get(0)).toPath()));
	}

	@Test
	public void needsTextAndAPictureShrunkUprightUnder200KB() throws Exception {
		// With every field empty, the text check fires before the picture check.
		activity.findViewById(R.id.bUpload).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		fill("潮", "大潮");
		activity.findViewById(R.id.bUpload).performClick();
		// The missing-picture error comes as a dialog message, not a toast.
		assertEquals("请选择图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// 横拍的大照片, EXIF 说要转 90 度
		File source = jpeg(new File(ext, "DCIM/big.jpg"), 1600, 1200, ExifInterface.ORIENTATION_ROTATE_90);
		fromGallery(R.id.ivPic1, source);
		File compressed = new File(ext, "compressed1.jpg");
		// The 1600 x 1200 source must exceed 200 KB; the copy passes when its size in KB, by
		// integer division, is at most 200, so anything up to 200*1024+1023 bytes is accepted.
		assertTrue(source.length() > 200 * 1024 && compressed.length() / 1024 <= 200);
		Bitmap b = BitmapFactory.decodeFile(compressed.getPath());
		// ORIENTATION_ROTATE_90 must be applied, so the landscape source comes out taller than
		// wide, with its long side at most 1000.
		assertTrue(b.getHeight() > b.getWidth() && b.getHeight() <= 1000);
		// 方形照片也缩小
		fromGallery(R.id.ivPic2, jpeg(new File(ext, "DCIM/square.jpg"), 1300, 1300, ExifInterface.ORIENTATION_NORMAL));
		// A 1300 x 1300 square is also shrunk, to 650, half its side.
		assertEquals(650, BitmapFactory.decodeFile(new File(ext, "compressed2.jpg").getPath()).getWidth());
	}
}
