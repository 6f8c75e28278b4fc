/*
 * Uploads local files to an FTP server whose account details are fetched per upload category and
 * cached in memory. A public upload method stores the local path, remote path, callback and
 * category in shared fields and hands prepareFtpAccount a new upload runnable, which copies them
 * when it is made. prepareFtpAccount starts it on a new thread: at once if that category's account
 * is cached, otherwise after requesting the account from ServerAccess. The runnable connects with
 * its category's account, uploads under the account's FTP path and reports the outcome to its
 * request's callback on the main handler. createName and getCurrentDate build the remote file
 * name and a dated folder prefix.
 */
package net.dravator.upload;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.dravator.base.XHApp;
import net.dravator.base.utils.DelayLog;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.SysFtpMessageEntity;

/**
 * 上传管理类
 */
public class UploadManager {

	private static UploadManager instance;
	/**
	 * Category codes passed to wsSysFtpMessage; each one selects one of the cached account fields
	 * below.
	 */
	private static int TYPE_SHOP_IMAGE = 106001;
	private static int TYPE_PAIKE_IMAGE = 106002;
	private static int TYPE_AVATAR = 106004;
	private static int TYPE_PODCAST = 106005;

	/**
	 * Account for each category, null until the first successful lookup and then reused for the
	 * life of the singleton.
	 */
	private SysFtpMessageEntity shopImageFtp;
	private SysFtpMessageEntity paikeImageFtp;
	private SysFtpMessageEntity avatarFtp;
	private SysFtpMessageEntity podcastFtp;
	/**
	 * Current FTP session, kept in a field so stopUpload can reach the transfer that the worker
	 * thread is running.
	 */
	private ContinueFTP myFtp;
	private UploadCallBack onUploadFinish;
	/**
	 * Parameters of the latest upload request; prepareFtpAccount and each UploadRunnable copy them
	 * when the request is made, so a second request does not change the first one's.
	 */
	private int type;
	private String remoteFile;
	private String filePath;

	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	private UploadManager() {

	}

	public void prepareFtpAccount(final Runnable run) {
		// 本次请求的类别和回调, 账号请求返回前可能已有下一个请求改了字段
		final int type = this.type;
		final UploadCallBack onUploadFinish = this.onUploadFinish;
		// A cached account means no network lookup: the runnable starts straight away on a fresh
		// thread.
		if (TYPE_AVATAR == type) {
			if (avatarFtp != null) {
				new Thread(run).start();
				return;
			}
		} else if (TYPE_SHOP_IMAGE == type) {
			if (shopImageFtp != null) {
				new Thread(run).start();
				return;
			}

		} else if (TYPE_PAIKE_IMAGE == type) {
			if (paikeImageFtp != null) {
				new Thread(run).start();
				return;
			}
		} else if (TYPE_PODCAST == type) {
			if (podcastFtp != null) {
				new Thread(run).start();
				return;
			}
		}
		// No cached FTP account for this type yet: fetch it, then start the upload
		ServerAccess.getIns().wsSysFtpMessage(0, type,
				new OnRequestCallback() {

					@Override
					public void onResponse(int requestCode,
							ArrayList<Object> obj, String actionId) {
						// Only the first returned entity is cached, under the category of this
						// request; a null or empty list caches nothing.
						if (obj != null) {
							if (obj.size() > 0) {
								if (TYPE_AVATAR == type) {
									avatarFtp = (SysFtpMessageEntity) obj
											.get(0);
								} else if (TYPE_SHOP_IMAGE == type) {
									shopImageFtp = (SysFtpMessageEntity) obj
											.get(0);
								} else if (TYPE_PAIKE_IMAGE == type) {
									paikeImageFtp = (SysFtpMessageEntity) obj
											.get(0);
								} else if (TYPE_PODCAST == type) {
									podcastFtp = (SysFtpMessageEntity) obj
											.get(0);
								}
							}
						}
						// The runnable starts whether or not an account was cached; with none,
						// its curFtpEntity is null and the run ends in its catch block, reporting a
						// null path and 0.
						if (run != null)
							new Thread(run).start();
					}

					@Override
					public void onError(int requestCode, int errorCode,
							String msg) {
						onUploadFinished(onUploadFinish, null, 0);
					}
				});

	}

	/**
	 * Each upload entry point sets the shared request fields before calling prepareFtpAccount,
	 * because the runnable reads them later on its own thread.
	 */
	public void uploadAvatarFile(String localPath, String path,
			UploadCallBack onUploadFinish) {
		this.remoteFile = path;
		this.onUploadFinish = onUploadFinish;
		this.type = TYPE_AVATAR;
		filePath = localPath;
		prepareFtpAccount(new UploadRunnable());
	}

	public void uploadPodcastFile(String localPath, String path,
			UploadCallBack onUploadFinish) {
		this.remoteFile = path;
		this.onUploadFinish = onUploadFinish;
		this.type = TYPE_PODCAST;
		filePath = localPath;
		prepareFtpAccount(new UploadRunnable());
	}

	public void uploadPaikeFile(String localPath, String path,
			UploadCallBack onUploadFinish) {
		this.remoteFile = path;
		this.onUploadFinish = onUploadFinish;
		this.type = TYPE_PAIKE_IMAGE;
		filePath = localPath;
		prepareFtpAccount(new UploadRunnable());
	}

	/**
	 * Delegates to the live FTP session; does nothing before the first upload has created one.
	 */
	public void stopUpload() {
		if (myFtp != null)
			myFtp.stopUpload();
	}

	public void uploadShopImageFile(String localPath, String path,
			UploadCallBack onUploadFinish) {
		this.remoteFile = path;
		this.onUploadFinish = onUploadFinish;
		this.type = TYPE_SHOP_IMAGE;
		filePath = localPath;
		prepareFtpAccount(new UploadRunnable());
	}

	/**
	 * Receives a flag, a remote path and a percent; onUploadFinished always passes true, with the
	 * full remote path and 100 on completion, or with null and 0 after an exception or a failed
	 * account lookup.
	 */
	public interface UploadCallBack {
		public void callBack(boolean finished, String path, int value);
	}

	/**
	 * Runs on a worker thread started by prepareFtpAccount, with the category, paths and callback
	 * that the shared fields held when it was made.
	 */
	private class UploadRunnable implements Runnable {
		private final int type = UploadManager.this.type;
		private final String remoteFile = UploadManager.this.remoteFile;
		private final String filePath = UploadManager.this.filePath;
		private final UploadCallBack onUploadFinish = UploadManager.this.onUploadFinish;
		private SysFtpMessageEntity curFtpEntity;
		private ContinueFTP myFtp;
		private Object uploadStatus;
		String curRemoteFile;

		@Override
		public void run() {
			long timeStart = System.currentTimeMillis();
			try {
				UploadManager.this.myFtp = myFtp = new ContinueFTP();
				if (TYPE_AVATAR == type) {
					curFtpEntity = avatarFtp;
				} else if (TYPE_SHOP_IMAGE == type) {
					curFtpEntity = shopImageFtp;
				} else if (TYPE_PAIKE_IMAGE == type) {
					curFtpEntity = paikeImageFtp;
				} else if (TYPE_PODCAST == type) {
					curFtpEntity = podcastFtp;

				}
				// The port is stored as text, so a non-numeric value throws here and takes the
				// catch path.
				myFtp.connect(curFtpEntity.getFtpUrl(),
						Integer.parseInt(curFtpEntity.getFtpPort()),
						curFtpEntity.getAccount(), curFtpEntity.getPassword());
				// The account's base folder and the requested path are joined with no separator,
				// e.g. "/up/" and "day/abc.jpg" give "/up/day/abc.jpg".
				curRemoteFile = curFtpEntity.getFtpPath() + remoteFile;
				Log.d("UPLOAD_FTP", "delay remoteFile:" + curRemoteFile + " fileSize:"
						+ new File(filePath).length());
				uploadStatus = myFtp.upload(filePath, curRemoteFile,
						onUploadFinish);

				// Every status except UPLOAD_FROM_BREAK_FAILED counts as finished and reports the
				// full remote path with 100; for that one status no completion is reported.
				if (FtpUploadStatus.UPLOAD_FROM_BREAK_FAILED != uploadStatus) {
					onUploadFinished(onUploadFinish, curRemoteFile, 100);
					curRemoteFile = null;
				}

				myFtp.disconnect();
			} catch (Exception e) {
				// Any failure, such as a missing account or a refused connection, closes the
				// session if possible and reports a null path with 0; the delay log is then
				// skipped.
				e.printStackTrace();
				try {
					myFtp.disconnect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				onUploadFinished(onUploadFinish, null, 0);
				return;
			}
			DelayLog.getIns().log(
					"ftp delay:"
							+ (System.currentTimeMillis() - timeStart));
		}
	}

	/**
	 * Posts to XHApp.handler so the callback runs on that handler's thread rather than on the
	 * worker thread.
	 */
	private void onUploadFinished(final UploadCallBack onUploadFinish, final String filePath,
			final int percent) {
		XHApp.handler.post(new Runnable() {

			@Override
			public void run() {
				onUploadFinish.callBack(true, filePath, percent);
			}
		});
	}

	/**
	 * The name is the current millisecond count, then six random lowercase letters (97 plus 0 to
	 * just under 26, truncated, gives a to z), then the lowercased text after the last dot. For
	 * "/pics/IMG.JPG" the result ends in ".jpg"; with no dot the whole lowercased path becomes the
	 * suffix. Null or empty input gives "".
	 */
	public String createName(String path) {
		if (!TextUtils.isEmpty(path)) {
			String suffix = path.substring(path.lastIndexOf(".") + 1,
					path.length()).toLowerCase();

			String name = System.currentTimeMillis() + "";
			for (int i = 0; i < 6; i++) {
				name += ((char) (97 + Math.random() * 26));
			}

			return name + "." + suffix;
		} else {
			return "";
		}
	}

	/**
	 * Returns today's date as eight digits in the default time zone followed by a slash, for use
	 * as a folder prefix in remote paths.
	 */
	public String getCurrentDate() {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyyMMdd");
		String curDate = sdr.format(new Date());
		curDate = curDate + "/";
		return curDate;
	}
}
