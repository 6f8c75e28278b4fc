/*
 * Fixed chat server connection settings and default FTP credentials, which CtoFtpUnit falls back
 * to when nothing is saved; interface fields are implicitly public static final.
 */
package net.dravator.haining.chat;

public interface ChatOrRoomConfig {
	String privateChatServerIp = "203.0.113.10";
	int privateChatServerPort = 8888;
	String jpjcServerIp = "203.0.113.10";
	String USERNAME = "ftp_user";
	String PASSWORD = "YOUR_FTP_PASSWORD";
	String password = "YOUR_PASSWORD";
	int FTP_PORT = 8651;
}
