/*
 * Plain holder for one picked media item: its file path, an optional preview Bitmap, and a flag
 * telling video (0) from image (1).
 */
package net.dravator.media;

import android.graphics.Bitmap;

public class MediaEntity {

	//视频
	public static final int MEDIA_FLAG_VIDEO = 0;
	
	//图片
	public static final int MEDIA_FLAG_IMAGE = 1;
	//文件路径
	private String mediaPath;
	
	//bitmap
	private Bitmap bitmap;
	
	//类型
	private int mediaFlag;

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getMediaFlag() {
		return mediaFlag;
	}

	/**
	 * Expects MEDIA_FLAG_VIDEO or MEDIA_FLAG_IMAGE; any other int is stored unchecked.
	 */
	public void setMediaFlag(int mediaFlag) {
		this.mediaFlag = mediaFlag;
	}
	
	
}
