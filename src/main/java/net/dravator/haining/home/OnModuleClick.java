/*
 * Callback through which the grid hands a tapped, filled slot to its host.
 */
package net.dravator.haining.home;

public interface OnModuleClick {

	public void onModuleClick(HomeModuleEntity item);
}
