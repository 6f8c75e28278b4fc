/*
 * A shop's member card offer (wsGetShopCardByID, wsAddUserShopCard).
 */
package net.dravator.hangning.membercard;

import net.dravator.haining.net.entity.BaseEntity;

/**
 * Plain string holder for one shop's card offer, with a getter and setter per field and no checks
 * or conversion.
 */
public class ShopCardInfo extends BaseEntity {
	/**
	 * Set and read only through the accessors below; nothing here interprets its value.
	 */
	private String status;
	/**
	 * Holds the shop's name, which CardInfo keeps in ShopName.
	 */
	private String Name;
	private String Addr;
	private String CardImgUrl;
	private String MemberInfo;// 会员优惠
	private String MemberMemo;// 使用说明

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

}
