/*
 * Splash image (wsStartImage): the image URL for the screen size.
 */
package net.dravator.haining.net.entity;

public class StartImageEntity extends BaseEntity {
	private String status;
	private String ImgUrl;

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

}
