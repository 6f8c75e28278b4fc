/*
 * Renders a list of user activity records as rows in a timeline view. addTrendsList inflates one
 * row per record, picks a sentence template from the record's attribute code, and turns the
 * actor's nickname and the target name into coloured, underline-free clickable spans through
 * spanTitle and NoLineClickSpan. Each span wraps one of the inner Runnable classes, which open the
 * user, shop, news or picture screen using the activity held here. setMySelf must be called before
 * addTrendsList to take effect, because the avatar choice is read for each row while it is built.
 */
package net.dravator.haining.user;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.info.news.NewsContentActivity;
import net.dravator.haining.info.picture.PictureBrowseActivity;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.net.entity.UserDynamicEntity;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;
import net.dravator.haining.tradingarea.activity.WebShopPictureActivity;
import net.dravator.timeline.TimeLineView;

/**
 * 用户的动态
 * 
 */
public class Dynamic {

	/**
	 * Receives every inflated row; rows are only ever appended here, so a caller that reloads must
	 * clear the view itself first.
	 */
	private TimeLineView view;
	/**
	 * Used both to inflate rows and as the launch context for every click target.
	 */
	private Activity activity;
	/**
	 * When true, rows hide the avatar and give it no click handler; defaults to false.
	 */
	private boolean myself;

	public Dynamic(TimeLineView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	/**
	 * Every element must be a UserDynamicEntity or the cast throws ClassCastException; an empty
	 * list adds nothing, and rows are added in list order.
	 */
	public void addTrendsList(List<Object> list) {
		for (Object o : list) {
			UserDynamicEntity e = (UserDynamicEntity) o;

			// With a null parent the row root's layout attributes are not applied, so the
			// timeline's addView decides the row's layout parameters.
			View v = LayoutInflater.from(activity).inflate(
					R.layout.user_trends_item, null);
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
			RemoteImageView rivImage = (RemoteImageView) v
					.findViewById(R.id.ivImage);
			RemoteImageView rivAvatar = (RemoteImageView) v
					.findViewById(R.id.rivAvatar);
			view.addView(v);

			// title stays null until the first spanTitle call creates it from string, and the
			// second call adds its span onto that same object; an attribute code with no case
			// leaves it null.
			SpannableString title = null;
			String string = null;
			NoLineClickSpan span = null;
			RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
			// The rating bar and image start hidden; only the review case shows the bar again,
			// while the image's final visibility is decided after the switch by whether an image
			// URL is present.
			ratingBar.setVisibility(View.GONE);
			rivImage.setVisibility(View.GONE);
			switch (e.getAttribute()) {
			case 105001:// 点评
				// For nickname Bo and target Shop the text is "Bo 点评了 Shop": Bo spans 0 to 2 and
				// opens the user page, and Shop spans 7 to 11 and opens the shop page.
				string = e.getNickName() + " 点评了 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());

				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setRating(e.getStar());
				break;
			case 105002:// 分享
				string = e.getNickName() + " 分享了新闻 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickNews(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				break;
			case 105003:// 评论
				string = e.getNickName() + " 评论了新闻 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickNews(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				break;
			case 105004:// 签到
				string = e.getNickName() + " 在 " + e.getPName() + " 签到";
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				break;
			case 105005:// 地主
				string = e.getNickName() + " 在 " + e.getPName() + " 签到并成为了这里的地主";
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				break;
			case 105006:// 上传图片
				string = e.getNickName() + " 在 " + e.getPName() + " 上传了照片 ";
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());

				// The record is stored as the view's tag, and the listener reads it back from the
				// clicked view; the picture page URL is NetConfig.PICTURE_DETAIL formatted with
				// the image id.
				rivImage.setTag(e);
				rivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDynamicEntity e = (UserDynamicEntity) v.getTag();
						String url = String.format(NetConfig.PICTURE_DETAIL,
								e.getImgId());
						WebShopPictureActivity.launch(activity, e.getPid(),
								e.getImgId(), url, "", e.getShortUrl());
					}
				});
				break;
			case 105007:// 分享图片
				string = e.getNickName() + " 分享了图片 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				rivImage.setTag(e);
				rivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDynamicEntity e = (UserDynamicEntity) v.getTag();
						String url = String.format(NetConfig.PICTURE_DETAIL,
								e.getImgId());
						WebShopPictureActivity.launch(activity, e.getPid(),
								e.getImgId(), url, "", e.getShortUrl());
					}
				});
				break;
			case 105008:// 下载优惠券
				string = e.getNickName() + " 下载了  " + e.getPName() + "优惠券";
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				break;
			case 105009:// 评论图说新闻
				string = e.getNickName() + " 评论了图说新闻 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				// Picture news targets open the picture browser with id, title and short URL,
				// unlike codes 105002 and 105003, which open the news page.
				span = new NoLineClickSpan(new ClickPicNews(e.getPid(), e
						.getPName(), e.getShortUrl()));
				title = spanTitle(string, title, span, e.getPName());
				rivImage.setTag(e);
				rivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDynamicEntity e = (UserDynamicEntity) v.getTag();
						new ClickPicNews(e.getPid(), e.getPName(), e
								.getShortUrl()).run();
					}
				});
				break;
			case 105010:// 分享图说新闻
				string = e.getNickName() + " 分享了图说新闻 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickPicNews(e.getPid(), e
						.getPName(), e.getShortUrl()));
				title = spanTitle(string, title, span, e.getPName());
				rivImage.setTag(e);
				rivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDynamicEntity e = (UserDynamicEntity) v.getTag();
						new ClickPicNews(e.getPid(), e.getPName(), e
								.getShortUrl()).run();
					}
				});
				break;
			case 105011:// 关注
				// Both names link to user pages: the actor by uid and the followed user by fid.
				string = e.getNickName() + " 关注了 " + e.getFNickName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickUserName(e.getFid()));
				title = spanTitle(string, title, span, e.getFNickName());
				break;
			case 105012:// 点评
				string = e.getNickName() + " 点评了 " + e.getPName();
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());
				span = new NoLineClickSpan(new ClickShop(e.getPid()));
				title = spanTitle(string, title, span, e.getPName());
				break;
			case 105013:// 点评图片
				// Only the nickname is linked here, because no target name is part of this text.
				string = e.getNickName() + " 点评了图片 ";
				span = new NoLineClickSpan(new ClickUserName(e.getUid()));
				title = spanTitle(string, title, span, e.getNickName());

				rivImage.setTag(e);
				rivImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDynamicEntity e = (UserDynamicEntity) v.getTag();
						String url = String.format(NetConfig.PICTURE_DETAIL,
								e.getImgId());
						WebShopPictureActivity.launch(activity, e.getPid(),
								e.getImgId(), url, "", e.getShortUrl());
					}
				});
				break;
			default:
				break;
			}
			tvTitle.setText(title);
			// LinkMovementMethod routes touches on the title to the ClickableSpan handlers;
			// without it the spans are drawn but cannot be clicked.
			tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
			tvTime.setText(e.getAddtime());
			((TextView) v.findViewById(R.id.tvContent)).setText(e.getComment());

			if (myself) {
				// INVISIBLE rather than GONE keeps the space the avatar takes in the row layout.
				rivAvatar.setVisibility(View.INVISIBLE);
			} else {
				rivAvatar.setVisibility(View.VISIBLE);
				rivAvatar.setImageUrl(e.getHeadimg());

				rivAvatar.setTag(e);
				rivAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserDynamicEntity e = (UserDynamicEntity) v.getTag();
						new ClickUserName(e.getUid()).run();
					}
				});
			}

			// This check runs for every attribute code, so a record with an image URL shows its
			// image even when its case set no click listener.
			if (TextUtils.isEmpty(e.getImgUrl())) {
				rivImage.setVisibility(View.GONE);
			} else {
				rivImage.setImageUrl(e.getImgUrl());
				rivImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Creates the SpannableString only on the first call and finds pName with indexOf, so the span
	 * covers its first occurrence; "Shop" in "Bo 点评了 Shop" starts at 7 and ends at 7 + 4 = 11.
	 */
	private SpannableString spanTitle(String string, SpannableString title,
			NoLineClickSpan span, String pName) {
		if (title == null) {
			title = new SpannableString(string);
		}
		int i = string.indexOf(pName);
		int length = i + pName.length();
		title.setSpan(span, i, length,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return title;
	}

	/**
	 * Opens the user info screen for uid; a uid of 0 does nothing, so a record without a user id
	 * gives a link that does nothing.
	 */
	private class ClickUserName implements Runnable {
		private int uid;

		public ClickUserName(int uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			if (uid != 0) {
				UserInfoActivity.launch(activity, uid);
			}
		}
	}

	/**
	 * Opens the news page, passing the id as a string together with the fixed code "105002".
	 */
	private class ClickNews implements Runnable {

		private int id;

		public ClickNews(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			NewsContentActivity.launch(activity, id + "", "105002");
		}

	}

	private class ClickPicNews implements Runnable {

		private int id;
		private String title;
		private String shortUrl;

		public ClickPicNews(int id, String title, String shortUrl) {
			this.id = id;
			this.title = title;
			this.shortUrl = shortUrl;
		}

		@Override
		public void run() {
			PictureBrowseActivity.launch(activity, id, title, shortUrl);
		}
	}

	/**
	 * Opens the shop page with the shop id converted to a string.
	 */
	private class ClickShop implements Runnable {

		private int id;

		public ClickShop(int shopid) {
			id = shopid;
		}

		@Override
		public void run() {
			ShopInfoActivity.launch(activity, id + "");
		}
	}

	/**
	 * Affects only rows built by later addTrendsList calls; rows that already exist are not
	 * changed.
	 */
	public void setMySelf(boolean b) {
		myself = b;
	}

	/**
	 * Draws its text in a fixed dark red with no underline, and on click runs the wrapped
	 * Runnable, doing nothing when it is null.
	 */
	class NoLineClickSpan extends ClickableSpan {
		String text;

		Runnable run;

		public NoLineClickSpan(Runnable run) {
			this.run = run;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#901d22"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			if (run != null) {
				run.run();
			}
		}

	}
}
