/*
 * A row of a news list page (wsNewsList).
 */
package net.dravator.haining.net.entity;

/**
 * Bean for one news list row; only id is numeric, every other field is a String, and an id never
 * set reads as 0.
 */
public class NewsListEntity extends BaseEntity {
	private String status;
	private int id;
	private String Title;
	private String Subtitle;
	private String ImgUrl;
	/**
	 * Held as a String, unlike the int count in NewsContentEntity, so code that adds or compares
	 * counts must parse it and handle null or non-numeric text.
	 */
	private String Comment;// 评论数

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

	public String getSubtitle() {
		return Subtitle;
	}

	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

}
