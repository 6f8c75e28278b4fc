/*
 * Shows one shop's detail page. onCreate wires the title bar and buttons, then requests the shop
 * by the "id" intent extra. When the response arrives, the returned DetailIntroEntity is stored
 * and used to fill in the name, address, rating, phone, first comment, up to four photos and the
 * first sign-in visitor. The stored entity is the shared state that gates every click: until it is
 * non-null, onClick only shows a loading toast. After that, clicks route to the map, review,
 * upload, favorite, error report, share, sign-in, call and member-card screens, or to the web
 * lists shown by SurroundContentActivity.
 */
package net.dravator.haining.tradingarea.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.JsonParse;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.DetailIntroEntity;
import net.dravator.haining.tradingarea.AttentionListEntity;
import net.dravator.haining.tradingarea.CommentListEntity;
import net.dravator.haining.tradingarea.ImgListEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.haining.user.collection.Collection;
import net.dravator.hangning.membercard.BeMemberActivity;
import net.dravator.map.ShopLocMapActivity;
import net.dravator.temp.help.ShareUtil;

/*******************************************************************************
 * Tip:商圈详情介绍
 ****************************************************************************** 
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag used for the coordinate debug line in the map branch.
	 */
	private static final String Tag="ShopInfoActivity";
	/**
	 * Replaced in initTop by the "id" intent extra, so the "0" default never survives onCreate. It
	 * is sent with the sign-in request and passed to the member-card screen.
	 */
	private String id = "0";
	private TextView tvIntroName = null;
	private TextView tvIntroRoadName = null;// 名称 位置
	private RatingBar rbStart = null;// 星级
	private TextView tvPhoneNum = null;// 手机号码
	private TextView tvShowAllComment = null;
	private RelativeLayout llCallPhoneLayout = null;// 点击打电话
	private TextView tvNoCommentView = null;// 无评论
	private RelativeLayout llCardLayout = null;// 点击显示电子会员卡
	private RelativeLayout rlCommLayout = null;// 评论列表
	private TextView tvcommentNickName = null;// 昵称
	private RatingBar rbcommentstart = null;// 星级
	private TextView tvcommentcontent = null;// 内容
	private LinearLayout llPicLayout = null;// 图片列表
	private TextView tvNoPicView = null;// 无图片
	private TextView tvShowAllPicture = null;
	private RelativeLayout rlQianMingLayout = null;
	private TextView tvnoqianming = null;// 无签名列表
	private TextView tvShowALLAttion = null;
	private TextView tvDzNameView = null;

	private RemoteImageView ivPicItemOne = null;// 第1张图片
	private RemoteImageView ivPicItemTwo = null;// 第2张图片
	private RemoteImageView ivPicItemThree = null;// 第3张图片
	private RemoteImageView ivPicItemFour = null;// 第4张图片
	private RemoteImageView ivloadimginfo = null;// 商家图标
	private RemoteImageView ivloaddianping = null;// 点评图标
	private RemoteImageView ivqiandaoLoading = null;// 签到图片
	private RelativeLayout rlDianpingLayout, rlPicTureLayout;// 点击查看所有点评 图片
	private ImageButton ibtnbottomdp;// 点评
	private ImageButton ibtnbottomuploldimg;// 上传照片
	private ImageButton ibtnbottomcollection;// 收藏
	private ImageButton ibtnbottomerror;// 报错
	private ImageButton ibtnbottomshare;// 分享
	/**
	 * Set only by the success callback of the shop request and null until then; onClick tests it
	 * before any shop field is read.
	 */
	private DetailIntroEntity detailIntroEntity = null;

	/**
	 * 
	 * 启动该界面
	 * 
	 * 
	 * @param activity
	 * @param id
	 *            商家id
	 */
	public static void launch(Activity activity, String id) {
		// Stores the shop id under the "id" key, which both initTop and initData read back.
		Intent intent = new Intent(activity, ShopInfoActivity.class);
		Bundle data = new Bundle();
		data.putString("id", id);
		intent.putExtras(data);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_intro_activity);
		// initWidget must bind the views before initData starts the request, because the response
		// callback writes straight into those views.
		initTop();
		initWidget();
		initData();
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		
		// Guards every button, the back arrow included, so nothing but this toast happens until
		// the detail request has succeeded.
		if (detailIntroEntity == null) {
			ToastView.showToast("正在努力加载中...");
			return;
		}
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			this.finish();
			break;
		case R.id.ivTitleRight:
			// +地图
			Intent intent = new Intent(this, ShopLocMapActivity.class);
			Bundle bundle = new Bundle();
			// If the lat or lng text is not a number, the exception is swallowed and the map
			// screen still starts; a key that was not yet written is simply absent from the
			// bundle.
			try {
				bundle.putDouble("la",
						Double.valueOf(detailIntroEntity.getLat()));
				bundle.putDouble("lo",
						Double.valueOf(detailIntroEntity.getLng()));
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
			Log.d(Tag, "获得的坐标点 ： " + detailIntroEntity.getLat() + "    "
					+ detailIntroEntity.getLng());
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.ibtnbottomdp:
			// Review and upload screens both receive the shop's name and the entity's own id.
			if (checkLoaded()) {
				DianPingActivity.launch(this, detailIntroEntity.getName(),
						detailIntroEntity.getId());
			}
			break;
		case R.id.ibtnbottomuploldimg:
			if (checkLoaded()) {
				UploadImgActivity.launch(this, detailIntroEntity.getName(),
						detailIntroEntity.getId());

			}
			break;
		case R.id.ibtnbottomcollection:
			if (detailIntroEntity != null) {
				// The whole loaded entity is handed to Collection.insert.
				new Collection().insert(detailIntroEntity);
			} else {
				ToastView.showToast("请在加载完成后再试");
			}
			break;
		case R.id.ibtnbottomerror:
			if (detailIntroEntity != null) {
				showErrorDialog();
			} else {
				ToastView.showToast("请在加载完成后再试");
			}
			break;
		case R.id.ibtnbottomshare:
			// Shares the shop name together with its short link.
			ShareUtil.getInstance(this).shareNews(detailIntroEntity.getName(),
					detailIntroEntity.getShortUrl());
			break;
		case R.id.ibSignIn:// 签到
			// When judgeLoggedOn returns false, no sign-in request is sent.
			if (UserCenter.getIns().judgeLoggedOn(this)) {
				ToastView.showToast("正在签到！");
				// The sign-in uses the id field taken from the intent, not the entity's id.
				ServerAccess.getIns().wsUserShopSign(0, id,
						new OnRequestCallback() {
							@Override
							public void onResponse(int requestCode,
									ArrayList<Object> entitys, String info) {
								// Only the status of the first returned entity decides the toast,
								// and it must equal "Success" exactly.
								if ("Success"
										.equals(((BaseEntity) entitys.get(0))
												.getStatus())) {
									ToastView.showToast("签到成功！");
								} else {
									ToastView.showToast("签到失败！");
								}
							}

							@Override
							public void onError(int requestCode,
									int errorCode, String errorInfo) {
								ToastView.showToast("签到失败！");
							}
						});
			}
			break;

		case R.id.llCallPhoneLayout:

			if (checkLoaded())
				callPhone(detailIntroEntity.getPhone());

			break;
		case R.id.llCardLayout:// 电子会员卡

			if (checkLoaded()) {
				// The member flag must be the string "1" to open the member card; any other value
				// shows the not-a-member dialog.
				if (detailIntroEntity.getIsMember().equals("1")) {// 为1 时商家加入了vip
																// 显示会员卡 否则提示该商家不是VIP
					Log.d("ShopInfoActivity","点击商家id为：" +"+"+id + "  专属会员卡");
					Intent intent1 = new Intent(this, BeMemberActivity.class);
					intent1.putExtra("shopId", id);
					startActivity(intent1);
				} else {
					notVipShop();
				}
			}

			break;
		case R.id.rlDianpingLayout:// 点评

			if (checkLoaded()) {
				// With at least one comment, opens the full review list as a web page built from
				// NetConfig.DianPing and the shop id. With none, goes straight to writing the
				// first review.
				if (detailIntroEntity.getComment() > 0) {
					String url = String.format(NetConfig.DianPing,
							detailIntroEntity.getId());
					SurroundContentActivity.launch(this, url,
							detailIntroEntity.getName(),
							detailIntroEntity.getShortUrl());
				} else {
					DianPingActivity.launch(this, detailIntroEntity.getName(),
							detailIntroEntity.getId());
				}
			}

			break;

		case R.id.rlPicTureLayout:// 图片
			if (checkLoaded()) {
				// Same pattern for photos: the NetConfig.ImageWall page if any exist, otherwise
				// the upload screen.
				if (detailIntroEntity.getImgCount() > 0) {
					String url = String.format(NetConfig.ImageWall,
							detailIntroEntity.getId());
					SurroundContentActivity.launch(this, url,
							detailIntroEntity.getName(),
							detailIntroEntity.getShortUrl());
				} else {
					UploadImgActivity.launch(this, detailIntroEntity.getName(),
							detailIntroEntity.getId());
				}
			}
			break;
		}
	}

	/**
	 * Returns false with a loading toast when the entity has not arrived, and callers skip their
	 * action on false.
	 */
	public boolean checkLoaded() {
		if (detailIntroEntity != null) {
			return true;
		} else {
			ToastView.showToast("正在加载数据中...");
			return false;
		}
	}

	// 请求网络数据，根据ID来获取商家信息
	private void initData() {

		// Reads the id straight from the intent rather than the id field. A failed request says
		// so and closes the page, which would otherwise stay unfilled with every click, the back
		// arrow included, giving the loading toast.
		ServerAccess.getIns().wsShopMessage(0,
				getIntent().getStringExtra("id"), new OnRequestCallback() {

					@Override
					public void onResponse(int requestCode,
							ArrayList<Object> entitys, String info) {
						// Assigning the field here is what unlocks onClick. The parameter of
						// initDataByRequestWebData has the same name and shadows this field inside
						// that method.
						detailIntroEntity = (DetailIntroEntity) entitys.get(0);
						initDataByRequestWebData(detailIntroEntity);

					}

					@Override
					public void onError(int requestCode, int errorCode,
							String errorInfo) {
						ToastView.showToast("加载失败");
						finish();
					}
				});
	}

	/**
	 * Views bound here without a click listener are only written later by
	 * initDataByRequestWebData.
	 */
	public void initWidget() {
		findViewById(R.id.ibSignIn).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
		rlCommLayout = (RelativeLayout) findViewById(R.id.rlCommLayout);
		tvNoCommentView = (TextView) findViewById(R.id.tvNoCommentView);
		llCallPhoneLayout = (RelativeLayout) findViewById(R.id.llCallPhoneLayout);
		tvIntroName = (TextView) findViewById(R.id.tvIntroName);
		tvIntroRoadName = (TextView) findViewById(R.id.tvIntroRoadName);
		rbStart = (RatingBar) findViewById(R.id.rbStart);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
		llCallPhoneLayout = (RelativeLayout) findViewById(R.id.llCallPhoneLayout);
		llCallPhoneLayout.setOnClickListener(this);
		llCardLayout = (RelativeLayout) findViewById(R.id.llCardLayout);
		llCardLayout.setOnClickListener(this);
		tvShowAllComment = (TextView) findViewById(R.id.tvShowAllComment);
		tvcommentNickName = (TextView) findViewById(R.id.tvcommentNickName);
		rbcommentstart = (RatingBar) findViewById(R.id.rbcommentstart);
		tvcommentcontent = (TextView) findViewById(R.id.tvcommentcontent);
		llPicLayout = (LinearLayout) findViewById(R.id.llPicLayout);
		tvNoPicView = (TextView) findViewById(R.id.tvNoPicView);
		tvShowAllPicture = (TextView) findViewById(R.id.tvShowAllPicture);
		rlQianMingLayout = (RelativeLayout) findViewById(R.id.rlQianMingLayout);
		tvnoqianming = (TextView) findViewById(R.id.tvnoqianming);
		tvShowALLAttion = (TextView) findViewById(R.id.tvShowALLAttion);
		tvDzNameView = (TextView) findViewById(R.id.tvDzNameView);

		ivloadimginfo = (RemoteImageView) findViewById(R.id.ivloadimginfo);
		ivloaddianping = (RemoteImageView) findViewById(R.id.ivloaddianping);
		
		ivqiandaoLoading = (RemoteImageView) findViewById(R.id.ivqiandaoLoading);

		ivPicItemOne = (RemoteImageView) findViewById(R.id.ivPicItemOne);
		ivPicItemTwo = (RemoteImageView) findViewById(R.id.ivPicItemTwo);
		ivPicItemThree = (RemoteImageView) findViewById(R.id.ivPicItemThree);
		ivPicItemFour = (RemoteImageView) findViewById(R.id.ivPicItemFour);

		rlDianpingLayout = (RelativeLayout) findViewById(R.id.rlDianpingLayout);
		rlPicTureLayout = (RelativeLayout) findViewById(R.id.rlPicTureLayout);

		rlDianpingLayout.setOnClickListener(this);
		rlPicTureLayout.setOnClickListener(this);

		ibtnbottomdp = (ImageButton) findViewById(R.id.ibtnbottomdp);
		ibtnbottomuploldimg = (ImageButton) findViewById(R.id.ibtnbottomuploldimg);
		ibtnbottomcollection = (ImageButton) findViewById(R.id.ibtnbottomcollection);
		ibtnbottomerror = (ImageButton) findViewById(R.id.ibtnbottomerror);
		ibtnbottomshare = (ImageButton) findViewById(R.id.ibtnbottomshare);

		ibtnbottomdp.setOnClickListener(this);
		ibtnbottomuploldimg.setOnClickListener(this);
		ibtnbottomcollection.setOnClickListener(this);
		ibtnbottomerror.setOnClickListener(this);
		ibtnbottomshare.setOnClickListener(this);
	}

	/**
	 * 通过服务器返回的数据来初始化商家信息
	 * 
	 * @param detailIntroEntity 返回的数据
	 */
	public void initDataByRequestWebData(DetailIntroEntity detailIntroEntity) {
		tvIntroName.setText(detailIntroEntity.getName());
		tvIntroRoadName.setText(detailIntroEntity.getAddr());
		try {
			// A star value that does not parse as a float leaves the rating bar at its previous
			// value.
			rbStart.setRating(Float.parseFloat(detailIntroEntity.getStar()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tvPhoneNum.setText(detailIntroEntity.getPhone());
		ivloadimginfo.setImageUrl(detailIntroEntity.getImgUrl());
		// A comment count above zero shows the comment block, filled from the first entry of the
		// comment list parsed under the "data" key. Otherwise the server's default no-comment text
		// is shown instead.
		if (detailIntroEntity.getComment() > 0) {// 评论数
			tvShowAllComment.setText(detailIntroEntity.getComment() + "条评论");
			rlCommLayout.setVisibility(View.VISIBLE);
			tvNoCommentView.setVisibility(View.GONE);
			CommentListEntity commentListEntity = (CommentListEntity) JsonParse
					.getJsonParse()
					.parseWebDataToList("data",
							detailIntroEntity.getCommentList(),
							CommentListEntity.class).get(0);
			// When the first parsed entry is null, the comment block is still shown but keeps its
			// layout defaults.
			if (commentListEntity != null) {
				ivloaddianping.setImageUrl(commentListEntity.getHeadImg());
				tvcommentcontent.setText(commentListEntity.getComment());
				tvcommentNickName.setText(commentListEntity.getNickname());
				// Empty star text counts as 0: "" gives 0.0f and "4" gives 4.0f.
				String str = TextUtils.isEmpty(commentListEntity.getStar()) ? "0"
						: commentListEntity.getStar();
				rbcommentstart.setRating(Float.valueOf(str));
			}
		} else {
			tvNoCommentView.setText(detailIntroEntity.getCommentDefault());
			rlCommLayout.setVisibility(View.GONE);
			tvNoCommentView.setVisibility(View.VISIBLE);
		}
		// The label uses the full count, so 7 images give "7张图片" even though at most four
		// thumbnails appear.
		if (detailIntroEntity.getImgCount() > 0) {
			llPicLayout.setVisibility(View.VISIBLE);
			tvShowAllPicture.setText(detailIntroEntity.getImgCount() + "张图片");
			tvNoPicView.setVisibility(View.GONE);
			List<Object> imgListEntity = JsonParse.getJsonParse()
					.parseWebDataToList("data",
							detailIntroEntity.getImgList(),
							ImgListEntity.class);
			// All four thumbnails are hidden first, then each slot is shown only if the parsed
			// list is long enough. For example, 2 images show slots one and two and leave three
			// and four invisible, still holding their space in the row.
			ivPicItemOne.setVisibility(View.INVISIBLE);
			ivPicItemTwo.setVisibility(View.INVISIBLE);
			ivPicItemThree.setVisibility(View.INVISIBLE);
			ivPicItemFour.setVisibility(View.INVISIBLE);
			if (null != imgListEntity) {
				if (imgListEntity.size() > 0) {
					ivPicItemOne.setVisibility(View.VISIBLE);
					ImgListEntity imgList1 = (ImgListEntity) imgListEntity
							.get(0);
					ivPicItemOne.setImageUrl(imgList1.getImgUrl());
				}

				if (imgListEntity.size() > 1) {
					ivPicItemTwo.setVisibility(View.VISIBLE);
					ImgListEntity imgList2 = (ImgListEntity) imgListEntity
							.get(1);
					ivPicItemTwo.setImageUrl(imgList2.getImgUrl());
				}
				if (imgListEntity.size() > 2) {
					ivPicItemThree.setVisibility(View.VISIBLE);
					ImgListEntity imgList3 = (ImgListEntity) imgListEntity
							.get(2);
					ivPicItemThree.setImageUrl(imgList3.getImgUrl());
				}
				if (imgListEntity.size() > 3) {
					ivPicItemFour.setVisibility(View.VISIBLE);
					ImgListEntity imgList4 = (ImgListEntity) imgListEntity
							.get(3);
					ivPicItemFour.setImageUrl(imgList4.getImgUrl());
				}

			}
		} else {
			llPicLayout.setVisibility(View.GONE);
			tvNoPicView.setVisibility(View.VISIBLE);
		}
		// Empty attention text counts as "0".
		String attention = TextUtils.isEmpty(detailIntroEntity.getAttention()) ? "0"
				: detailIntroEntity.getAttention();
		// The visitor block appears only when the count is positive and the attention list is
		// non-null.
		if (Integer.valueOf(attention) > 0
				&& detailIntroEntity.getAttentionList() != null) {
			rlQianMingLayout.setVisibility(View.VISIBLE);
			tvShowALLAttion.setText(detailIntroEntity.getAttention() + "人来过这里");
			tvnoqianming.setVisibility(View.GONE);
			// Only the first visitor is displayed, with avatar and nickname.
			AttentionListEntity attentionListEntity = (AttentionListEntity) detailIntroEntity
					.getAttentionList().get(0);
			if (attentionListEntity != null) {
				ivqiandaoLoading.setImageUrl(attentionListEntity.getHeadImg());
				tvDzNameView.setText(attentionListEntity.getNickName());
			}

		} else {
			rlQianMingLayout.setVisibility(View.GONE);
			tvnoqianming.setVisibility(View.VISIBLE);
		}
	}

	public void showErrorDialog() {
		// Labels in R.array.haserror and codes in R.array.haserrorcode are matched by position, so
		// both arrays must keep the same length and order.
		String[] errorlist = getResources().getStringArray(R.array.haserror);

		new AlertDialog.Builder(this).setTitle("报错")
				.setItems(errorlist, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String shopType = "";
						// Only the third option (index 2) sends shopType "other"; every other
						// choice sends an empty string.
						if (which == 2) {
							shopType = "other";
						}
						String shopCode = getResources().getStringArray(
								R.array.haserrorcode)[which];
						// The shop name is passed twice, as the first and the last argument.
						SurroundErrorActivity.launch(ShopInfoActivity.this,
								detailIntroEntity.getName(),
								detailIntroEntity.getId(), shopType, shopCode,
								detailIntroEntity.getName());
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}

	/*****************************************************************
	 * Tip: 打电话
	 * 
	 * @param phonenum
	 * 
	 ***************************************************************** 
	 */
	public void callPhone(final String phonenum) {
		// A null or empty number does nothing, and no dialog appears.
		if (!TextUtils.isEmpty(phonenum)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("您确定拨打电话吗?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// ACTION_CALL dials immediately after confirmation, which requires the
							// call-phone permission on the device.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + phonenum));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}

	/**
	 * An informational dialog only; its single button just closes it.
	 */
	private void notVipShop() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("该商家未注册会员卡");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}
}
