/*
 * Reads images saved on local storage (the cached start image).
 */
package net.dravator.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LocalMemory {

	private static LocalMemory localMemory = new LocalMemory();

	public static LocalMemory getLocalMemory() {
		return localMemory;
	}

	/**
	 * 读取本地图片，读不出时返回 null
	 */
	public Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

}
