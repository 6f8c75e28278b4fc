/*
 * Row of a topic's programme list (wsThemeProgram): an article of the topic (id opens it). No screen reads it yet.
 */
package net.dravator.haining.net.entity;

public class ThemeProgramEntity extends BaseEntity {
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
