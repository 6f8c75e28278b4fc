/*
 * Exercises UploadQueue and UploadManager end to end against the test server's FTP home and store.
 * Queue rows are read directly from the "uploadQueueNew" SQLite table, and results are checked
 * through notification text, the store's "paike"/"photos" rows and byte-for-byte file comparison.
 * The network is cut and restored through the shadow ConnectivityManager. The singleton instances
 * of the queue, the upload manager and the user center are cleared before and after each test, so
 * each test builds its own.
 */
package net.dravator.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import net.dravator.TestHost;
import net.dravator.haining.user.UserCenter;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

	private Application app;
	private UploadQueue queue;
	/**
	 * Holds the connected network seen on the first network() call so it can be put back after
	 * going offline.
	 */
	private NetworkInfo wifi;

	/** Each test is a new process: the queue, the FTP accounts and the session start empty (also for the tests after this one). */
	@After
	public void freshProcess() {
		ReflectionHelpers.setStaticField(UploadQueue.class, "instance", null);
		ReflectionHelpers.setStaticField(UploadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(UserCenter.class, "instance", null);
	}

	@Before
	public void setUp() {
		app = TestHost.phone();
		// The reset also runs before each test, so a singleton left over from another test class
		// is not reused.
		freshProcess();
		queue = UploadQueue.getIns(app);
	}

	private static File file(String name, int size) throws Exception {
		byte[] b = new byte[size];
		// Seeding Random with the size makes file content depend only on size; for example two
		// 6000-byte files get identical bytes.
		new Random(size).nextBytes(b);
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(f.toPath(), b);
		return f;
	}

	/** The queue's rows, oldest first: action and local path or title. */
	private List<String> rows() {
		// The table is opened read-only through its own connection, so reading it does not touch
		// the queue's handle.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("uploadQueueNew").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> l = new ArrayList<String>();
		// Rows come back in rowid order, which is insertion order, so the list runs oldest first.
		try (Cursor c = db.rawQuery("select action, localPath, title from uploadQueueNew order by rowid", null)) {
			while (c.moveToNext())
				l.add(c.getInt(0) + " " + (c.isNull(1) ? c.getString(2) : c.getString(1)));
		}
		// The cursor is already closed by try-with-resources before the database is closed.
		db.close();
		return l;
	}

	private boolean notified(String text) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// String.valueOf turns a null content text into "null" instead of throwing, so
			// notifications without text just do not match.
			if (text.equals(String.valueOf(shadowOf(n).getContentText())))
				return true;
		}
		return false;
	}

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call records the active network before anything can turn it off; later calls
		// reuse it.
		if (wifi == null)
			wifi = cm.getActiveNetworkInfo();
		// A null active network is how the app sees being offline.
		shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
	}

	private Map<String, Object> photo(String title) {
		return Store.find(TestHost.server().store().list("paike", "photos"), "title", title);
	}

	@Test
	public void rowsSurviveARestartAndGoOldestFirst() throws Exception {
		File f1 = file("q1.jpg", 6000), f2 = file("q2.jpg", 4000);
		// newUploadTask returns the remote name the file will get, which later tasks refer to.
		String r1 = queue.newUploadTask(UploadQueue.ACTION_UPLOAD_PAIKE_FILE, f1.getPath());
		String r2 = queue.newUploadTask(UploadQueue.ACTION_UPLOAD_PAIKE_FILE, f2.getPath());
		String title = "队列" + System.nanoTime();
		queue.newTaskPostPaike(title, "两张", r1, r2, "", "30.51", "120.68", "海宁");
		// Action 2 rows show the local path and action 102 rows show the title: two file rows,
		// then the post.
		List<String> all = Arrays.asList("2 " + f1.getPath(), "2 " + f2.getPath(), "102 " + title);
		assertEquals(all, rows());

		// 重启后的队列从表里接着上传, 每一步只去掉最老的一行
		ReflectionHelpers.setStaticField(UploadQueue.class, "instance", null);
		// The new instance has to pick up the rows from the table, since the old instance is gone.
		UploadQueue.getIns(app).startUpload();
		TestHost.idleUntil(() -> {
			List<String> now = rows();
			// For example, with three rows queued and one done, now has two rows and must equal
			// all.subList(1, 3); rows only ever leave from the front.
			assertEquals(all.subList(all.size() - now.size(), all.size()), now);
			return notified("拍客上传已经完成");
		});
		assertEquals(Collections.emptyList(), rows());
		// The post lists the images as "/paikepath/" plus each remote name, in the order the names
		// were given.
		assertEquals(Arrays.asList("/paikepath/" + r1, "/paikepath/" + r2), photo(title).get("imgs"));
		assertArrayEquals(Files.readAllBytes(f2.toPath()), Files.readAllBytes(new File(TestHost.server().getFtpHome(), "paikepath/" + r2).toPath()));
	}

	@Test
	public void avatarUploadsTheSameWayWithProgress() throws Exception {
		File f = file("avatar.jpg", 50000);
		// The remote name is the current date string followed by createName for the local path,
		// built the way the app builds it.
		String remote = UploadManager.getInstance().getCurrentDate() + UploadManager.getInstance().createName(f.getPath());
		List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		UploadManager.getInstance().uploadAvatarFile(f.getPath(), remote, (done, path, value) -> calls.add(done + " " + path + " " + value));
		TestHost.idleUntil(() -> calls.size() > 0 && calls.get(calls.size() - 1).startsWith("true"));
		// More than two calls means at least one progress report before completion, and the first
		// call is a not-done report for the "/HeadImg/" path.
		assertTrue(calls.size() > 2 && calls.get(0).startsWith("false /HeadImg/" + remote + " "));
		// The final call must be done with value 100.
		assertEquals("true /HeadImg/" + remote + " 100", calls.get(calls.size() - 1));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(TestHost.server().getFtpHome(), "HeadImg/" + remote).toPath()));
	}

	@Test
	public void twoUploadsAtOnceEachReachTheirCaller() throws Exception {
		File a = file("a.jpg", 5000), p = file("p.jpg", 7000);
		UploadManager m = UploadManager.getInstance();
		String ra = m.getCurrentDate() + m.createName(a.getPath()), rp = m.getCurrentDate() + m.createName(p.getPath());
		List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// 两个上传都还在等各自的 FTP 账号
		m.uploadAvatarFile(a.getPath(), ra, (done, path, value) -> { if (done) calls.add("a " + path); });
		m.uploadPaikeFile(p.getPath(), rp, (done, path, value) -> { if (done) calls.add("p " + path); });
		TestHost.idleUntil(() -> calls.size() == 2);
		// The two uploads finish in no fixed order, so the callbacks are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("a /HeadImg/" + ra, "p /paikepath/" + rp)), new HashSet<String>(calls));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(TestHost.server().getFtpHome(), "HeadImg/" + ra).toPath()));
		assertArrayEquals(Files.readAllBytes(p.toPath()), Files.readAllBytes(new File(TestHost.server().getFtpHome(), "paikepath/" + rp).toPath()));
	}

	@Test
	public void failedUploadEndsInFailure() throws Exception {
		// The network is cut before queueing, so the file upload itself fails.
		network(false);
		String remote = queue.newUploadTask(UploadQueue.ACTION_UPLOAD_PAIKE_FILE, file("f.jpg", 3000).getPath());
		String title = "失败" + System.nanoTime();
		queue.newTaskPostPaike(title, "没有网络", remote, "", "", "0", "0", "");
		queue.startUpload();
		TestHost.idleUntil(() -> notified("上传文件失败"));
		// A failed task is dropped, not kept for later: the table ends up empty.
		assertEquals(Collections.emptyList(), rows());
		assertNull(photo(title));
	}

	@Test
	public void refusedPostEndsInFailure() {
		// The post names an image that was never uploaded, so the server refuses it.
		queue.newTaskPostPaike("拒绝" + System.nanoTime(), "图片不在服务器上", "19990101/none.jpg", "", "", "0", "0", "");
		queue.startUpload();
		TestHost.idleUntil(() -> notified("上传文件失败"));
		assertEquals(Collections.emptyList(), rows());
	}

	@Test
	public void postIsRetriedAfterANetworkError() throws Exception {
		String remote = queue.newUploadTask(UploadQueue.ACTION_UPLOAD_PAIKE_FILE, file("r.jpg", 3000).getPath());
		queue.startUpload();
		// The file goes up while online; only the post should meet the outage.
		TestHost.idleUntil(() -> rows().isEmpty());
		// 断网时提交出错, 10 秒后再提交
		network(false);
		String title = "重试" + System.nanoTime();
		queue.newTaskPostPaike(title, "断网后重试", remote, "", "", "0", "0", "");
		queue.startUpload();
		Looper main = Looper.getMainLooper();
		// The wait ends once the next main-looper task is over 5 s away, which shows the retry is
		// delayed rather than run at once; for example, a retry set 10 s out sits at about now +
		// 10000 ms.
		TestHost.idleUntil(() -> shadowOf(main).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 5000);
		// Nothing is posted while offline.
		assertNull(photo(title));
		network(true);
		// Advancing the main looper's clock by 10 s runs the delayed retry now that the network is
		// back.
		shadowOf(main).idleFor(Duration.ofSeconds(10));
		TestHost.idleUntil(() -> notified("拍客上传已经完成"));
		assertEquals(Collections.emptyList(), rows());
	}
}
