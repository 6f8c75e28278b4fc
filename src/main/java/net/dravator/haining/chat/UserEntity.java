/*
 * A chat friend to put in the conversation list: id, name, signature and photo.
 */
package net.dravator.haining.chat;

public class UserEntity {
	private String u_id = "";
	private String u_name = "";
	private String u_signature = "";
	private String u_photo = "";

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_signature() {
		return u_signature;
	}

	public void setU_signature(String u_signature) {
		this.u_signature = u_signature;
	}

	public String getU_photo() {
		return u_photo;
	}

	public void setU_photo(String u_photo) {
		this.u_photo = u_photo;
	}

}
