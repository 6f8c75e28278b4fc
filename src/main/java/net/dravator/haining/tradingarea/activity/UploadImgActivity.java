/*
 * 上传商家照片: a picture from the gallery or camera (GetSysMedia) and a comment are queued in
 * UploadQueue (the file, then the wsShopUploadPhoto post), which uploads them in the background.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.media.GetSysMedia;
import net.dravator.media.MediaEntity;
import net.dravator.upload.UploadQueue;

/**
 * 上传图片
 */
public class UploadImgActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Picks a picture, checks that both it and a comment are present, and hands them to the upload
	 * queue before closing, so the upload goes on after the screen is gone. localPath stays empty
	 * until onActivityResult receives media, and it is the only state doSubmit needs besides the
	 * text box. shopId travels from launch to doSubmit through the intent extras.
	 */
	private GetSysMedia getSysMedia;
	private ImageView ivshowUploadimg;
	private EditText etContent;
	/** 选中图片的本地路径 */
	private String localPath = "";

	/**
	 * 跳转
	 * 
	 * @param activity
	 * @param shopName
	 *            商家名称
	 * @param shopId
	 *            商家id
	 */
	public static void launch(Activity activity, String shopName, String shopId) {
		// shopName becomes the title in onCreate, and shopId is read again in doSubmit.
		Intent intent = new Intent(activity, UploadImgActivity.class);
		intent.putExtra("shopName", shopName);
		intent.putExtra("shopId", shopId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadimgr_activity);
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("shopName"));
		ivshowUploadimg = (ImageView) findViewById(R.id.ivshowUploadimg);
		ivshowUploadimg.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.etCommentcontent);
		getSysMedia = new GetSysMedia(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivshowUploadimg:
			// The chosen picture comes back through onActivityResult.
			getSysMedia.showAlbumDialog();
			break;
		case R.id.ivTitleRight:
			doSubmit();
			break;
		}
	}

	/** 加入上传队列 */
	private void doSubmit() {
		String content = etContent.getText().toString().trim();
		// The picture is checked before the text, and the text is trimmed, so a comment of only
		// spaces counts as empty.
		if (TextUtils.isEmpty(localPath)) {
			ToastView.showToast("请选择图片");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastView.showToast("请输入内容");
			return;
		}
		// 先传文件, 再提交图片地址和内容
		String remotePath = UploadQueue.getIns(this).newUploadTask(
				UploadQueue.ACTION_UPLOAD_SHOP_IMAGE_FILE, localPath);
		// The remote path returned for the file task is passed to the post task, which ties the
		// post to that file; both tasks are queued before startUpload.
		UploadQueue.getIns(this).newTaskPostUploadImg(getIntent().getStringExtra("shopId"),
				remotePath, content);
		UploadQueue.getIns(this).startUpload();
		ToastView.showToast("已经在后台上传您的商家照片，成功后会在顶部通知栏通知");
		// Closes at once without waiting for the upload.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MediaEntity mediaEntity = getSysMedia.onActivityResult(requestCode, resultCode, data);
		// A null result leaves the previous picture and path in place.
		if (mediaEntity != null) {
			localPath = mediaEntity.getMediaPath();
			ivshowUploadimg.setImageBitmap(mediaEntity.getBitmap());
		}
	}
}
