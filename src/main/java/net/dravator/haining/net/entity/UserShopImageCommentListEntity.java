/*
 * Row of the comments on my photos (wsUserShopImageCommentList): the commenter's nick name, the
 * comment and its time, shown by MsgCenterActivity.
 */
package net.dravator.haining.net.entity;

public class UserShopImageCommentListEntity extends BaseEntity {
	private String status;
	private String NickName;
	private String Comment;
	private String Addtime;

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

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

}
