/*
 * Builds fixed paths under one folder in the external storage root for camera photos, downloads,
 * the start image, crash logs, cached images and JSON. The root is read once when the class loads.
 * Each directory path ends in a separator, so file names can be appended directly.
 */
package net.dravator.base;

import android.os.Environment;

import java.io.File;

public class FilePathUtil {
	private static final String FILEDIR = "AiHaiNing/";
	private static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + FILEDIR;

	public static final String CAMERAPHOTO = SDCARD_ROOT_PATH + "CAMERAPHOTO/";
	/**
	 * 下载缓存文件夹
	 */
	public static final String DOWNLOAD_PIC_CACHE = SDCARD_ROOT_PATH
			+ "Download/";
	/**
	 * 开机的图片缓存
	 */
	public static final String STARTIMG_PIC_CACHE = SDCARD_ROOT_PATH
			+ "startImg/welcome.jpg";
	/**
	 * android 系统崩溃日志文件
	 */
	public static final String CRASHHANDLER_DIR = SDCARD_ROOT_PATH + "CRASH/";
	/**
	 * 图片缓存地址
	 */
	public static final String CACHE_IMG_DIR = SDCARD_ROOT_PATH + "CacheDir/";
	/**
	 * json文件
	 */
	public static final String CACHE_JSON_DIR = SDCARD_ROOT_PATH + "JSON/";

}
