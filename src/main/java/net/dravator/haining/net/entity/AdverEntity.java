/*
 * Home advertisement slide (wsAdver): title, image and link; IsOut 2 opens the link in the
 * browser, anything else in the in-app web view.
 */
package net.dravator.haining.net.entity;

public class AdverEntity extends BaseEntity {
	private String status;
	private String Title;
	private String ImgUrl;
	private String WebUrl;
	private int IsOut;// 2 = 外部浏览器打开

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getWebUrl() {
		return WebUrl;
	}

	public void setWebUrl(String webUrl) {
		WebUrl = webUrl;
	}

	public int getIsOut() {
		return IsOut;
	}

	public void setIsOut(int isOut) {
		IsOut = isOut;
	}

}
