/*
 * Shop detail (wsShopMessage), also what the local favourites store. CommentList, ImgList and
 * AttentionList come as JSON text {"data":[...]}; getAttentionList parses the visitors.
 */
package net.dravator.haining.net.entity;

import java.util.List;

import net.dravator.haining.net.JsonParse;
import net.dravator.haining.tradingarea.AttentionListEntity;

/**
 * The parsed reply for one shop, read in full through the getters below.
 */
public class DetailIntroEntity extends BaseEntity {
	/**
	 * status is declared again here because the parser fills only fields the class declares;
	 * getStatus overrides the base one and reads this field.
	 */
	private String status;
	private String id;
	private String Name;
	private String Addr;
	private String Star;// 星级，如 "3.5"
	private String Phone;
	private String ImgUrl;
	private String ShortUrl;
	/**
	 * Comment and ImgCount are ints, while Attention is kept as text.
	 */
	private int Comment;// 评论数
	private String CommentDefault;// 无评论时的提示
	/**
	 * Raw JSON text; nothing in this class parses it, unlike AttentionList.
	 */
	private String CommentList;
	private int ImgCount;// 图片数
	private String ImgList;
	private String Attention;// 签到人数
	/**
	 * There is a setter but no raw getter; the value is read only through the parsed
	 * getAttentionList.
	 */
	private String AttentionList;
	private String IsMember;// 1 = 商家有会员卡
	/**
	 * Lat and Lng are kept as strings and must be parsed before any numeric use.
	 */
	private String Lat;
	private String Lng;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String star) {
		Star = star;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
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

	public int getComment() {
		return Comment;
	}

	public void setComment(int comment) {
		Comment = comment;
	}

	public String getCommentDefault() {
		return CommentDefault;
	}

	public void setCommentDefault(String commentDefault) {
		CommentDefault = commentDefault;
	}

	public String getCommentList() {
		return CommentList;
	}

	public void setCommentList(String commentList) {
		CommentList = commentList;
	}

	public int getImgCount() {
		return ImgCount;
	}

	public void setImgCount(int imgCount) {
		ImgCount = imgCount;
	}

	public String getImgList() {
		return ImgList;
	}

	public void setImgList(String imgList) {
		ImgList = imgList;
	}

	public String getAttention() {
		return Attention;
	}

	public void setAttention(String attention) {
		Attention = attention;
	}

	public void setAttentionList(String attentionList) {
		AttentionList = attentionList;
	}

	public String getIsMember() {
		return IsMember;
	}

	public void setIsMember(String isMember) {
		IsMember = isMember;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	/**
	 * 签到用户列表 (AttentionListEntity)，AttentionList 为空时返回 null
	 */
	public List<Object> getAttentionList() {
		// Nothing is cached: each call parses AttentionList again and returns a new list of
		// AttentionListEntity built from its data array.
		return JsonParse.getJsonParse().parseWebDataToList("data", AttentionList, AttentionListEntity.class);
	}

}
