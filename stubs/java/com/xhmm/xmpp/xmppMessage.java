/*
 * Stand-in for the chat library's com.xhmm.xmpp.xmppMessage: one incoming chat message (sender
 * uid, text or media URL, and its type: 0 text, 1 audio, 3 image).
 */
package com.xhmm.xmpp;

public class xmppMessage {

	private String account;
	private String data;
	private int iType;

	public xmppMessage(String account, String data, int iType) {
		this.account = account;
		this.data = data;
		this.iType = iType;
	}

	public String getAccount() {
		return account;
	}

	public String getData() {
		return data;
	}

	public int getiType() {
		return iType;
	}
}
