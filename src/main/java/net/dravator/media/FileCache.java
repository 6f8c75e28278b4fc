/*
 * Builds and manages cache file paths through one lazily created shared instance. Files go under a
 * folder on external storage when it is mounted, and otherwise under the app's files directory.
 * File names are a millisecond timestamp followed by six random lowercase letters; callers append
 * the extension. The class also saves bitmaps into the cache and deletes cache files.
 */
package net.dravator.media;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dravator.base.XHApp;

public class FileCache {
	
	private static FileCache instance;
	
	/**
	 * Set by createCacheFilePath to the directory it created, and returned by getLastCachePath.
	 */
	private String lastCachePath = "?*/";

	private FileCache() {
	}

	public static FileCache getIns() {
		if (null == instance) {
			instance = new FileCache();
		}
		return instance;
	}

	public String getLastCachePath(){
	  	return lastCachePath;
	  }

	private String createRandomFileName() {
		String name = System.currentTimeMillis() + "";
		for (int j = 0; j < 6; j++) {
			// Adding 97 to a value from 0 to 25 gives a character from 'a' to 'z'.
			int rand = (int) (Math.random() * 26) + 97;
			name += (char) rand;
		}
		return name;
	}

	public String createCacheFilePath() {
		lastCachePath = createCachePath();
		File file = new File(lastCachePath);
		file.mkdirs();
		// The result has no extension. GetSysMedia appends ".png", and bitmapSaveToCache appends
		// the source file's extension.
		return createCachePath() + createRandomFileName();
	}
	
	/**
	 * 创建缓存文件路径
	 * @return
	 */
	public String createCachePath(){
		String path = getSDPath();
		if (null != path) {
			path += "/net.dravator.haining.activity/cache/";
		}else{
			path = XHApp.getInstance().getFilesDir().toString() + "/cache/";
		}
		return path;
	}
	
	private String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			return sdDir.toString();
		} else {
			return null;
		}
	}

	public String bitmapSaveToCache(Bitmap bitmap, String filePath) {
		String path = "";
		try {
			// The extension is taken with its dot, so filePath must contain one.
			String fileEnd = filePath.substring(filePath.lastIndexOf("."));
			path = createCacheFilePath() + fileEnd;
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream outStream = new FileOutputStream(file);
				Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
				// Only names ending in "jpg" are saved as JPEG. Every other name ends up as PNG,
				// because both inner branches leave the default PNG.
				if (filePath.endsWith("png")) {
					format = Bitmap.CompressFormat.PNG;
				} else if (filePath.endsWith("jpg")) {
					format = Bitmap.CompressFormat.JPEG;
				} else {
					Bitmap.Config config = bitmap.getConfig();
					if (config != Bitmap.Config.RGB_565) {
						format = Bitmap.CompressFormat.PNG;
					}
				}
				if (bitmap.compress(format, 90, outStream)) {
					outStream.flush();
				}
				outStream.close();
			}
		} catch (IOException e) {
		}
		// Returns the new path even when writing it failed. The empty string is returned only if
		// an IOException occurs before the path is built.
		return path;
	}
	
	public void delCacheFile(String path){
		
		// A null or empty path is ignored, and any failure while deleting is swallowed.
		if (!TextUtils.isEmpty(path)) {
			try {
				File file = new File(path); 
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				//不抛出任何异常
			}
		}		
	}

}
