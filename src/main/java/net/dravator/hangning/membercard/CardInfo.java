/*
 * A member card the user holds (wsGetUserShopCard). TypeID 109001..109006 picks the card background.
 */
package net.dravator.hangning.membercard;

import java.io.Serializable;

import net.dravator.haining.net.entity.BaseEntity;

/**
 * Holds one card's fields as plain strings with getters and setters, and does no checks or
 * conversion. TypeID stays text, so a caller comparing it with the 109001 to 109006 range must
 * parse it first. Being Serializable lets a card travel in an Intent extra or a Bundle.
 */
public class CardInfo extends BaseEntity implements Serializable {
	/**
	 * This class's own status field, read and written by the getStatus and setStatus here.
	 */
	private String status;
	/**
	 * Fields keep their capitalised names, and each setter assigns its parameter unchanged.
	 */
	private String Cid;// 卡号
	private String ShopID;
	private String ShopName;
	private String Addr;
	private String TypeID;
	private String CardImgUrl;
	private String MemberInfo;// 会员优惠
	private String MemberMemo;// 使用说明
	private String RealName;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCid() {
		return Cid;
	}

	public void setCid(String cid) {
		Cid = cid;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getCardImgUrl() {
		return CardImgUrl;
	}

	public void setCardImgUrl(String cardImgUrl) {
		CardImgUrl = cardImgUrl;
	}

	public String getMemberInfo() {
		return MemberInfo;
	}

	public void setMemberInfo(String memberInfo) {
		MemberInfo = memberInfo;
	}

	public String getMemberMemo() {
		return MemberMemo;
	}

	public void setMemberMemo(String memberMemo) {
		MemberMemo = memberMemo;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

}
