/*
 * Latest client version (wsSysCheckVersion): version code to compare with the installed one,
 * version name, what is new, and the download URL.
 */
package net.dravator.haining.net.entity;

public class CheckVersionEntity extends BaseEntity {
	private String status;
	private int VersionCode;// 版本号
	private String VersionName;// 版本名称
	private String Content;// 更新内容
	private String Url;// 下载地址

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
