/*
 * The signed-in user's own centre: avatar, nick name, signature and the followers / fans /
 * landlord counts, refreshed through UserCenter.refreshSelfEntity (wsUserMessage). The signature
 * box saves through wsUserSignature when Enter or the keyboard's done key is pressed. The buttons
 * open my trends, the card package and the favourites; sign out clears the session and closes.
 */
package net.dravator.haining.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.user.collection.CollectionActivity;
import net.dravator.hangning.membercard.MemberCardActivity;

/**
 * Shows the cached self entity from UserCenter at once, then asks UserCenter to refresh it and
 * redraws when the Runnable runs. The screen therefore shows the cached values first and the
 * server's data after. The signature is shown and edited in one box. A save posts the trimmed text
 * with the saved user id, and on a Success status writes it back into the cached entity, so a
 * later showUser keeps it. Every other tap only opens a screen, or logs out and closes.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private RemoteImageView ivAvatar;
	private TextView tvNickName;
	private EditText etSignature;
	private TextView tvFollwers;
	private TextView tvFans;
	private TextView tvLandlord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);

		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.rlMyTrends).setOnClickListener(this);
		findViewById(R.id.rlCardPackage).setOnClickListener(this);
		findViewById(R.id.rlCollection).setOnClickListener(this);
		findViewById(R.id.ivLogout).setOnClickListener(this);

		ivAvatar = (RemoteImageView) findViewById(R.id.ivAvatar);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvFollwers = (TextView) findViewById(R.id.tvFollwers);
		tvFans = (TextView) findViewById(R.id.tvFans);
		tvLandlord = (TextView) findViewById(R.id.tvLandlord);
		etSignature = (EditText) findViewById(R.id.etSignature);
		// Returning true marks the action as handled; any other action returns false and gets the
		// default behaviour.
		etSignature.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 完成键或回车: 保存签名
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// The keyboard is hidden before saving. The Enter check accepts only
					// ACTION_DOWN, so the key's up event does not save a second time.
					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					saveSignature();
					return true;
				}
				return false;
			}
		});

		// Draws the cached values first, so the screen is filled before the refresh answers.
		showUser();
		UserCenter.getIns().refreshSelfEntity(new Runnable() {

			@Override
			public void run() {
				showUser();
			}
		});
	}

	private void showUser() {
		UserLoginEntity user = UserCenter.getIns().getSelfEntity();
		// Needs a non-null self entity. Counts are joined to their labels, so 12 fans shows as 粉丝
		// 12.
		ivAvatar.setImageUrl(user.getHeadImg());
		tvNickName.setText(user.getNickName());
		etSignature.setText(user.getSignature());
		tvFollwers.setText("关注 " + user.getAttention());
		tvFans.setText("粉丝 " + user.getFans());
		tvLandlord.setText("楼主 " + user.getLandlord());
	}

	private void saveSignature() {
		// Final so the callback can store exactly the text that was sent.
		final String signature = etSignature.getText().toString().trim();
		ServerAccess.getIns().wsUserSignature(0, UserCenter.getIns().getSavedUserId(), signature,
				new OnRequestCallback() {

					@Override
					public void onResponse(int requestCode, ArrayList<Object> list, String result) {
						// Reads the status of the first returned entity; only the exact string
						// Success counts as saved.
						if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
							// Only the cached entity is updated, since the box already shows the
							// new text.
							UserCenter.getIns().getSelfEntity().setSignature(signature);
							ToastView.showToast("签名保存成功！");
						} else {
							ToastView.showToast("签名保存失败！");
						}
					}

					@Override
					public void onError(int requestCode, int errorCode, String errorInfo) {
						// A failed request leaves the cached signature unchanged, while the box
						// still shows the edited text.
						ToastView.showToast("签名保存失败！");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlMyTrends:
			// Opens the trends of the signed-in user by the saved id.
			MyTrendsActivity.launch(this, UserCenter.getIns().getSavedUserId());
			break;
		case R.id.rlCardPackage:
			startActivity(new Intent(this, MemberCardActivity.class));
			break;
		case R.id.rlCollection:
			startActivity(new Intent(this, CollectionActivity.class));
			break;
		case R.id.ivLogout:
			// The session is cleared through UserCenter before this screen closes.
			UserCenter.getIns().logout();
			finish();
			break;
		}
	}
}
