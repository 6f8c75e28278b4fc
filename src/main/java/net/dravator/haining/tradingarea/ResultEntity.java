/*
 * Reply of wsUserShopError: status "Success" when the report was taken.
 */
package net.dravator.haining.tradingarea;

public class ResultEntity {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
