/*
 * Reports whether external storage is mounted, and shows a toast asking for a storage card when it
 * is not.
 */
package net.dravator.media;

import android.os.Environment;

import net.dravator.base.utils.ToastView;

public class MediaSDCardUtils {
	
	public static boolean checkSdcard() {
		boolean isRight = false;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)){
			isRight = true;
		}else {
			ToastView.showToast("请插入存储卡");
			return isRight;
		}
		return isRight;
	}
}
