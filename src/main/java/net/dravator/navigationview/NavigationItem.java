/*
 * One entry of the category bar: the title shown and the object (e.g. a category entity) it stands for.
 */
package net.dravator.navigationview;

public class NavigationItem {

	private String title;
	private Object obj;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
