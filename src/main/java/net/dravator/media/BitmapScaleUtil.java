/*
 * Static bitmap helpers. They decode a file downsampled to about 320×480, compute a sample size
 * for a requested size, rewrite a bitmap back over its own file and reload it, and mask a bitmap
 * to rounded corners. Several of them recycle the bitmap passed in, so callers must use only the
 * returned bitmap afterwards.
 */
package net.dravator.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dravator.base.utils.ToastView;

/**
 *         图像处理工具类
 * @description <br>
 */
public class BitmapScaleUtil {

	/**
	 * @param path 压缩的原图片路径
	 * @return 返回水压缩好的图片
	 */
	public static Bitmap scaleBitmap(String path) {
		Bitmap bitmap = null;
		FileInputStream ins = null;
		try {
			if (!TextUtils.isEmpty(path)) {
				int lastWidth = 320;
				int lastHeight = 480;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first decode only reads the image size and allocates no pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				final int bmpWidth = opts.outWidth;
				final int bmpHeight = opts.outHeight;
				// The larger of the two ratios is used so that both sides fit. For example, a
				// 1920×2560 image gives hRatio = ceil(2560/480) = 6 and wRatio = ceil(1920/320) =
				// 6, so the sample size is 6. An image within 320×480 keeps the default size of 1.
				int hRatio = (int) Math.ceil(bmpHeight / (float) lastHeight);
				int wRatio = (int) Math.ceil(bmpWidth / (float) lastWidth);
				if (hRatio > 1 || wRatio > 1) {
					if (hRatio > wRatio) {
						opts.inSampleSize = hRatio;
					} else {
						opts.inSampleSize = wRatio;
					}
				}
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, opts);

			} else {
				ToastView.showToast("获取图片失败");
			}

		} catch (OutOfMemoryError e) {
			// 内存不足时返回已得到的结果
		} finally {
			try {
				if (ins != null) {
					ins.close();
					ins = null;
				}
			} catch (IOException ex) {
			}
		}
		// Returns null for an empty path, a file that cannot be decoded, or an OutOfMemoryError.
		return bitmap;
	}
	
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // The ratio comes from the shorter side. For example, a 1000×3000 image with a requested
    // 320×480 gives round(1000/320) = 3.
    if (height > reqHeight || width > reqWidth) {

        // Calculate ratios of height and width to requested height and
        // width
        if (width > height) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        } else {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large.

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down
        // further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The sample size grows until the sampled pixel count is at most twice the requested
        // count. For example, 3,000,000/9 = 333,333 is over the cap of 307,200, so the size
        // becomes 4, and 3,000,000/16 = 187,500 fits.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
    }
    return inSampleSize;
}

	public static Bitmap resetBitmapQuality(Bitmap mBitmap, String path) {
		if (mBitmap != null) {
			try {
				File file = new File(path);
				if (file.exists()) {
					String ph = path.substring(0, path.lastIndexOf(File.separator));
					// The name part keeps its leading separator. For example, "/a/b/c.png" gives
					// "/a/b" plus "/c", and the temporary file is "/a/b/c.tmp".
					String name = path.substring(path.lastIndexOf(File.separator), path.lastIndexOf("."));
					ph = new StringBuilder(ph).append(name).append(".tmp").toString();
					File tmpFile = new File(ph);
					FileOutputStream out = new FileOutputStream(tmpFile);
					Drawable drawable = new BitmapDrawable(mBitmap);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					// Non-opaque bitmaps are saved as PNG to keep alpha; opaque ones are saved as
					// JPEG at quality 100.
					if (drawable.getOpacity() != PixelFormat.OPAQUE) {
						format = Bitmap.CompressFormat.PNG;
					}
					if (mBitmap.compress(format, 100, out)) {
						out.flush();
						out.close();
						String fileName = file.getAbsolutePath();
						// The original file is replaced only when compress succeeds; otherwise it
						// stays as it was.
						file.delete();
						file = new File(fileName);
						tmpFile.renameTo(file);
					}
					// The bitmap passed in is always recycled, so callers must switch to the
					// returned one.
					if (!mBitmap.isRecycled()) {
						mBitmap.recycle();
						mBitmap = null;
						System.gc();
					}
					Bitmap.Config config = Bitmap.Config.RGB_565;
					if (drawable.getOpacity() != PixelFormat.OPAQUE) {
						config = Bitmap.Config.ARGB_8888;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = config;
					mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			} catch (IOException e) {
			}
		}
		// A null input, or a path to a file that does not exist, returns the input unchanged.
		return mBitmap;
	}

	public static Bitmap roundCorners(Bitmap bitmap, float corner) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		
		Bitmap backBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas backCanvas = new Canvas(backBmp);
		backCanvas.drawRoundRect(new RectF(0, 0, w, h), corner, corner, paint);
		
		// DST_IN keeps the image's pixels only where the white rounded-rectangle mask is opaque,
		// so the corners become transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		Bitmap cornerBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cornerCanvas = new Canvas(cornerBmp);
		cornerCanvas.drawBitmap(bitmap, 0, 0, null);
		cornerCanvas.drawBitmap(backBmp, 0, 0, paint);
		// The source bitmap is recycled, so only the returned copy may be used afterwards.
		bitmap.recycle();
		backBmp.recycle();
		
		return cornerBmp;
	}
}
