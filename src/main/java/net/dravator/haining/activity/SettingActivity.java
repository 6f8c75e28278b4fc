/*
 * Settings menu that routes each button to its action. Feedback and account binding open their own
 * screens, upgrade runs a manual update check with progress shown, and about opens a web page.
 */
package net.dravator.haining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.dravator.base.BaseActivity;
import net.dravator.haining.R;
import net.dravator.upgrade.Upgrade;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		initWidgets();
	}

	private void initWidgets() {
		initTop();

		findViewById(R.id.bFeedBack).setOnClickListener(this);
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);

		findViewById(R.id.bAbout).setOnClickListener(this);
		findViewById(R.id.bUpgrade).setOnClickListener(this);
		findViewById(R.id.bManagerAccount).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.bFeedBack:
			// Feedback and account management start FeedbackActivity and BindingActivity on top of
			// this screen, so pressing back returns here.
			startActivity(new Intent(SettingActivity.this,
					FeedbackActivity.class));

			break;
		case R.id.bUpgrade:
			// 检查升级
			new Upgrade(this).setManualCheck(true).setShowProgress(true)
					.checkUpdate();
			break;
		case R.id.bManagerAccount:
			startActivity(new Intent(SettingActivity.this,
					BindingActivity.class));
			break;
		case R.id.bAbout:
			// Opens the about page in WebViewActivity, using the about_us string as the title.
			WebViewActivity.launch(this, "http://ws.portal.example/wap/about.aspx",
					getString(R.string.about_us));
			break;
		default:
			break;
		}
	}
}
