/*
 * Home screen that shows a fixed grid of subscribed modules, an advertisement slider, the user's
 * avatar and shortcut buttons. On creation it binds the views, then asks the server for the module
 * list, the shortcut panel and the ads, checks for an upgrade and tries to log in automatically.
 * ModuleAdapter calls back into this activity either to open a module screen or to open the
 * add-module screen, whose result runs refreshHomeModule again. The back key leaves the grid's
 * edit mode before it offers to exit, and the image cache is trimmed when the task root is
 * destroyed.
 */
package net.dravator.haining.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.chinainternetthings.activity.XwxcOrZgwsActivity;
import com.dravator.haining.shengyouyou.ShenYYActivity;
import com.dravator.podcast.PodcastMainActivity;
import com.dravator.podcast.PodcastWonderfulActivity;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.utils.DelayLog;
import net.dravator.base.utils.MsgBox;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.base.widgets.advertisement.AdImgSlideEntity;
import net.dravator.base.widgets.advertisement.AdImgSlideView;
import net.dravator.haining.R;
import net.dravator.haining.activity.SettingActivity;
import net.dravator.haining.activity.WeatherActivity;
import net.dravator.haining.activity.WebViewActivity;
import net.dravator.haining.chat.UserChatUnits;
import net.dravator.haining.db.ConstantsSources;
import net.dravator.haining.db.HomeMenuDb;
import net.dravator.haining.info.InfoActivity;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.AdverEntity;
import net.dravator.haining.paike.PaiKeActivity;
import net.dravator.haining.tradingarea.activity.SurroundingActivity;
import net.dravator.haining.user.LoginActivity;
import net.dravator.haining.user.LoginNeedDialog;
import net.dravator.haining.user.RegisterActivity;
import net.dravator.haining.user.UserCenter;
import net.dravator.haining.user.UserCenterActivity;
import net.dravator.haining.user.friend.FriendTrendsActivity;
import net.dravator.haining.user.msgcenter.MsgCenterActivity;
import net.dravator.upgrade.Upgrade;

public class HomeActivity extends BaseActivity implements View.OnClickListener, AdImgSlideView.OnADClick {

	/**
	 * Request code ModuleAdapter uses when it opens the add-module screen, so onActivityResult can
	 * tell that result apart from others.
	 */
	public static final int REQUEST_CODE_ADD_MODULE = 1;
	private static final String Tag = "HomeActivity";
	private GridView gvModule;
	private RemoteImageView rivAvatar;
	private ModuleAdapter adapter;
	private TextView tvUnReadMsgCount;
	private AdImgSlideView adImg;
	private View wangshi, xianchang;
	private SQLiteDatabase db;
	/**
	 * A new instance is created in each module response and closed right after use, so it is never
	 * held open between requests.
	 */
	private HomeMenuDb menuDb = null;
	private View wsAndxc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		// Widgets must be bound before initData, because its request callbacks write to adapter,
		// wsAndxc and adImg.
		initWidgets();
		initData();
		new Upgrade(this).checkUpdate();

		// When auto-login finishes, the avatar is replaced with the logged-in user's head image;
		// the callback expects getSelfEntity to be non-null by then.
		UserCenter.getIns().autoLogin(new Runnable() {

			@Override
			public void run() {
				rivAvatar.setImageUrl(UserCenter.getIns().getSelfEntity().getHeadImg());
			}
		});

		// In debug builds an alert tells the tester where the network delay log file is written.
		if (DelayLog.isDebug()) {
			MsgBox.alert(
					"此版本为测试2g网络版本， 系统会自动记录使用过程中的网络延时情况 ，请在使用后把SD卡中的 \r\n“爱海宁_2g网络延时记录.txt” \r\n文件发送给 李华(QQ:10000001) \r\n文件绝对路径："
							+ DelayLog.getIns().getLogFile(), this);
		}
	}

	private void initWidgets() {

		gvModule = (GridView) findViewById(R.id.gvModule);
		rivAvatar = (RemoteImageView) findViewById(R.id.rivAvatar);
		tvUnReadMsgCount = (TextView) findViewById(R.id.tvUnReadMsgCount);
		wsAndxc = findViewById(R.id.llwsAndxc);

		wangshi = findViewById(R.id.home_wangshi);
		wangshi.setOnClickListener(this);
		xianchang = findViewById(R.id.home_xianchang);
		xianchang.setOnClickListener(this);

		findViewById(R.id.rlUserCenter).setOnClickListener(this);
		findViewById(R.id.ivMsg).setOnClickListener(this);
		findViewById(R.id.ivQrCode).setOnClickListener(this);
		findViewById(R.id.ivSetting).setOnClickListener(this);
		findViewById(R.id.rlSurrounding).setOnClickListener(this);
		findViewById(R.id.rlFriendTrends).setOnClickListener(this);
		findViewById(R.id.ivCityActivity).setOnClickListener(this);

		adImg = (AdImgSlideView) findViewById(R.id.adImg);

		// The adapter starts with ITEM_COUNT blank slots, so the grid has content before any
		// server reply.
		adapter = new ModuleAdapter(this);
		gvModule.setAdapter(adapter);
		adapter.setOnModuleClick(new OnModuleClick() {

			@Override
			public void onModuleClick(HomeModuleEntity item) {
				// Attributes 101001 and 101002 are tested in a separate if, so they open
				// InfoActivity and then pass through the chain below without matching; an
				// attribute not listed here does nothing.
				if ("101001".equals(item.getAttribute()) || "101002".equals(item.getAttribute())) {
					InfoActivity.launch(HomeActivity.this, item);
				}
				if ("101008".equals(item.getAttribute())) {
					PaiKeActivity.launch(HomeActivity.this);
				} else if ("101009".equals(item.getAttribute())) {
					WeatherActivity.launch(HomeActivity.this, item.getName());
				} else if ("101011".equals(item.getAttribute())) {
					WebViewActivity.launch(HomeActivity.this, item.getOuterPath(), item.getName());
				} else if ("101012".equals(item.getAttribute())) {
					Intent intent = new Intent(HomeActivity.this, ShenYYActivity.class);
					startActivity(intent);
				} else if ("101013".equals(item.getAttribute())) {
					PodcastMainActivity.launch(HomeActivity.this, item.getName());
				}

			}
		});

		// The unread badge stays hidden until the chat units report a count, which is then shown
		// as plain text, e.g. 3 becomes "3".
		tvUnReadMsgCount.setVisibility(View.GONE);
		UserChatUnits.getChatUnits(this).setUnReadMsgCallBack(new UserChatUnits.UnreadMessageCallBack() {

			@Override
			public void unreadMessageComing(int unreadCount) {
				tvUnReadMsgCount.setVisibility(View.VISIBLE);
				tvUnReadMsgCount.setText(unreadCount + "");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the add-module request that return an intent reload the grid;
		// resultCode is not checked.
		if (REQUEST_CODE_ADD_MODULE == requestCode) {
			Log.d("cjy", "onActivityResult callback");
			if (data != null) {
				refreshHomeModule();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a login or logout done elsewhere shows in the
		// avatar.
		if (UserCenter.getIns().getSelfEntity() != null) {
			rivAvatar.setImageUrl(UserCenter.getIns().getSelfEntity().getHeadImg());
		} else {
			rivAvatar.setImageResource(R.drawable.default_avatar);
		}
	}

	public void refreshHomeModule() {
		// Resets the grid to blank slots before the request, so every slot renders as an add tile
		// until a reply arrives.
		adapter.clear();
		Log.d(Tag, "wsHomePage");
		ServerAccess.getIns().wsHomePage(0, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				// The server's list is shown and written to the local menu table, replacing its
				// rows.
				System.out.println("网络有数据:" + list.size());
				menuDb = new HomeMenuDb(ConstantsSources.WRITE_DATABASE);
				menuDb.clearMenu();
				adapter.set(list);
				adapter.notifyDataSetChanged();
				menuDb.setMenu(list);
				menuDb.closeDb();
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				Log.d(Tag, "wsHomePage \tonError");
				// 在离线情况下读取数据库
				menuDb = new HomeMenuDb(ConstantsSources.READ_DATABASE);
				adapter.set(menuDb.getMenu());
				adapter.notifyDataSetChanged();
				menuDb.closeDb();
			}
		});
		ServerAccess.getIns().wsGetZgwsAndWzcx(0, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String resultCode) {
				// The panel holding the two shortcut views is shown only when exactly two entries
				// come back; any other count, or an error, hides it.
				if (list != null && list.size() == 2) {
					wsAndxc.setVisibility(View.VISIBLE);
				} else {
					wsAndxc.setVisibility(View.GONE);
				}

			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				wsAndxc.setVisibility(View.GONE);

			}
		});
	}

	private void initData() {
		// Module and panel requests start first, then the advertisement request; each has its own
		// callback, and the replies can arrive in any order.
		refreshHomeModule();

		ServerAccess.getIns().wsAdver(0, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				// Each AdverEntity is wrapped for the slider with the original object attached, so
				// onADClick can read its link fields back.
				ArrayList<AdImgSlideEntity> tlist = new ArrayList<AdImgSlideEntity>();
				for (Object obj : list) {
					AdverEntity entity = (AdverEntity) obj;
					AdImgSlideEntity advertisement = new AdImgSlideEntity();
					advertisement.setAdvTitle(entity.getTitle());
					advertisement.setImgUrl(entity.getImgUrl());
					advertisement.setObj(obj);
					tlist.add(advertisement);
				}
				adImg.setData(tlist);
				adImg.setOnADClick(HomeActivity.this);

			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSetting:
			Intent intentSetting = new Intent(this, SettingActivity.class);
			startActivity(intentSetting);
			break;
		case R.id.ivMsg:
			startActivity(new Intent(this, MsgCenterActivity.class));
			// Opening the message centre clears both the badge and the stored unread count.
			tvUnReadMsgCount.setVisibility(View.GONE);
			UserChatUnits.getChatUnits(this).resetUnreadMsgCount();
			break;
		// Both shortcuts open the same screen and differ only in the string argument passed to it.
		case R.id.home_wangshi:
			XwxcOrZgwsActivity.launcher(this, "1");

			break;
		case R.id.home_xianchang:
			XwxcOrZgwsActivity.launcher(this, "0");
			break;

		case R.id.rlSurrounding:
			Intent intentSur = new Intent(this, SurroundingActivity.class);
			startActivity(intentSur);
			break;
		case R.id.ivCityActivity: // 精彩活动
			PodcastWonderfulActivity.launcher(this, "精彩活动");
			break;
		case R.id.rlFriendTrends:
			Intent intentFriend = new Intent(this, FriendTrendsActivity.class);
			startActivity(intentFriend);
			break;
		case R.id.rlUserCenter:
			// Logged-in users go to the user centre; otherwise a dialog offers login or
			// registration, and each button opens its own screen.
			if (UserCenter.getIns().isLoggedOn()) {
				Intent intent = new Intent(this, UserCenterActivity.class);
				startActivity(intent);
			} else {
				LoginNeedDialog dialog = new LoginNeedDialog(this);
				dialog.setMessage("您还没有登录，请登录或注册");
				dialog.setLoginListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(HomeActivity.this, LoginActivity.class));
					}
				});
				dialog.setRegisterListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(HomeActivity.this, RegisterActivity.class));
					}
				});
				dialog.show();

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onADClick(AdImgSlideEntity item) {
		AdverEntity entity = (AdverEntity) item.getObj();
		// An isOut value of 2 hands the link to whatever app handles a VIEW intent for it; any
		// other value opens it in the in-app WebView with an empty title.
		if (entity.getIsOut() == 2) {
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(entity.getWebUrl()));
			startActivity(viewIntent);
		} else {
			WebViewActivity.launch(this, entity.getWebUrl(), "");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// In edit mode the back key only leaves edit mode and reloads the modules from the
			// server, and it consumes the event so the exit dialog does not appear.
			if (adapter.isEditMode()) {
				adapter.setEditMode(false);
				refreshHomeModule();
				result = true;
				break;
			}
			// Outside edit mode an exit confirmation is shown; its positive button ends the whole
			// application through XHApp and finishes this activity, while the negative one only
			// dismisses the dialog.
			MsgBox msg = new MsgBox();
			msg.setPositiveListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					XHApp.application.exitApplicationFinish();
					finish();
				}
			});

			msg.setNegativeListener(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			msg.setMessage("确定退出吗？");
			msg.show(this);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleaned only when this activity is the root of its task; AQuery trims its
		// file cache to about 2,000,000 bytes once it grows past 10,000,000.
		if (isTaskRoot()) {
			final long triggerSize = 10000000;
			final long targetSize = 2000000;
			AQUtility.cleanCacheAsync(this, triggerSize, targetSize);
		}
	}

}
