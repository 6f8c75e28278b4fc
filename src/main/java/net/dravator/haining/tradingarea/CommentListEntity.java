/*
 * A shop comment inside DetailIntroEntity's CommentList.
 */
package net.dravator.haining.tradingarea;

/**
 * Bean for one shop comment; it does not extend BaseEntity, so it has no status field, and Star is
 * a String rather than an int.
 */
public class CommentListEntity {
	private String HeadImg;
	/**
	 * Spelled with a lower-case n, so its accessors are getNickname and setNickname, not
	 * getNickName as in AttentionListEntity.
	 */
	private String Nickname;
	private String Comment;
	private String Star;

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getStar() {
		return Star;
	}

	public void setStar(String star) {
		Star = star;
	}

}
