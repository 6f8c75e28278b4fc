/*
 * Another user's profile, opened from trends, PaiKe and shop pages: wsUserMessage for the uid gives
 * the nick name, head image, signature, fans and followers. The follow button sends
 * wsUserFriendsOper with 1 (follow) or 2 (unfollow), as the reply's myfriend says, and flips its
 * label between 关注 and 取消关注.
 */
package net.dravator.haining.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.UserMessageEntity;

/**
 * Loads one user's profile by uid and keeps it in user, which gates the follow button: until a
 * non-empty reply arrives, follow returns at once. A follow tap picks the operation from the
 * current myfriend value and disables the button while the request runs; both reply paths enable
 * it again. On Success, myfriend is set to 1 or 0 and the button is relabelled, so the next tap
 * sends the opposite operation. Following also needs the viewer to pass UserCenter's login check.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private int uid;
	/**
	 * 对方资料; 回复到达前为 null, 关注按钮不响应
	 */
	private UserMessageEntity user;
	private TextView ivFollowMe;

	public static void launch(Activity activity, int uid) {
		Intent intent = new Intent(activity, UserInfoActivity.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);

		// Becomes 0 when the extra is missing.
		uid = getIntent().getIntExtra("uid", 0);
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		ivFollowMe = (TextView) findViewById(R.id.ivFollowMe);
		ivFollowMe.setOnClickListener(this);

		ServerAccess.getIns().wsUserMessage(0, uid, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				// An empty reply leaves every field blank and user null.
				if (list.size() > 0) {
					user = (UserMessageEntity) list.get(0);
					((RemoteImageView) findViewById(R.id.ivAvatar)).setImageUrl(user.getHeadImg());
					((TextView) findViewById(R.id.tvNickName)).setText(user.getNickName());
					((TextView) findViewById(R.id.tvSignature)).setText(user.getSignature());
					((TextView) findViewById(R.id.tvFans)).setText("粉丝 " + user.getFans());
					((TextView) findViewById(R.id.tvFollwers)).setText("关注 " + user.getAttention());
					showFollow();
				}
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				ToastView.showToast("没有数据");
			}
		});
	}

	/**
	 * myfriend 为 1 表示已关注
	 */
	private void showFollow() {
		// Any myfriend value other than 1 shows 关注.
		ivFollowMe.setText(user.getMyfriend() == 1 ? "取消关注" : "关注");
	}

	private void follow() {
		// Because of short-circuiting, the login check runs only once the profile has loaded.
		if (user == null || !UserCenter.getIns().judgeLoggedOn(this)) {
			return;
		}
		// 1=增加, 2=删除
		final int oper = user.getMyfriend() == 1 ? 2 : 1;
		// Blocks further taps until this request answers.
		ivFollowMe.setClickable(false);
		ServerAccess.getIns().wsUserFriendsOper(0, UserCenter.getIns().getSavedUserId(), uid, oper,
				new OnRequestCallback() {

					@Override
					public void onResponse(int requestCode, ArrayList<Object> list, String result) {
						// Only the first returned entity's status is read; anything but Success
						// leaves the follow state unchanged.
						if ("Success".equals(((BaseEntity) list.get(0)).getStatus())) {
							// For example, myfriend 1 gives oper 2, an unfollow; on success
							// myfriend becomes 0 and the label becomes 关注.
							user.setMyfriend(oper == 1 ? 1 : 0);
							showFollow();
							ToastView.showToast(oper == 1 ? "关注成功！" : "已取消关注！");
						} else {
							ToastView.showToast("操作失败！");
						}
						ivFollowMe.setClickable(true);
					}

					@Override
					public void onError(int requestCode, int errorCode, String errorInfo) {
						ToastView.showToast("操作失败！");
						ivFollowMe.setClickable(true);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivFollowMe:
			follow();
			break;
		}
	}
}
