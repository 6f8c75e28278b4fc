/*
 * Holds one conversation-list entry: partner id, nickname, last message, creation time, head image
 * URL and an edit flag. Every field starts non-null. ChatDataBaseDao fills and reads all of them
 * except editflag from friend_chat_tab columns.
 */
package net.dravator.haining.chat;

public class ChatListUserEntity {
	private String u_id = "";
	private String u_name =  "";
	private String last_msg = "";
	private String crate_time = "";
	/**
	 * Defaults to "0". ChatDataBaseDao never writes this field to the table or reads it back, so
	 * its value exists only in memory.
	 */
	private String editflag = "0";
	private String head_url =  "";

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	/**
	 * @return the u_id
	 */
	public String getU_id() {
		return u_id;
	}

	/**
	 * @param u_id
	 *            the u_id to set
	 */
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	/**
	 * @return the u_name
	 */
	public String getU_name() {
		return u_name;
	}

	/**
	 * @param u_name
	 *            the u_name to set
	 */
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	/**
	 * @return the last_msg
	 */
	public String getLast_msg() {
		return last_msg;
	}

	/**
	 * @param last_msg
	 *            the last_msg to set
	 */
	public void setLast_msg(String last_msg) {
		this.last_msg = last_msg;
	}

	/**
	 * @return the crate_time
	 */
	public String getCrate_time() {
		return crate_time;
	}

	/**
	 * @param crate_time
	 *            the crate_time to set
	 */
	public void setCrate_time(String crate_time) {
		this.crate_time = crate_time;
	}

	public String getEditflag() {
		return editflag;
	}

	public void setEditflag(String editflag) {
		this.editflag = editflag;
	}

}
