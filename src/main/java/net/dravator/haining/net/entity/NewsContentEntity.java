/*
 * A news article (wsNewsContent): page URL, share link and comment count.
 */
package net.dravator.haining.net.entity;

/**
 * Bean for one news article; the capitalised fields (Title, NewsUrl, ShortUrl, Comment) are
 * reached only through the camel-case accessors below, which are the names any mapping code must
 * use.
 */
public class NewsContentEntity extends BaseEntity {
	private String status;
	private int id;
	private String Title;
	private String NewsUrl;
	private String ShortUrl;
	/**
	 * The count is an int here, while NewsListEntity keeps its count as a String.
	 */
	private int Comment;// 评论数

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

	public String getNewsUrl() {
		return NewsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	public String getShortUrl() {
		return ShortUrl;
	}

	public void setShortUrl(String shortUrl) {
		ShortUrl = shortUrl;
	}

	public int getComment() {
		return Comment;
	}

	public void setComment(int comment) {
		Comment = comment;
	}

}
