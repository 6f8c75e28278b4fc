/*
 * Holds the fields of one podcast record, all as Strings with plain getters and setters. The main
 * list and the advert slides supply values such as the URL, id, comment count and short URL that
 * are passed to the detail screen.
 */
package com.dravator.podcast;

public class PodcastEntity {
	private String ID;

	private String Title;

	private String ImgUrl;
	
	private String PlayTime;
	
	private String HttpUrl;
	
	private String status;
	
	private String OnStep;
	
	/**
	 * The comment value is kept as text. PodcastDetailActivity parses the count it receives as an
	 * integer before raising it.
	 */
	private String Comment;
	
	/**
	 * The short URL is the link used when the podcast is shared.
	 */
	private String shortUrl;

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

	public String getPlayTime() {
		return PlayTime;
	}

	public void setPlayTime(String playTime) {
		PlayTime = playTime;
	}

	public String getHttpUrl() {
		return HttpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		HttpUrl = httpUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOnStep() {
		return OnStep;
	}

	public void setOnStep(String onStep) {
		OnStep = onStep;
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
