/*
 * One picture of a picture-news atlas (wsAtalsImage): image URL and its caption.
 */
package net.dravator.haining.net.entity;

public class AtlasImageEntity extends BaseEntity {
	private String status;
	private String ImgUrl;
	private String Content;// 图片说明

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
