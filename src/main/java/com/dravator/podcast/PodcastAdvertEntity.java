/*
 * A podcast advert slide (wsTopBoKe); the keys are those of PodcastEntity.
 */
package com.dravator.podcast;

import net.dravator.haining.net.entity.BaseEntity;

/**
 * Holds plain Strings with no checks or conversion; every field starts as null until its setter is
 * called.
 */
public class PodcastAdvertEntity extends BaseEntity {
	private String status;
	/**
	 * ID keeps its upper-case spelling, so its accessors are getID and setID, unlike ShenYY's
	 * getId.
	 */
	private String ID;
	private String Title;
	private String ImgUrl;
	/**
	 * HttpUrl and shortUrl are two separate links held side by side; nothing here derives one from
	 * the other or picks between them.
	 */
	private String HttpUrl;
	private String Comment;
	private String shortUrl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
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

	public String getHttpUrl() {
		return HttpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		HttpUrl = httpUrl;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

}
