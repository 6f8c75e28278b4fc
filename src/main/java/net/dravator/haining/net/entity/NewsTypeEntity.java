/*
 * A news category (wsNewsType) for the category bar.
 */
package net.dravator.haining.net.entity;

/**
 * Bean for one news category: an int id, its Name and the status; an id never set reads as 0.
 */
public class NewsTypeEntity extends BaseEntity {
	private String status;
	private int id;
	private String Name;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
