/*
 * A visitor who signed in at a shop, inside DetailIntroEntity's AttentionList.
 */
package net.dravator.haining.tradingarea;

public class AttentionListEntity {
	private String HeadImg;
	private String NickName;

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

}
