/*
 * Row of the topic list (wsThemeList). No screen reads it yet; only the status is kept.
 */
package net.dravator.haining.net.entity;

public class ThemeListEntity extends BaseEntity {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
