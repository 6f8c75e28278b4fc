/*
 * Builds and dispatches remote web-service calls for the app. Every public method borrows a
 * GoRequest from GoRequestPool and fills in the remote method name, the entity class tied to the
 * reply, a callback and usually a request code. It adds named parameters, hands the request to a
 * shared pool of ten worker threads and returns at once. Callers see results only through the
 * OnRequestCallback they pass, and tell replies apart by the request code they chose. Several
 * methods read the signed-in user's id from UserCenter at call time instead of taking it as an
 * argument.
 */
package net.dravator.haining.net;

import android.util.Log;

import com.dravator.haining.shengyouyou.ShenYY;
import com.dravator.podcast.PodcastAdvertEntity;
import com.dravator.podcast.PodcastCommentEntity;
import com.dravator.podcast.PodcastEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dravator.haining.net.entity.AdverEntity;
import net.dravator.haining.net.entity.AtlasImageEntity;
import net.dravator.haining.net.entity.AtlasListEntity;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.CheckVersionEntity;
import net.dravator.haining.net.entity.DetailIntroEntity;
import net.dravator.haining.net.entity.HomeModelSelectEntity;
import net.dravator.haining.net.entity.HomePageEntity;
import net.dravator.haining.net.entity.NewsContentEntity;
import net.dravator.haining.net.entity.NewsListEntity;
import net.dravator.haining.net.entity.NewsTopEntity;
import net.dravator.haining.net.entity.NewsTypeEntity;
import net.dravator.haining.net.entity.StartImageEntity;
import net.dravator.haining.net.entity.SysFtpMessageEntity;
import net.dravator.haining.net.entity.SysNoticeEntity;
import net.dravator.haining.net.entity.ThemeListEntity;
import net.dravator.haining.net.entity.ThemeProgramEntity;
import net.dravator.haining.net.entity.TideListEntity;
import net.dravator.haining.net.entity.UserDynamicEntity;
import net.dravator.haining.net.entity.UserFriendsEntity;
import net.dravator.haining.net.entity.UserLoginEntity;
import net.dravator.haining.net.entity.UserMessageEntity;
import net.dravator.haining.net.entity.UserNewsCommentEntity;
import net.dravator.haining.net.entity.UserShopImageCommentListEntity;
import net.dravator.haining.net.entity.WeatherListEntity;
import net.dravator.haining.user.UserCenter;
import net.dravator.hangning.membercard.CardInfo;
import net.dravator.hangning.membercard.ShopCardInfo;

public class ServerAccess {

	/**
	 * Log tag for the Log.d traces. Only some methods below emit one, so the log alone does not
	 * show every request that was sent.
	 */
	private static final String Tag = "ServerAccess";
	public static final String SERVER_URL = "";
	public static final String NAME_SPACE = "";
	/**
	 * Set by getIns() on first use and reused afterwards. The constructor is private, so getIns()
	 * is the only way to obtain the object and its thread pool.
	 */
	private static ServerAccess instance = null;
	private ExecutorService threadPool = null;

	private ServerAccess() {
		// Ten worker threads. Up to ten requests run at once, and further ones wait in the
		// executor's unbounded queue in submission order, so a burst of calls is queued rather
		// than rejected. Completion order across requests is not fixed, which is why callers match
		// replies by request code rather than by order.
		threadPool = Executors.newFixedThreadPool(10);
	}

	/**
	 * Creates the instance, and with it the thread pool, on the first call. Every later call
	 * returns that same object, so repeated calls do not create further pools.
	 */
	public static ServerAccess getIns() {
		if (instance == null) {
			instance = new ServerAccess();
		}
		return instance;
	}

	public void wsAdver(int requestCode, OnRequestCallback onResponse) {
		// Pattern shared by every request method: take a GoRequest from the pool, set all of its
		// fields, and only then pass it to execute. A field changed after execute could be read
		// concurrently by the worker thread already running the request.
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsAdver");
		gr.setEntityClass(AdverEntity.class);
		gr.setOnResponseListener(onResponse);
		Log.d(Tag, "wsAdver");
		// Returns immediately. The outcome arrives later through onResponse, tagged with
		// requestCode.
		threadPool.execute(gr);
	}

	/**
	 * 图片集列表
	 * 
	 * @param requestCode
	 * @param currPage
	 *            当前页面，第一页起始
	 * @param onResponse
	 */
	public void wsAtlasList(int requestCode, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsAtlasList");
		gr.setEntityClass(AtlasListEntity.class);
		gr.setOnResponseListener(onResponse);
		// No bounds check is made, so a zero or negative page is sent unchanged.
		gr.addParam("currPage", currPage);
		Log.d(Tag, "wsAtlasList");
		threadPool.execute(gr);
	}

	/**
	 * The misspelt name is also the string passed to setMethod below. Renaming that string changes
	 * which remote method is called, so the Java name and the remote name stay in step.
	 */
	public void wsAtalsImage(int requestCode, int id,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsAtalsImage");
		gr.setEntityClass(AtlasImageEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("id", id);
		Log.d(Tag, "wsAtalsImage");
		threadPool.execute(gr);
	}

	/**
	 * Sends no parameters beyond the method name, so the reply cannot depend on the caller or the
	 * signed-in user.
	 */
	public void wsHomePage(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsHomePage");
		gr.setEntityClass(HomePageEntity.class);
		gr.setOnResponseListener(onResponse);
		Log.d(Tag, "wsHomePage");
		threadPool.execute(gr);
	}

	/**
	 * 查询政务问政和微政传的记录
	 * 
	 * @param requestCode
	 *            请求码
	 * @param onResponse
	 *            回调的监听
	 */
	public void wsGetZgwsAndWzcx(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsGetZgwsAndWzcx");
		// Registers HomePageEntity, the same class wsHomePage uses, so both replies share one
		// entity type.
		gr.setEntityClass(HomePageEntity.class);
		gr.setOnResponseListener(onResponse);
		Log.d(Tag, "wsGetZgwsAndWzcx");
		threadPool.execute(gr);
	}

	/**
	 * 新闻的内容
	 * 
	 * @param id
	 *            新闻id
	 */
	public void wsNewsContent(int requestCode, int id,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsNewsContent");
		gr.setEntityClass(NewsContentEntity.class);
		gr.setOnResponseListener(onResponse);
		// The news id travels under the plain key "id", the same key the atlas, shop-photo and
		// theme calls use for their own kinds of id.
		gr.addParam("id", id);
		Log.d(Tag, "wsNewsContent");
		threadPool.execute(gr);
	}

	/**
	 * 更新推送id
	 * 
	 * @param clientId
	 */
	public void wsUpdateClientId(String clientId) {
		GoRequest gr = GoRequestPool.get();
		// Uses request code 0 and a null listener, and sets no entity class. The caller gets no
		// report of success or failure, so this is a one-way update.
		gr.setRequestCode(0);
		gr.setMethod("wsUpdateClientId");
		gr.setOnResponseListener(null);
		gr.addParam("clientId", clientId);
		threadPool.execute(gr);

	}

	/**
	 * 新闻列表刷新加载
	 */
	public void wsNewsList(int requestCode, int id, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsNewsList");
		gr.setEntityClass(NewsListEntity.class);
		gr.setOnResponseListener(onResponse);
		// Both id and currPage are sent on every call, so refreshing and loading more differ only
		// in the page number the caller passes.
		gr.addParam("id", id);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 获取头条新闻
	 */
	public void wsNewsTop(int requestCode, int id,
			OnRequestCallback onResponse) {
		// Sends only the id, with no page number, so the whole top-news reply comes back in one
		// request.
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsNewsTop");
		gr.setEntityClass(NewsTopEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("id", id);
		threadPool.execute(gr);
	}

	/**
	 * 新闻的分类
	 */
	public void wsNewsType(int requestCode, String attribute,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsNewsType");
		gr.setEntityClass(NewsTypeEntity.class);
		gr.setOnResponseListener(onResponse);
		// attribute is a String here but an int in wsSysFtpMessage, even though both go out under
		// the key "attribute".
		gr.addParam("attribute", attribute);
		threadPool.execute(gr);
	}

	public void wsShopCreate(int requestCode, String shopname, String typeid,
			String address, String phone, String lat, String lng,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopCreate");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// lat and lng arrive as strings here, unlike wsShopList, which takes doubles. They are
		// forwarded in whatever text form the caller built.
		gr.addParam("shopname", shopname);
		gr.addParam("typeid", typeid);
		gr.addParam("address", address);
		gr.addParam("phone", phone);
		gr.addParam("lat", lat);
		gr.addParam("lng", lng);
		// The creator's id is not a parameter. It is read from UserCenter when this method runs,
		// so it reflects whoever is signed in at submission time.
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		threadPool.execute(gr);

	}

	/**
	 * 获取商家列表
	 * 
	 * @param requestCode
	 * @param typeid
	 * @param lat
	 * @param lng
	 * @param orderby
	 * @param currPage
	 * @param onResponse
	 */
	public void wsShopList(int requestCode, int typeid, double lat, double lng,
			String orderby, int currPage, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopList");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("typeid", typeid);
		gr.addParam("lat", lat);
		gr.addParam("lng", lng);
		// orderby is forwarded verbatim, and this class defines no allowed values for it.
		gr.addParam("orderby", orderby);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 商家的详细信息
	 * 
	 * @param requestCode
	 * @param shopid
	 * @param onResponse
	 */
	public void wsShopMessage(int requestCode, String shopid,
			OnRequestCallback onResponse) {

		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopMessage");
		gr.setEntityClass(DetailIntroEntity.class);
		gr.setOnResponseListener(onResponse);
		// shopid is a String here but an int in wsUserShopImageComment. Both end up under the same
		// key, so callers convert as each signature demands.
		gr.addParam("shopid", shopid);
		threadPool.execute(gr);
	}

	public void wsShopPhoto(int requestCode, int id,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopPhoto");
		// Registers the generic BaseEntity rather than a photo-specific class, as wsShopList and
		// wsShopType(int) also do.
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("id", id);
		threadPool.execute(gr);
	}

	/**
	 * Overloaded with wsShopType(int, String, OnRequestCallback) further down. Both send the same
	 * remote method name, but this one sends "id" and registers BaseEntity. Java picks by argument
	 * type: wsShopType(c, 5, cb) lands here, while wsShopType(c, "5", cb) goes to the other.
	 */
	public void wsShopType(int requestCode, int id,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopType");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("id", id);
		threadPool.execute(gr);
	}

	/**
	 * 启动图
	 * 
	 * @param requestCode
	 * @param res
	 *            分辨率 标识 1为Phone640*960 3为800*1330 2为Phone800*1280
	 *            5为Pad1536*2048 4为Pad768*1024
	 * @param onResponse
	 */
	public void wsStartImage(int requestCode, int res,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsStartImage");
		gr.setEntityClass(StartImageEntity.class);
		gr.setOnResponseListener(onResponse);
		// res is sent as is. Nothing here checks it against the resolution codes listed above, so
		// an unlisted value reaches the server unchanged.
		gr.addParam("res", res);
		Log.d(Tag, "wsStartImage");
		threadPool.execute(gr);
	}

	/**
	 * 检查版本更新
	 * 
	 * @param requestCode
	 * @param position
	 * @param onResponse
	 */
	public void wsSysCheckVersion(int requestCode, int position,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsSysCheckVersion");
		gr.setEntityClass(CheckVersionEntity.class);
		gr.setOnResponseListener(onResponse);
		// position is forwarded unchanged, and no app version number is added here, so any version
		// comparison rests on the reply and the caller.
		gr.addParam("position", position);
		Log.d(Tag, "wsSysCheckVersion");
		threadPool.execute(gr);
	}

	/**
	 * 获取推送消息列表
	 * 
	 * @param requestCode
	 * @param onResponse
	 */
	public void wsSysPushMessage(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsSysPushMessage");
		// Registers StartImageEntity, the class wsStartImage uses, as the reply type for the push
		// message list.
		gr.setEntityClass(StartImageEntity.class);
		gr.setOnResponseListener(onResponse);
		Log.d(Tag, "wsSysPushMessage");
		threadPool.execute(gr);
	}

	/**
	 * Sends no parameters at all, not even a user id, and also registers StartImageEntity, like
	 * the two calls above.
	 */
	public void wsSysPushOnOff(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsSysPushOnOff");
		gr.setEntityClass(StartImageEntity.class);
		gr.setOnResponseListener(onResponse);
		Log.d(Tag, "wsSysPushOnOff");
		threadPool.execute(gr);
	}

	/**
	 * 主题列表
	 * 
	 * @param requestCode
	 * @param id
	 *            分类ID
	 * @param currPage
	 * @param onResponse
	 */
	public void wsThemeList(int requestCode, int id, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsThemeList");
		gr.setEntityClass(ThemeListEntity.class);
		gr.setOnResponseListener(onResponse);
		// wsThemeList and wsThemeProgram send the same keys, id and currPage. Only the method name
		// tells the server which kind of id it is, so passing a theme id here is not caught on
		// this side.
		gr.addParam("id", id);
		gr.addParam("currPage", currPage);
		Log.d(Tag, "wsThemeList");
		threadPool.execute(gr);
	}

	/**
	 * 节目列表
	 * 
	 * @param requestCode
	 * @param id
	 *            主题ID
	 * @param currPage
	 * @param onResponse
	 */
	public void wsThemeProgram(int requestCode, int id, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsThemeProgram");
		gr.setEntityClass(ThemeProgramEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("id", id);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 登录
	 * 
	 * @param requestCode
	 * @param account
	 *            用户名
	 * @param password
	 *            密码明文
	 * @param onResponse
	 */
	public void wsUserLogin(int requestCode, String account, String password,
			String lat, String lng, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserLogin");
		// Login and wsUserReg both register UserLoginEntity, so the two replies share one entity
		// type.
		gr.setEntityClass(UserLoginEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("account", account);
		gr.addParam("password", password);
		// lat and lng go along with the credentials, so the login request also carries the
		// caller's position.
		gr.addParam("lat", lat);
		gr.addParam("lng", lng);
		Log.v("DEVLOG", "Lat" + lat);
		Log.v("DEVLOG", "lng" + lng);
		Log.d(Tag, "wsUserLogin");
		threadPool.execute(gr);
	}

	/**
	 * 查询用户信息
	 * 
	 * @param requestCode
	 * @param fid
	 *            用户id
	 * @param onResponse
	 */
	public void wsUserMessage(int requestCode, int fid,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserMessage");
		gr.setEntityClass(UserMessageEntity.class);
		gr.setOnResponseListener(onResponse);
		// Two ids are sent. uid is always the signed-in user's saved id, while the argument
		// goes out under fid. For example, viewing user 42 while signed in as 7 sends uid=7 and
		// fid=42.
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		gr.addParam("fid", fid);//查询别人的信息的时候，传别人的用户ID
		Log.d(Tag, "wsUserMessage");
		threadPool.execute(gr);
	}

	/**
	 * 用户好友动态
	 * 
	 * @param requestCode
	 * @param uid
	 * @param onResponse
	 */
	public void wsUserMyFriendDynamic(int requestCode, int uid,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserMyFriendDynamic");
		gr.setEntityClass(UserDynamicEntity.class);
		gr.setOnResponseListener(onResponse);
		// Unlike wsUserMessage, the uid here comes from the argument, not from UserCenter, so the
		// caller chooses whose friends' activity is fetched.
		gr.addParam("uid", uid);
		Log.d(Tag, "wsUserMyFriendDynamic");
		threadPool.execute(gr);
	}

	/**
	 * 注册
	 * 
	 * @param requestCode
	 * @param account
	 *            用户名
	 * @param password
	 *            密码明文
	 * @param onResponse
	 */
	public void wsUserReg(int requestCode, String account, String password,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserReg");
		gr.setEntityClass(UserLoginEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("account", account);
		gr.addParam("password", password);
		// Sends only account and password, with no position, unlike wsUserLogin.
		threadPool.execute(gr);
	}

	/**
	 * 评论
	 * 
	 * @param requestCode
	 * @param uid
	 * @param newsid
	 * @param newsTitle
	 * @param attribute
	 * @param comment
	 * @param onResponse
	 */
	public void wsUserNewsComment(int requestCode, int uid, int newsid,
			String newsTitle, String attribute, String comment,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserNewsComment");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		gr.addParam("newsid", newsid);
		gr.addParam("newsTitle", newsTitle);
		gr.addParam("attribute", attribute);
		// trim() strips leading and trailing whitespace, so "  nice \n" is sent as "nice". A null
		// comment throws NullPointerException on the caller's thread before anything is queued.
		gr.addParam("comment", comment.trim());
		threadPool.execute(gr);
	}

	/**
	 * 某新闻的评论信息
	 * 
	 * @param requestCode
	 * @param newsid
	 * @param attribute
	 * @param currPage
	 *            当前页
	 * @param onResponse
	 */
	public void wsUserNewsCommentList(int requestCode, int newsid,
			String attribute, int currPage, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserNewsCommentList");
		gr.setEntityClass(UserNewsCommentEntity.class);
		gr.setOnResponseListener(onResponse);
		// newsid, attribute and currPage are all required keys. attribute is sent with the id
		// here, as in wsUserNewsComment and wsUserNewsShare, so the same three values pin down one
		// item across those calls.
		gr.addParam("newsid", newsid);
		gr.addParam("attribute", attribute);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	public void wsUserNewsShare(int requestCode, int uid, int newsid,
			String newsTitle, String attribute, String imgurl, int imgid,
			OnRequestCallback onResponse) {

		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserNewsShare");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		gr.addParam("newsid", newsid);
		gr.addParam("newsTitle", newsTitle);
		gr.addParam("attribute", attribute);
		// Both imgurl and imgid are always added, so callers pass both even when sharing a single
		// image.
		gr.addParam("imgurl", imgurl);
		gr.addParam("imgid", imgid);
		threadPool.execute(gr);
	}

	/**
	 * 签名档
	 * 
	 * @param requestCode
	 * @param uid
	 * @param Signature
	 * @param onResponse
	 */
	public void wsUserSignature(int requestCode, int uid, String Signature,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserSignature");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		// The key is the capitalised "Signature", unlike the lowercase keys around it. Keys are
		// sent exactly as written, so changing the case changes the request.
		gr.addParam("Signature", Signature);
		threadPool.execute(gr);
	}

	/**
	 * 投诉/建议
	 * 
	 * @param requestCode
	 * @param uid
	 * @param content
	 * @param onResponse
	 */
	public void wsUserSugges(int requestCode, int uid, String content,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserSugges");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		// content is forwarded untrimmed, unlike the comment in wsUserNewsComment.
		gr.addParam("content", content);
		threadPool.execute(gr);
	}

	/**
	 * 关于我们
	 * 
	 * @param requestCode
	 * @param attribute
	 * @param onResponse
	 */
	public void wsSysFtpMessage(int requestCode, int attribute,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsSysFtpMessage");
		gr.setEntityClass(SysFtpMessageEntity.class);
		gr.setOnResponseListener(onResponse);
		// attribute is an int here, while wsNewsType sends a String under the same key.
		gr.addParam("attribute", attribute);
		threadPool.execute(gr);
	}

	/**
	 * 设置头像
	 * 
	 * @param requestCode
	 * @param uid
	 * @param headimg
	 * @param onResponse
	 */
	public void wsUserHeadImage(int requestCode, int uid, String headimg,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserHeadImage");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		// headimg is passed as a String, so the image itself must already be uploaded elsewhere.
		// Only its reference is sent with this call.
		gr.addParam("headimg", headimg);
		threadPool.execute(gr);
	}

	/**
	 * 首页模块选择
	 * 
	 * @param requestCode
	 * @param onResponse
	 */
	public void wsHomeModelSelect(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsHomeModelSelect");
		// Sends no parameters. The module ids in this reply are the mid values that wsUserRssModel
		// expects.
		gr.setEntityClass(HomeModelSelectEntity.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}

	/**
	 * 公告
	 * 
	 * @param requestCode
	 * @param uid
	 * @param currPage
	 *            当前页
	 * @param onResponse
	 */
	public void wsSysNotice(int requestCode, int uid, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsSysNotice");
		gr.setEntityClass(SysNoticeEntity.class);
		gr.setOnResponseListener(onResponse);
		// uid and currPage are both caller-supplied here, so notices for any user id can be
		// requested.
		gr.addParam("uid", uid);
		gr.addParam("currPage", currPage);
		Log.d(Tag, "wsSysNotice");
		threadPool.execute(gr);
	}

	/**
	 * 好友增加或删除
	 * 
	 * @param requestCode
	 * @param myid
	 *            我的id
	 * @param fid
	 *            好友id
	 * @param oper
	 *            操作1=增加，2=删除
	 * @param onResponse
	 */
	public void wsUserFriendsOper(int requestCode, int myid, int fid, int oper,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserFriendsOper");
		// Registers HomeModelSelectEntity as the reply type, not a friends-specific class. oper is
		// forwarded without checking that it is 1 or 2.
		gr.setEntityClass(HomeModelSelectEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("myid", myid);
		gr.addParam("fid", fid);
		gr.addParam("oper", oper);
		threadPool.execute(gr);
	}

	/**
	 * 商家图片上传
	 * 
	 * @param requestCode
	 * @param shopid
	 *            商家id
	 * @param uid
	 *            用户id
	 * @param imgUrl
	 *            地址
	 * @param comment
	 *            评论内容
	 * @param onResponse
	 */
	public void wsShopUploadPhoto(int requestCode, String shopid, int uid,
			String imgUrl, String comment, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopUploadPhoto");
		gr.setEntityClass(HomeModelSelectEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("shopid", shopid);
		// The uploader's uid comes from the argument here, whereas wsUserShopImageComment and
		// wsUserShopSign read it from UserCenter.
		gr.addParam("uid", uid);
		gr.addParam("imgUrl", imgUrl);
		gr.addParam("comment", comment);
		threadPool.execute(gr);
	}

	/**
	 * 用户本人动态
	 * 
	 * @param requestCode
	 * @param uid
	 * @param currPage
	 *            当前页
	 * @param onResponse
	 */
	public void wsUserDynamic(int requestCode, int uid, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserDynamic");
		// Registers UserDynamicEntity, the class wsUserMyFriendDynamic uses, and adds paging,
		// which that call lacks.
		gr.setEntityClass(UserDynamicEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 好友列表或未接受好友请求列表
	 * 
	 * @param requestCode
	 * @param uid
	 *            用户ID
	 * @param oper
	 *            类型 1=获取列表，2=获取请求
	 * @param currPage
	 * @param onResponse
	 */
	public void wsUserFriends(int requestCode, int uid, int oper, int currPage,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserFriends");
		gr.setEntityClass(UserFriendsEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		// oper picks between the friend list and pending requests and is sent unchecked. A value
		// outside 1 and 2 still goes out.
		gr.addParam("oper", oper);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 模块定制
	 * 
	 * @param requestCode
	 * @param mid
	 *            模块id 见/webservice.asmx/wsHomeModelSelect
	 * @param oper
	 *            索引从0开始
	 * @param onResponse
	 */
	public void wsUserRssModel(int requestCode, int mid, int oper,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserRssModel");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// No user id is sent here, only mid and oper.
		gr.addParam("mid", mid);
		gr.addParam("oper", oper);
		threadPool.execute(gr);
	}

	/**
	 * 附近的人
	 * 
	 * @param requestCode
	 * @param uid
	 *            用户id
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param range
	 *            范围类型 1=100, 2=500, 3=1000
	 * @param currPage
	 * @param onResponse
	 */
	public void wsUserRange(int requestCode, int uid, String lat, String lng,
			int range, int currPage, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserRange");
		gr.setEntityClass(UserDynamicEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		gr.addParam("lat", lat);
		gr.addParam("lng", lng);
		// range is one of the listed type codes, not a distance, and is forwarded unchecked. Lat
		// and lng are strings, as in wsUserLogin.
		gr.addParam("range", range);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 用户的商家(我签到过)
	 * 
	 * @param requestCode
	 * @param uid
	 *            用户ID
	 * @param onResponse
	 */
	public void wsShopType(int requestCode, String uid,
			OnRequestCallback onResponse) {
		// Same remote method as the int overload above, but this one sends the key "uid" and
		// registers UserDynamicEntity, so the two overloads expect different reply types.
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsShopType");
		gr.setEntityClass(UserDynamicEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		threadPool.execute(gr);
	}

	/**
	 * 动态评论
	 * 
	 * @param requestCode
	 * @param uid
	 *            用户id
	 * @param currPage
	 *            当前页
	 * @param onResponse
	 */
	public void wsUserShopImageCommentList(int requestCode, int uid,
			int currPage, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserShopImageCommentList");
		gr.setEntityClass(UserShopImageCommentListEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", uid);
		// The comments are selected by uid and currPage only, with no shop or image id.
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}

	/**
	 * 商家评论功能
	 * 
	 * @param requestCode
	 * @param shopid
	 *            商家ID
	 * @param imgid
	 *            图片ID
	 * @param fid
	 *            被评论用户ID
	 * @param comment
	 *            内容
	 * @param onResponse
	 */
	public void wsUserShopImageComment(int requestCode, int shopid, int imgid,
			int fid, String comment, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserShopImageComment");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// uid comes from UserCenter and fid from the argument, so the commenter and the user being
		// replied to are always separate values.
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		gr.addParam("shopid", shopid);
		gr.addParam("imgid", imgid);
		gr.addParam("comment", comment);
		gr.addParam("fid", fid);
		threadPool.execute(gr);
	}

	/**
	 * 在某商家签到
	 * 
	 * @param requestCode
	 * @param shopid
	 *            商家ID
	 * @param onResponse
	 */
	public void wsUserShopSign(int requestCode, String shopid,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserShopSign");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// The signing-in user is always the one saved in UserCenter. Callers cannot sign in on
		// behalf of another id.
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		gr.addParam("shopid", shopid);
		threadPool.execute(gr);
	}

	/**
	 * 点评商家
	 * 
	 * @param requestCode
	 * @param shopid
	 *            商家ID
	 * @param comment
	 *            点评内容
	 * @param star
	 *            星级 1-5
	 * @param onResponse
	 */
	public void wsUserShopComment(int requestCode, String shopid,
			String comment, int star, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserShopComment");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// 点评人取 UserCenter 中保存的用户
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		gr.addParam("shopid", shopid);
		gr.addParam("comment", comment);
		gr.addParam("star", star);
		threadPool.execute(gr);
	}

	/**
	 * 创建拍客宝贝
	 * 
	 * @param requestCode
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param imgUrl1
	 *            图1地址 filename[0]
	 * @param imgUrl2
	 *            图2地址 多图 多个用','分隔
	 * @param imgUrl3
	 *            图3地址 多图 多个用','分隔
	 * @param lat
	 * @param lng
	 * @param address
	 * @param onResponse
	 */
	public void wsPaiKeCreate(int requestCode, String title, String content,
			String imgUrl1, String imgUrl2, String imgUrl3, String lat,
			String lng, String address, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsPaiKeCreate");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// The author id is read from UserCenter, and all three image fields are always added,
		// whatever their value, so the caller decides how to fill the unused ones.
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		gr.addParam("title", title);
		gr.addParam("content", content);
		gr.addParam("imgUrl1", imgUrl1);
		gr.addParam("imgUrl2", imgUrl2);
		gr.addParam("imgUrl3", imgUrl3);
		gr.addParam("lat", lat);
		gr.addParam("lng", lng);
		gr.addParam("address", address);
		threadPool.execute(gr);
	}

	/**
	 * 发表拍客宝贝评论
	 * 
	 * @param requestCode
	 * @param progid
	 *            宝贝ID
	 * @param fid
	 *            被评论用户id
	 * @param comment
	 *            内容
	 * @param onResponse
	 */
	public void wsUserPaiKeComment(int requestCode, String progid, int fid,
			String comment, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserPaiKeComment");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("uid", UserCenter.getIns().getSavedUserId());
		// progid is a String here. The author again comes from UserCenter and the addressee from
		// fid.
		gr.addParam("progid", progid);
		gr.addParam("comment", comment);
		gr.addParam("fid", fid);
		threadPool.execute(gr);
	}

	// 测试
	public void wsReturnString() {
		// Sets neither a request code nor a listener, so nothing is reported back to any caller.
		GoRequest gr = GoRequestPool.get();
		gr.setMethod("wsReturnString");
		gr.setEntityClass(BaseEntity.class);

		threadPool.execute(gr);
	}

	/********************* 积分卡里面的接口***********************/
	
	/**
	 * 获取用户发现的会员卡
	 * @param uid
	 * @param currpage
	 */
	public void wsGetUserShopCard(int uid,int currpage,OnRequestCallback onResponse)
	{
		// Sets no request code, so the callback cannot tell this reply apart by code. Keys here
		// are capitalised ("Uid", "CurrPage"), unlike the lowercase keys elsewhere, and are sent
		// exactly as written.
		GoRequest gr = GoRequestPool.get();
		gr.setMethod("wsGetUserShopCard");
		gr.addParam("Uid", uid);
		gr.addParam("CurrPage", currpage);
		gr.setEntityClass(CardInfo.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}

	
	/**
	 * 获取店铺的会员卡
	 * @param shopID
	 */
	public void wsGetShopCardByID(String shopID,OnRequestCallback onResponse)
	{
		GoRequest gr = GoRequestPool.get();
		gr.setMethod("wsGetShopCardByID");
		// The key is "ShopID", distinct from the "shopid" used by the shop calls above.
		gr.addParam("ShopID", shopID);
		gr.setEntityClass(ShopCardInfo.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}
	
	/**
	 * 用户加入会员卡
	 * @param Uid用户ID
	 * @param ShopID店铺ID
	 * @param RealName真实姓名
	 * @param Sex性别
	 * @param Birthday生日
	 * @param Mobile手机
	 */
    public void wsAddUserShopCard(String Uid,String ShopID,String RealName ,String Sex,String Birthday,String Mobile,OnRequestCallback onResponse)
    {
    	GoRequest gr = GoRequestPool.get();
    	gr.setMethod("wsAddUserShopCard");
    	// Every field, including Uid, is a caller-supplied String. Nothing is taken from
    	// UserCenter, so the caller must pass the signed-in id.
    	gr.addParam("Uid", Uid);
    	gr.addParam("ShopID", ShopID);
    	gr.addParam("RealName", RealName);
    	gr.addParam("Sex", Sex);
    	gr.addParam("Birthday", Birthday);
    	gr.addParam("Mobile", Mobile);
		gr.setEntityClass(ShopCardInfo.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
    }
    
    
    /**
     * 获取烛影列表
     * @param currPage
     */
    public void wsGetDisCountNewsList(String currPage,OnRequestCallback onResponse)
    {
    	GoRequest gr = GoRequestPool.get();
    	gr.setMethod("wsGetDisCountNewsList");
    	// currPage is a String here, though most other paged calls take an int under the same key.
    	gr.addParam("currPage", currPage);
		gr.setEntityClass(ShenYY.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
    }
    
    /**
     * 删除用户的会员卡
     * @param Uid用户ID
     * @param CardID卡ID
     */
    public void wsDeleteUserShopCard(String Uid,String CardID,OnRequestCallback onResponse)
    {
    	GoRequest gr = GoRequestPool.get();
    	gr.setMethod("wsDeleteUserShopCard");
    	// Both ids come from the caller, and, as with the other card calls, no request code is
    	// set.
    	gr.addParam("Uid", Uid);
    	gr.addParam("CardID", CardID);
    	gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
    }
    
    /*拍客部分接口*/
    
    public void wsBoKeHome(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsBoKeHome");
		// Passes null as the entity class, as wsExcitingActivities also does, so no entity type is
		// registered for this reply.
		gr.setEntityClass(null);
		gr.setOnResponseListener(onResponse);

		threadPool.execute(gr);
	}
    
    
    public void wsTopBoKe(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsTopBoKe");
		// Registers PodcastAdvertEntity and sends no parameters.
		gr.setEntityClass(PodcastAdvertEntity.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}
    
    
    public void wsGetWeather(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		// Sends no parameters, so the reply does not depend on the user or location.
		gr.setMethod("wsGetWeather");
		gr.setEntityClass(WeatherListEntity.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}
    
    
    public void wsPodcastUpload(int requestCode, String uid, String title,
			String mobile, String content, String vodUrl,
			OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		// The Java name differs from the remote method: this sends "wsBoKeCreate". Its keys are
		// capitalised ("Uid", "Title", "VodUrl"), unlike wsAddBoKeComment's lowercase "uid".
		gr.setMethod("wsBoKeCreate");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("Uid", uid);
		gr.addParam("Title", title);
		gr.addParam("Mobile", mobile);
		gr.addParam("Content", content);
		gr.addParam("VodUrl", vodUrl);
		threadPool.execute(gr);
	}
    
    public void wsGetTidal(int requestCode, OnRequestCallback onResponse) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsGetTidal");
		// Registers TideListEntity and, like wsGetWeather, sends no parameters.
		gr.setEntityClass(TideListEntity.class);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}
    
    
    /**
     * Parameter order differs from most methods here: the callback comes before the query values.
     * Positional callers must follow this signature exactly.
     */
    public void wsBoKeList(int requestCode, OnRequestCallback onResponse,
			String type, int currPage) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsBoKeList");
		gr.setEntityClass(PodcastEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("Type", type);
		gr.addParam("currPage", currPage);
		threadPool.execute(gr);
	}
    
    
    public void wsAddBoKeComment(int requestCode, OnRequestCallback onResponse,
			String uid, String bokeid, String comment) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsAddBoKeComment");
		gr.setEntityClass(BaseEntity.class);
		gr.setOnResponseListener(onResponse);
		// uid is taken from the argument, not UserCenter, and all three values are Strings.
		gr.addParam("uid", uid);
		gr.addParam("bokeid", bokeid);
		gr.addParam("comment", comment);
		threadPool.execute(gr);
	}
    
    
    
    /**
	 * 赞操作
	 * 
	 * @param requestCode
	 * @param onResponse
	 * @param id
	 *            拍客宝贝id
	 */

	public void wsBoKeOnStep(int requestCode, OnRequestCallback onResponse,
			int id) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsBoKeOnStep");
		// Registers PodcastEntity, the class wsBoKeList uses, and sends the item id under the key
		// "id".
		gr.setEntityClass(PodcastEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("id", id);
		threadPool.execute(gr);
	}
	
	
	/**
	 * 获取评论列表
	 * 
	 * @param requestCode
	 * @param onResponse
	 * @param bokeid
	 *            拍客宝贝id
	 * @param currPage
	 */
	public void wsUserBokeCommentList(int requestCode,
			OnRequestCallback onResponse, String bokeid, String currPage) {
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsUserBokeCommentList");
		gr.setEntityClass(PodcastCommentEntity.class);
		gr.setOnResponseListener(onResponse);
		gr.addParam("bokeid", bokeid);
		// Both bokeid and currPage are Strings, so the page number is formatted by the caller.
		gr.addParam("currPage", currPage);

		threadPool.execute(gr);
	}
	
	
	//精彩活动
	/**
	 * 获取精彩活动数据
	 * 
	 * @param requestCode
	 * @param onResponse
	 */
	public void wsExcitingActivities(int requestCode, OnRequestCallback onResponse)
	{
		GoRequest gr = GoRequestPool.get();
		gr.setRequestCode(requestCode);
		gr.setMethod("wsExcitingActivities");
		// Like wsBoKeHome, it passes null as the entity class and sends no parameters.
		gr.setEntityClass(null);
		gr.setOnResponseListener(onResponse);
		threadPool.execute(gr);
	}
}
