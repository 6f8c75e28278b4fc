/*
 * Hooks a pull-to-refresh view exposes: pre and onRefreshComplete.
 */
package net.dravator.base.widgets;

public interface PullRefreshInterface {

	void pre();

	void onRefreshComplete();
}
