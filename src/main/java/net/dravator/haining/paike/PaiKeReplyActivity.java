/*
 * Lets the user write a reply to a photo and post it. launch stores the photo id as the "progid"
 * extra and the uid from the reply link as "fid". The send button reads both back and passes them
 * with the text to wsUserPaiKeComment. Sending needs a logged-on user and non-empty text, and the
 * button stays unclickable until a response or error arrives. Only a "Success" status closes the
 * screen.
 */
package net.dravator.haining.paike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;

public class PaiKeReplyActivity extends BaseActivity implements View.OnClickListener {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reply_activity);
		initTop();
		initWidgets();
		initData();
	}

	public static void launch(Activity activity, String progid, int fid) {
		Intent intent = new Intent(activity, PaiKeReplyActivity.class);
		intent.putExtra("progid", progid);
		intent.putExtra("fid", fid);
		activity.startActivity(intent);
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	private void initWidgets() {
		initTop();
		etContent = (EditText) findViewById(R.id.etReplyContent);
		enterKeyMonitor(etContent);
		// The text box is made focusable and given focus at creation, so typing can start at once.
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(true);
		etContent.requestFocus();
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivTitleRight:
			// judgeLoggedOn gets this activity. When it returns false nothing is sent and this
			// method shows no message.
			if (UserCenter.getIns().judgeLoggedOn(this)) {
				// Only emptiness is tested, with no trim, so whitespace-only replies are sent.
				if (!TextUtils.isEmpty(etContent.getText().toString())) {
					findViewById(R.id.ivTitleRight).setClickable(false);
					// If the extra is missing, fid falls back to 0, which is the same value
					// PaiKeActivity sends for its own comments.
					ServerAccess.getIns().wsUserPaiKeComment(0, getIntent().getStringExtra("progid"), getIntent().getIntExtra("fid", 0),
							etContent.getText().toString(), new OnRequestCallback() {

						@Override
						public void onError(int errorRequestCode, int errorCode, String errorInfo) {
							ToastView.showToast("发送失败！");
							findViewById(R.id.ivTitleRight).setClickable(true);
						}

						@Override
						public void onResponse(int requestCode, ArrayList<Object> list, String result) {
							// The button is re-enabled before the status check, so both the
							// success and the failure toast paths leave it usable.
							findViewById(R.id.ivTitleRight).setClickable(true);
							if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
								ToastView.showToast("发送成功！");
								finish();
							} else {
								ToastView.showToast("发送失败！");
							}
						}
					});
				} else {
					ToastView.showToast("请填写内容！");
				}
			}
			break;

		default:
			break;
		}
	}
}
