/*
 * A home grid module (wsHomePage); the fields are also the columns of home_menu_tab.
 */
package net.dravator.haining.net.entity;

/**
 * Plain bean for one home grid module; every field is set and read only through its accessors, and
 * a field never set keeps its Java default, null for the strings and 0 for id and isOuter.
 */
public class HomePageEntity extends BaseEntity {
	private String attribute;// 模块类型，如 101001
	private int id;
	private String imgUrl;
	/**
	 * isOuter is stored as the int it was given; nothing in this class checks its value or ties it
	 * to outerPath.
	 */
	private int isOuter;
	private String name;
	private String outerPath;// 外部链接 (101011)
	private String status;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsOuter() {
		return isOuter;
	}

	public void setIsOuter(int isOuter) {
		this.isOuter = isOuter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOuterPath() {
		return outerPath;
	}

	public void setOuterPath(String outerPath) {
		this.outerPath = outerPath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
