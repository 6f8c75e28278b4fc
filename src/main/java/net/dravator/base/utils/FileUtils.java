/*
 * Storage folders: getExternalCacheDir is the folder that only holds the start image
 * (StartImageUnits empties and deletes it).
 */
package net.dravator.base.utils;

import java.io.File;

import net.dravator.base.FilePathUtil;

public class FileUtils {

	private static FileUtils fileUtils = new FileUtils();

	public static FileUtils getInstance() {
		return fileUtils;
	}

	/**
	 * 开机图片的缓存目录
	 */
	public File getExternalCacheDir() {
		return new File(FilePathUtil.STARTIMG_PIC_CACHE).getParentFile();
	}

}
