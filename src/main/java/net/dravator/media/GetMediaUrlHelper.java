/*
 * Finds the file paths of media picked from the gallery or just recorded by the camera, through
 * the MediaStore content provider.
 */
package net.dravator.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetMediaUrlHelper {

	/**
	 * 由媒体 Uri 取得文件绝对路径: file:// 直接取路径, content:// 查 MediaStore 的 DATA 列
	 */
	public static String getAbsolutePathFromMediaUri(Uri uri, Activity activity) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 最新录制的视频的路径
	 */
	public static String getLatestVideoUrl(Activity activity) {
		String path = "";
		Cursor cursor = activity.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
