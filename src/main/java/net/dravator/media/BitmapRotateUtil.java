/*
 * Turns a decoded photo upright: reads the EXIF orientation of its file and rotates the bitmap by
 * that angle. Called statically (GetSysMedia) and through getInstance() (PaiKeUploadActivity).
 */
package net.dravator.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapRotateUtil {

	private static BitmapRotateUtil instance = new BitmapRotateUtil();

	public static BitmapRotateUtil getInstance() {
		return instance;
	}

	/**
	 * 按照片的 EXIF 方向旋转图片, 无需旋转时返回原图
	 */
	public static Bitmap checkBitmapAngleToAdjust(String path, Bitmap bitmap) {
		int degree = readPictureDegree(path);
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片的旋转角度
	 */
	private static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
