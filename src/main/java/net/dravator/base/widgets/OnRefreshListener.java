/*
 * Callback that receives the view whose refresh was triggered.
 */
package net.dravator.base.widgets;

public interface OnRefreshListener {

    void onRefresh(PullRefreshInterface refreshView);
}
