/*
 * One trend of a user (wsUserDynamic, wsUserRange, wsUserMyFriendDynamic). Attribute is the kind
 * (105001..105013); Pid/PName the shop, news or picture it is about, Fid/FNickName a followed user.
 */
package net.dravator.haining.net.entity;

/**
 * Bean for one user trend; which fields carry data depends on Attribute, and this class never
 * checks that the filled fields match the kind.
 */
public class UserDynamicEntity extends BaseEntity {
	private String status;
	/**
	 * Kept as an int, so an Attribute never set reads as 0, which lies outside the listed kinds.
	 */
	private int Attribute;// 动态类型
	private int Uid;
	private String NickName;
	private String Headimg;
	/**
	 * Pid, Fid and ImgId are ints, so a missing one reads as 0 and cannot be told apart from a
	 * sent 0.
	 */
	private int Pid;
	private String PName;
	private int Fid;
	private String FNickName;
	private int ImgId;
	private String ImgUrl;
	private String ShortUrl;
	/**
	 * An int here, while CommentListEntity keeps its Star as a String.
	 */
	private int Star;// 点评星级
	private String Comment;
	/**
	 * Kept as the String it was given, not parsed into a date, so sorting or comparing times needs
	 * parsing by the caller.
	 */
	private String Addtime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getAttribute() {
		return Attribute;
	}

	public void setAttribute(int attribute) {
		Attribute = attribute;
	}

	public int getUid() {
		return Uid;
	}

	public void setUid(int uid) {
		Uid = uid;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeadimg() {
		return Headimg;
	}

	public void setHeadimg(String headimg) {
		Headimg = headimg;
	}

	public int getPid() {
		return Pid;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String pName) {
		PName = pName;
	}

	public int getFid() {
		return Fid;
	}

	public void setFid(int fid) {
		Fid = fid;
	}

	public String getFNickName() {
		return FNickName;
	}

	public void setFNickName(String fNickName) {
		FNickName = fNickName;
	}

	public int getImgId() {
		return ImgId;
	}

	public void setImgId(int imgId) {
		ImgId = imgId;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getShortUrl() {
		return ShortUrl;
	}

	public void setShortUrl(String shortUrl) {
		ShortUrl = shortUrl;
	}

	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

}
