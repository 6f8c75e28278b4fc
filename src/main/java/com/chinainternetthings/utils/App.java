/*
 * Application base class of the embedded module: prepares the folder where downloaded images are cached.
 */
package com.chinainternetthings.utils;

import android.app.Application;

import java.io.File;

public class App extends Application {

	/**
	 * 图片缓存目录
	 */
	private String imageCacheDir;

	/**
	 * 初始化图片缓存目录，不存在则创建
	 */
	public void initImageCache(String dir) {
		imageCacheDir = dir;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

}
