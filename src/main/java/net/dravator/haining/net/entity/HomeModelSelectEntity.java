/*
 * A module the user can add to the home grid (wsHomeModelSelect): id, name and icon.
 */
package net.dravator.haining.net.entity;

public class HomeModelSelectEntity extends BaseEntity {
	private String status;
	private int id;
	private String name;
	private String imgUrl;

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
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
