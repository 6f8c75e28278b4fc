/*
 * Builds a small video thumbnail Bitmap from a file path, using the platform thumbnail utility's
 * mini size.
 */
package net.dravator.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 获取视频的缩略图, 方法会对截取的Bitmap进行缩放,变为指定大小的缩略图
 */
public class GetVideoBitmap {

	public static Bitmap getVideoBitmap(String filePath) {
		return ThumbnailUtils.createVideoThumbnail(filePath,
				MediaStore.Video.Thumbnails.MINI_KIND);
	}
}
