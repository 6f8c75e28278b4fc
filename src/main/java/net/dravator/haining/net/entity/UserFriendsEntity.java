/*
 * Row of the friend list or of the friend requests (wsUserFriends): the other user's id, nick name,
 * head image and signature.
 */
package net.dravator.haining.net.entity;

public class UserFriendsEntity extends BaseEntity {
	private String status;
	private int id;
	private String NickName;
	private String HeadImg;
	private String Signature;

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

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

}
