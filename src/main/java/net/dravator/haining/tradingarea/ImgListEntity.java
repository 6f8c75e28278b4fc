/*
 * A shop photo inside DetailIntroEntity's ImgList.
 */
package net.dravator.haining.tradingarea;

public class ImgListEntity {
	private String ImgUrl;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
