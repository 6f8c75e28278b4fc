/*
 * A pushed message (payload {"data":[...]}): id and attribute of what it opens, hasProg, the alert
 * text for the notification and the send time.
 */
package net.dravator.push;

public class PushEntity {
	private String id;
	private String attribute;
	private String hasProg;
	private String alert;
	private String sendTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getHasProg() {
		return hasProg;
	}

	public void setHasProg(String hasProg) {
		this.hasProg = hasProg;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

}
