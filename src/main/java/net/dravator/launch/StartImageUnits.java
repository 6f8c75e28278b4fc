/*
 * Keeps at most one start image in the external cache directory from FileUtils. One shared
 * instance keeps the last context passed to getInstance. setImageUrl does nothing when external
 * storage is not mounted; otherwise an empty URL clears the cache and a non-empty one starts a
 * background download. That download keeps the cached file when TextUtil.formatName gives the same
 * result for its path and the URL, and otherwise clears the directory and saves the new image
 * under that formatted name. getoldPath gives LaunchActivity the path of a cached jpg or png to
 * show.
 */
package net.dravator.launch;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.dravator.base.utils.FileUtils;
import net.dravator.base.utils.TextUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * 下载启动图片
 *
 */
public class StartImageUnits {

	/**
	 * Static and overwritten by each getInstance call, so it holds the most recent context passed
	 * in.
	 */
	static Context mContext;
	String filename = "";
	int alllength = 0;

	ArrayList<BasicNameValuePair> valuePairs = null;

	/**
	 * Created when the class loads; getInstance always returns this same object.
	 */
	static StartImageUnits startImageUnits = new StartImageUnits();

	public StartImageUnits() {

	}
	
	public static StartImageUnits getInstance(Context context) {
		mContext = context;
		return startImageUnits;
	}

	public boolean IsCanUseSdCard() {
		boolean boo = false;
		try {
			boo = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return boo;
	}

	public void setImageUrl(String imgUrl) {
		if (IsCanUseSdCard()) {
			if (!TextUtils.isEmpty(imgUrl)) {
				new DownLoadLoadImg(mContext).execute(imgUrl);
			} else {
				deleteAllFile();
			}
		}

	}
	
	public String getoldPath(){
		File tmpFile = FileUtils.getInstance().getExternalCacheDir();
		if (tmpFile.exists()) {
			File[] pngfiles = tmpFile.listFiles(getFileExtensionFilter(
					"jpg", "png"));
			// File.listFiles guarantees no order, so with several images any one may come back;
			// the download step clears the directory first, so normally there is only one.
			if (pngfiles.length > 0) {
				return pngfiles[0].getPath();
			} else {
				return "";
			}
		}
		return "";
	}

	public void deleteAllFile() {
		File tmpFile = FileUtils.getInstance().getExternalCacheDir();
		if (tmpFile.exists()) {
			File[] pngfiles = tmpFile.listFiles();		
			if (pngfiles.length > 0) {
				for (int i = 0; i < pngfiles.length; i++) {
					pngfiles[i].delete();
				}
			}
			// The directory itself is removed after its files; the download step recreates it with
			// mkdirs.
			tmpFile.delete();
		}
	}

	/**
	 * Matches on the end of the name only, so "a.jpg" and "a.png" pass, and so would a name ending
	 * in "xjpg".
	 */
	public FilenameFilter getFileExtensionFilter(final String jpgextension,
			final String pngextension) {
		return new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				return name.endsWith(jpgextension)
						|| name.endsWith(pngextension);
			}
		};
	}
	
	/**
	 * 获取展示尺寸 分辨率
	 */
	public int getDisplayShow() {
		// Any size not listed below, such as 1080 by 1920, keeps this default of 1.
		int resolution = 1;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// mContext must be an Activity for the cast above; the size is an exact width and height
		// pair in pixels.
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// 手机分辨率是 240 * 320
		if (screenWidth == 240 && screenHeight == 320) {
			resolution = 1;
			return resolution;
		}
		// 手机分辨率是 320 * 480(HVGA)
		if (screenWidth == 320 && screenHeight == 480) {
			resolution = 2;
			return resolution;
		}

		// 手机分辨率是 WVGA 480 * 800
		if (screenWidth == 480 && screenHeight == 800) {
			resolution = 3;
			return resolution;
		}

		// 手机分辨率是 FWVGA 480 * 854
		if (screenWidth == 480 && screenHeight == 854) {
			resolution = 4;
			return resolution;
		}

		// 手机分辨率是 qHD 540 * 960
		if (screenWidth == 540 && screenHeight == 960) {
			resolution = 5;
			return resolution;
		}

		// 手机分辨率是HD 720 * 1280
		if (screenWidth == 720 && screenHeight == 1280) {
			resolution = 6;
			return resolution;
		}
		return resolution;
	}

	/**
	 * 下载广告图片到本地
	 * 
	 */
	class DownLoadLoadImg extends AsyncTask<String, Integer, String> {

		boolean boo = true;
		File file = null;
		Context	context = null;

		public DownLoadLoadImg(Context ctx) {		
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread, so file and network work stays off the UI thread.
			String oldfilepath = getoldPath();
			String loadimgurl = params[0];
			if (!TextUtils.isEmpty(loadimgurl)) {
				// Equal formatted names mean this image is already cached, so nothing is
				// downloaded.
				if (TextUtil.formatName(oldfilepath).equals(
						TextUtil.formatName(loadimgurl))) {
					
				} else {
					deleteAllFile();
					File tmp = FileUtils.getInstance().getExternalCacheDir();
					if (!tmp.exists()) {
						tmp.mkdirs();
					}
					// Only jpg and png URLs get an extension, which getoldPath needs to find the
					// file later.
					String fileName = TextUtil.formatName(loadimgurl);
					if (loadimgurl.endsWith("jpg")) {
						fileName = fileName + ".jpg";
					} else if (loadimgurl.endsWith("png")) {
						fileName = fileName + ".png";
					}

					// Written under a name getoldPath skips and renamed when complete, so a launch
					// during the download never shows a half-written image.
					File image = new File(tmp, fileName);
					file = new File(tmp, fileName + ".part");
					if (file.exists()) {
						file.delete();
					}
					try {
						file.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					try {
						if (loadimgurl.endsWith("jpg")
								|| loadimgurl.endsWith("png")) {
							/* 建立一个URL对象 */
							URL url = new URL(loadimgurl);
							/* 打开URL连接 */
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							// Only status codes below 400 copy the body into the file and keep it.
							if (conn.getResponseCode() < 400) {
								FileOutputStream fileOutputStream = new FileOutputStream(
										file);
								InputStream inputStream = conn.getInputStream();
								// available() may be 0 before data arrives; keep a non-empty buffer
								byte[] temp = new byte[Math.max(inputStream.available(), 1024)];
								while (true) {
									// read returns -1 at end of stream, and each chunk is written
									// with its real length, which can be shorter than the buffer.
									int len = inputStream.read(temp);
									if (len == -1) {
										break;
									}
									fileOutputStream.write(temp, 0, len);
									fileOutputStream.flush();
								}
								conn.disconnect();
								inputStream.close();
								fileOutputStream.close();
								file.renameTo(image);
							} else {
								// An error status such as 404 leaves no empty image behind.
								boo = false;
								conn.disconnect();
								file.delete();
							}
						} else {
							boo = false;
							if (file.exists()) {
								file.delete();
							}
						}
					} catch (Exception e) {
						// Any failure, such as a bad URL or a dropped connection, deletes the
						// partial file so getoldPath never returns it.
						boo = false;
						if (file.exists()) {
							file.delete();
						}
					}
					
				}
			} else {
				// An empty URL clears the cache, the same as setImageUrl does.
				deleteAllFile();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
