/*
 * Row of the system notice list (wsSysNotice): title, content and time, shown by MsgCenterActivity.
 */
package net.dravator.haining.net.entity;

public class SysNoticeEntity extends BaseEntity {
	private String status;
	private String Title;
	private String Content;
	private String Addtime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getAddtime() {
		return Addtime;
	}

	public void setAddtime(String addtime) {
		Addtime = addtime;
	}

}
