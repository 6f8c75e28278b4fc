/*
 * Row of a topic's programme list (wsThemeProgram). No screen reads it yet; only the status is kept.
 */
package net.dravator.haining.net.entity;

public class ThemeProgramEntity extends BaseEntity {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
