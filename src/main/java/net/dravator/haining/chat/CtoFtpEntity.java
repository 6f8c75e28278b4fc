/*
 * FTP account for chat files, kept in the "ctoftp" preferences.
 */
package net.dravator.haining.chat;

public class CtoFtpEntity {
	private String FtpUrl;
	private String FtpPort;
	private String Account;
	private String Password;

	public String getFtpUrl() {
		return FtpUrl;
	}

	public void setFtpUrl(String ftpUrl) {
		FtpUrl = ftpUrl;
	}

	public String getFtpPort() {
		return FtpPort;
	}

	public void setFtpPort(String ftpPort) {
		FtpPort = ftpPort;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

}
