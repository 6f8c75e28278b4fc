/*
 * A comment on a news article (wsUserNewsCommentList), rows of info_comments_list_item.
 */
package net.dravator.haining.net.entity;

/**
 * Bean for one news comment; addtime and comment are lower-case fields, unlike most entities here,
 * but their accessors are still getAddtime and getComment.
 */
public class UserNewsCommentEntity extends BaseEntity {
	private String status;
	private String NickName;
	/**
	 * The time is stored as a String and returned unchanged; no date parsing happens here.
	 */
	private String addtime;
	private String comment;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
