/*
 * Row of the friend list or of the friend requests (wsUserFriends): the other user's id and nick
 * name.
 */
package net.dravator.haining.net.entity;

public class UserFriendsEntity extends BaseEntity {
	private String status;
	private int id;
	private String NickName;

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

}
