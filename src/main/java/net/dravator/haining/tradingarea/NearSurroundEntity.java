/*
 * A shop type of the nearby-offers grid (wsShopTypeDefault).
 */
package net.dravator.haining.tradingarea;

public class NearSurroundEntity {
	private String id;
	private String Name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
