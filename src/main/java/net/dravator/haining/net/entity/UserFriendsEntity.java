/*
 * Row of the friend list (wsUserFriends). No screen reads it yet; only the status is kept.
 */
package net.dravator.haining.net.entity;

public class UserFriendsEntity extends BaseEntity {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
