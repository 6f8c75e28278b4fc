/*
 * One chat message read from friend_chat_tab_msg: text, image or audio by type ("0"/"1"/"2"),
 * from_or_to 0 incoming, 1 outgoing.
 */
package net.dravator.haining.chat;

/**
 * Only content, sendtime, type and from_or_to have getters; send_user_id, imageUrl, audioUrl and
 * videolength can be set but cannot be read back through this class.
 */
public class PrivateNoteEntity {
	private String send_user_id;
	private String content;
	private String imageUrl;
	private String audioUrl;
	private int videolength;
	private String sendtime;
	/**
	 * type is a String, so compare it with equals and not ==.
	 */
	private String type;
	/**
	 * An entity whose from_or_to is never set reads as 0.
	 */
	private int from_or_to;

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setVideolength(int videolength) {
		this.videolength = videolength;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFrom_or_to() {
		return from_or_to;
	}

	public void setFrom_or_to(int from_or_to) {
		this.from_or_to = from_or_to;
	}

}
