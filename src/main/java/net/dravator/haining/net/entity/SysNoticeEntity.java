/*
 * Row of the system notice list (wsSysNotice). No screen reads it yet; only the status is kept.
 */
package net.dravator.haining.net.entity;

public class SysNoticeEntity extends BaseEntity {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
