/*
 * Row of the picture-news list (wsAtlasList): an atlas, its title and cover picture. No screen reads it yet.
 */
package net.dravator.haining.net.entity;

public class AtlasListEntity extends BaseEntity {
	private String status;
	private int id;
	private String Title;
	private String ImgUrl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

}
