/*
 * Lets the user attach a video, enter a title, phone number and description, and queue a podcast
 * upload. Tapping the pick area asks GetSysMedia for a video; onActivityResult stores its path in
 * localPath and shows its thumbnail as the area's background. The submit button requires a wifi
 * network type, then uploadSubmit validates the inputs, queues a video upload and a post task in
 * UploadQueue, starts it, and closes the screen. recycle clears the selection and frees the
 * thumbnail; it runs on delete and in onDestroy.
 */
package com.dravator.podcast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.user.UserCenter;
import net.dravator.haining.utils.CheckInfo;
import net.dravator.media.GetSysMedia;
import net.dravator.media.MediaEntity;
import net.dravator.upload.UploadQueue;

/**
 * 上传播客视频界面
 */
public class PodcastUploadActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivTitleLeft;
	private GetSysMedia getSysMedia;
	private RelativeLayout rlUploadVod;
	private ImageView ivDelImg;
	private String localPath;

	private Bitmap uploadBitmap;

	private EditText etTitle;
	private EditText etContent;
	private EditText etPhone;

	private SoftKeyboardManager softKeyboardManager;

	private TextView wordsCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast_upload_activity);
		initTop();
		initWidget();
	}

	/**
	 * The "title" extra is read again in uploadSubmit to decide whether to prefix the post title.
	 */
	public static void launcher(Context context, String title) {
		Intent intent = new Intent(context, PodcastUploadActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	private void initWidget() {
		// 返回按钮
		ivTitleLeft = (ImageView) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setOnClickListener(this);
		// 标题输入
		etTitle = (EditText) findViewById(R.id.etPodcastTitle);
		// 输入电话
		etPhone = (EditText) findViewById(R.id.edPhone);
		etContent = (EditText) findViewById(R.id.etPodcastConent);
		wordsCount = (TextView) findViewById(R.id.tvInfo);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only displays the current length out of 100; this watcher does not limit the
				// text itself.
				wordsCount.setText(s.toString().length() + "/100");
			}
		});
		enterKeyMonitor(etContent);

		rlUploadVod = (RelativeLayout) findViewById(R.id.rlUploadVod);
		rlUploadVod.setOnClickListener(this);

		ivDelImg = (ImageView) findViewById(R.id.ivDelImg);
		ivDelImg.setOnClickListener(this);
		getSysMedia = new GetSysMedia(this);

		softKeyboardManager = SoftKeyboardManager.getInstance();
		softKeyboardManager.showSoftKeyboard(this, etContent.getWindowToken());

	}

	private void initTop() {
		// 返回按钮
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		// 提交上传
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivTitleLeft:
			back();
			break;
		case R.id.ivTitleRight:
			// Submission needs the network type "wifi"; any other type only shows a toast.
			if ("wifi".equals(NetConfig.getNetType(PodcastUploadActivity.this))) {
				uploadSubmit();
			} else {
				ToastView.showToast("亲！为节省你的流量，请在WIFI网络下上传播客视频！");
			}
			break;

		case R.id.rlUploadVod:// 添加视频
			// The chooser opens only while no video is selected; the user must delete the current
			// one through ivDelImg first.
			if (TextUtils.isEmpty(localPath)) {
				getSysMedia.showVideoDialog();
			}
			break;

		case R.id.ivDelImg:
			recycle();
			break;

		default:
			break;
		}
	}

	/** 上传 */
	@SuppressWarnings("unused")
	public void uploadSubmit() {
		if (!NetWorkConnectionUtil.connectionNetWork(PodcastUploadActivity.this)) {
			ToastView.showToast(R.string.networkerror);
		} else {
			String title = etTitle.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				ToastView.showToast("请输入标题！");
				return;
			} else {
				String wonderfulTitle = getIntent().getStringExtra("title");
				// When the screen was launched with this fixed title, a fixed tag is prepended to
				// the entered title.
				if ("精彩一刻".equals(wonderfulTitle)) {
					title = "#网络歌手大赛#" + title;
				}
			}
			// Checks run in order: title, phone present, phone format, content, then video. The
			// first failure shows a toast and returns, leaving the screen open.
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastView.showToast("请输入手机号码！");
				return;
			} else if (!CheckInfo.isMobileNO(phone)) {
				ToastView.showToast("请输入正确格式的手机号码！");
				return;
			}

			String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastView.showToast("请输入内容！");
				return;
			}
			if (TextUtils.isEmpty(localPath)) {
				ToastView.showToast("请选择要上传的视频！");
				return;
			}

			// The remote path returned here is handed to newTaskPostPodcast, so this call must
			// come before it.
			String remotePath = UploadQueue.getIns(
					PodcastUploadActivity.this).newUploadTask(
					UploadQueue.ACTION_UPLOAD_PODCAST_FILE, localPath);
			if ("2g".equals(NetConfig.getNetType(PodcastUploadActivity.this))
					|| "3g"
							.equals(NetConfig.getNetType(PodcastUploadActivity.this))) {
				ToastView.showToast("亲!为节省你的流量，请在WIFI网络下上传。");
				return;
			}
			UploadQueue.getIns(PodcastUploadActivity.this).newTaskPostPodcast(
					UserCenter.getIns().getSavedUserId() + "", title, phone,
					content, remotePath);
			// The queue continues the upload after finish closes this screen, as the toast tells
			// the user.
			UploadQueue.getIns(PodcastUploadActivity.this).startUpload();
			ToastView.showToast("已经在后台上传您的播客内容，成功后会在顶部通知栏通知");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MediaEntity mediaEntity = getSysMedia.onActivityResult(requestCode,
				resultCode, data);
		// A null result is ignored, so the previous selection stays in place.
		if (mediaEntity != null) {

			localPath = mediaEntity.getMediaPath();

			uploadBitmap = mediaEntity.getBitmap();
			// The thumbnail replaces the "add" background, and the delete icon appears so that the
			// selection can be removed.
			rlUploadVod.setBackgroundDrawable(new BitmapDrawable(uploadBitmap));
			ivDelImg.setVisibility(View.VISIBLE);
		}

	}

	public void recycle() {
		rlUploadVod.setBackgroundDrawable(null);
		rlUploadVod.setBackgroundResource(R.drawable.photo_upload_add);
		ivDelImg.setVisibility(View.GONE);

		// The bitmap is freed only if it exists and is not yet recycled, so the call from
		// onDestroy after a delete leaves it alone. localPath is cleared only on this branch.
		if (uploadBitmap != null && !uploadBitmap.isRecycled()) {
			uploadBitmap.recycle();
			System.gc();
			uploadBitmap = null;
			localPath = "";
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// The back key finishes the activity, then still passes the event on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标题 返回
	 */
	public void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the thumbnail bitmap when the screen goes away.
		recycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard that initWidget showed, whenever the screen loses focus.
		softKeyboardManager.hideSoftKeyboard(this, etContent.getWindowToken());
	}
}
