/*
 * Lets an Activity pick or capture images and videos, and turns the Activity's result into a
 * MediaEntity. The show methods open a chooser, and each launch uses its own request code. The
 * host must forward its onActivityResult to this same instance, because the camera photo path is
 * kept in curCacheImage between the launch and the result. The entity's flag is 1 for an image, 0
 * for a video and -1 when nothing matched.
 */
package net.dravator.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import net.dravator.base.utils.ToastView;

/***
 * 获得相机提供的图片和视频
 * 
 * ***/
public class GetSysMedia {
	/**
	 * The host forwards its request code unchanged, and these values decide which branch of
	 * onActivityResult handles it.
	 */
	public static final int GET_IMAGE_FROM_CAMERA = 10000;
	public static final  int GET_IMAGE_FROM_SDCARD = 20000;
	public static final int GET_VIDEO_FROM_CAMERA = 30000;
	public static final int GET_VIDEO_FROM_SDCARD = 40000;
	private CharSequence[] dialogItems = { "照片库", "拍摄照片" };
	private CharSequence[] videoDialogItems = { "影片库", "拍摄影片" };
	/**
	 * Set just before the camera is launched and read back when its result arrives.
	 */
	private String curCacheImage;

	private Activity activity;
	
	public GetSysMedia(Activity activity)
	{
		this.activity =activity;
		
	}

	public MediaEntity onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = "";
		Bitmap bitmap = null;
		int mediaFlag = -1;
		MediaEntity mediaEntity = null;
		// A result that is not RESULT_OK returns null. An OK result with an unknown request code
		// still returns an entity, with flag -1, an empty path and a null bitmap.
		if (resultCode == Activity.RESULT_OK) {
			if (GET_IMAGE_FROM_CAMERA == requestCode) {
				filePath = curCacheImage;
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = BitmapScaleUtil.scaleBitmap(filePath);
					if (null != bitmap) {
						// The downsampled and adjusted bitmap is then written back over the
						// captured file by resetBitmapQuality. The flag is set to 1 even if
						// decoding returned null.
						bitmap = BitmapRotateUtil.checkBitmapAngleToAdjust(filePath, bitmap);
						bitmap = BitmapScaleUtil.resetBitmapQuality(bitmap, filePath);
					}
					mediaFlag = MediaEntity.MEDIA_FLAG_IMAGE;
				} else {
					ToastView.showToast("获取照片失败");
				}

			} else if (null != data && GET_IMAGE_FROM_SDCARD == requestCode) {

				Uri uri = data.getData();
				filePath = GetMediaUrlHelper.getAbsolutePathFromMediaUri(uri,activity);
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = BitmapScaleUtil.scaleBitmap(filePath);
					// 缩小的图存到缓存里的新文件, 相册里的原图不动
					if (null != bitmap) {
						filePath = FileCache.getIns().bitmapSaveToCache(bitmap, filePath);
					}
					// resetBitmapQuality passes a null bitmap through unchanged; otherwise it
					// rewrites that cache copy in place.
					bitmap = BitmapScaleUtil.resetBitmapQuality(bitmap, filePath);
					mediaFlag = MediaEntity.MEDIA_FLAG_IMAGE;
				} else {
					ToastView.showToast("获取照片失败");
				}

			} else if (null != data && GET_VIDEO_FROM_SDCARD == requestCode) {

				Uri uri = data.getData();
				filePath = GetMediaUrlHelper.getAbsolutePathFromMediaUri(uri,activity);
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = GetVideoBitmap.getVideoBitmap(filePath);
					mediaFlag = MediaEntity.MEDIA_FLAG_VIDEO;
				} else {
					ToastView.showToast("获取影片失败");
				}

			} else if (GET_VIDEO_FROM_CAMERA == requestCode) {

				// The camera result intent is not read; the path comes from
				// GetMediaUrlHelper.getLatestVideoUrl instead.
				filePath = GetMediaUrlHelper.getLatestVideoUrl(activity);
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = GetVideoBitmap.getVideoBitmap(filePath);
					mediaFlag = MediaEntity.MEDIA_FLAG_VIDEO;
				} else {
					ToastView.showToast("获取影片失败");
				}
			}
			mediaEntity =new MediaEntity();
			mediaEntity.setBitmap(bitmap);
			mediaEntity.setMediaFlag(mediaFlag);
			mediaEntity.setMediaPath(filePath);
		}
		return mediaEntity;
	}

	public void showAlbumDialog() {

		// Nothing is shown when MediaSDCardUtils.checkSdcard() is false. Item 0 opens the gallery
		// and item 1 the camera, matching the order of dialogItems.
		if (MediaSDCardUtils.checkSdcard()) {
			new AlertDialog.Builder(activity)
			.setItems(dialogItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					switch (which) {
					case 0:
						getPhotoFromSdCard();
						break;
					case 1:
						getPhotoFromCamera();
						break;
					}
				}
			}).setTitle("选择照片").create().show();
		}

	}
	public void getPhotoFromSdCard() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GET_IMAGE_FROM_SDCARD);
	}

	public void getPhotoFromCamera() {
		// EXTRA_OUTPUT makes the camera write the full-size image to this cache path, which
		// onActivityResult then reads.
		curCacheImage = FileCache.getIns().createCacheFilePath() + ".png";
		Intent intentFromCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		
		intentFromCamera.putExtra("orientation", 0);
		
		intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(curCacheImage)));
		activity.startActivityForResult(intentFromCamera, GET_IMAGE_FROM_CAMERA);
	}

	public void getVideoFromSdCard() {
		Intent intentFromSDcard = new Intent(Intent.ACTION_GET_CONTENT);
		intentFromSDcard.setType("video/*");
		activity.startActivityForResult(intentFromSDcard, GET_VIDEO_FROM_SDCARD);
	}

	public void getVideoFromCamera() {
		Intent intentFromCamera = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		// A value of 0 asks the camera for low-quality video.
		intentFromCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		activity.startActivityForResult(intentFromCamera, GET_VIDEO_FROM_CAMERA);
	}

	public void showVideoDialog() {

		if (MediaSDCardUtils.checkSdcard()) {
			new AlertDialog.Builder(activity)
			.setItems(videoDialogItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					switch (which) {
					case 0:
						getVideoFromSdCard();
						break;
					case 1:
						getVideoFromCamera();
						break;
					}
				}
			}).setTitle("选择影片").create().show();
		}

	}
	
	/**
	 * Requests a square 100×100 crop with return-data set, so the cropped bitmap comes back in the
	 * result intent's extras. onActivityResult here does not match request code 1000821, so the
	 * caller must handle that result itself.
	 */
	public void startPicCut(Activity context, Uri uri) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);

		context.startActivityForResult(intent, 1000821);
	}
}
