/*
 * One slide of the ad slider: title, image URL and the caller's own object behind it.
 */
package net.dravator.base.widgets.advertisement;

public class AdImgSlideEntity {

	private String advTitle;
	private String imgUrl;
	private Object obj;

	public String getAdvTitle() {
		return advTitle;
	}

	public void setAdvTitle(String advTitle) {
		this.advTitle = advTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

}
