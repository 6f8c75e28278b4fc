/*
 * A discount news item (wsGetDisCountNewsList). IsTop "1" puts it in the slides, New "1" shows
 * the new badge.
 */
package com.dravator.haining.shengyouyou;

import net.dravator.haining.net.entity.BaseEntity;

/**
 * Plain holder with no logic; every value, the prices and flags included, is kept as a String, so
 * callers compare flags as text and must parse prices before any arithmetic.
 */
public class ShenYY extends BaseEntity {
	private String status;
	private String id;
	private String Title;
	private String SubTitle;
	private String ImgUrl;
	private String Pricing;// 优惠价
	private String ListPrice;// 原价
	/**
	 * Compared as text, so a null here is the caller's to handle: "1".equals(getIsTop()) is false
	 * on null, while getIsTop().equals("1") would throw.
	 */
	private String IsTop;// 1 = 置顶
	private String New;// 1 = 新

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

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getPricing() {
		return Pricing;
	}

	public void setPricing(String pricing) {
		Pricing = pricing;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getIsTop() {
		return IsTop;
	}

	public void setIsTop(String isTop) {
		IsTop = isTop;
	}

	public String getNew() {
		return New;
	}

	/**
	 * The parameter is named _new because new is a Java keyword; the field New differs from it
	 * only in case.
	 */
	public void setNew(String _new) {
		New = _new;
	}

}
