/*
 * Collects free-text feedback and sends it, together with the saved user id, through ServerAccess.
 * The left title icon closes the screen and the right one submits it. A live counter shows how
 * many characters have been typed.
 */
package net.dravator.haining.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.user.UserCenter;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		initWidgets();

	}

	private void initWidgets() {
		initTop();
		etContent = (EditText) findViewById(R.id.etFeedContent);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				((TextView)findViewById(R.id.tvIntro)).setText(new StringBuilder(String.valueOf(s.toString()
						.length())).append("/140").toString());
			}
		});
		enterKeyMonitor(etContent);
		etContent.setFocusable(true);
		etContent.setFocusableInTouchMode(true);
		etContent.requestFocus();
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivTitleRight:
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getString(R.string.loading));
			// Whitespace-only input counts as empty and gets a prompt, but the text that is sent
			// is not trimmed.
			if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
				// 输入内容，发送反馈
				pd.show();
				ServerAccess.getIns().wsUserSugges(0,
						UserCenter.getIns().getSavedUserId(),
						etContent.getText().toString(), new OnRequestCallback() {
							@Override
							public void onResponse(int requestCode,
									ArrayList<Object> resultList, String msg) {
								// The first result is read as a BaseEntity. Any status other than
								// "Success" shows the server failure message, and both outcomes
								// close the screen.
								if ("Success".equals(((BaseEntity) resultList
										.get(0)).getStatus())) {
									ToastView.showToast("反馈成功！");
								} else {
									ToastView.showToast("服务器：反馈失败！");
								}
								pd.hide();
								FeedbackActivity.this.finish();
							}

							@Override
							public void onError(int requestCode, int errorCode,
									String msg) {
								// On a request error the screen stays open with the text kept, so
								// the user can submit again.
								ToastView.showToast("反馈失败！");
								pd.hide();
							}
						});
			} else {
				ToastView.showToast("请输入反馈内容后再提交！");
			}
			break;

		default:
			break;
		}
	}
}
