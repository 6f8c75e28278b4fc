/*
 * Reply of the web-service calls that only report a status ("Success", "success", "Failure",
 * "DataIsNull"); base class of the reply entities. JsonParse fills declared fields only, so a
 * subclass declares its own status.
 */
package net.dravator.haining.net.entity;

public class BaseEntity {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
