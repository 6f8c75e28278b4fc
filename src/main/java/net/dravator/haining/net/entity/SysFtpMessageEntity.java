/*
 * FTP account for one upload kind (wsSysFtpMessage); FtpPath is the base folder, ending in "/".
 */
package net.dravator.haining.net.entity;

/**
 * Bean for FTP connection settings; every field is a String, the port included, so code that opens
 * a connection must convert FtpPort to a number itself and handle text that is not one.
 */
public class SysFtpMessageEntity extends BaseEntity {
	private String status;
	private String FtpUrl;
	private String FtpPort;
	private String Account;
	/**
	 * Kept and returned exactly as set; the class does no encoding of its own.
	 */
	private String Password;
	private String FtpPath;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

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

	public String getFtpPath() {
		return FtpPath;
	}

	public void setFtpPath(String ftpPath) {
		FtpPath = ftpPath;
	}

}
