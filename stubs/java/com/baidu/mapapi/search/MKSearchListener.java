/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.MKSearchListener: the search result
 * callbacks, called on the main thread (only onGetAddrResult is ever called by the stand-in).
 */
package com.baidu.mapapi.search;

public interface MKSearchListener {

	public void onGetPoiResult(MKPoiResult res, int type, int error);

	public void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	public void onGetAddrResult(MKAddrInfo res, int error);

	public void onGetBusDetailResult(MKBusLineResult result, int iError);

	public void onGetSuggestionResult(MKSuggestionResult res, int error);

	public void onGetPoiDetailSearchResult(int type, int iError);
}
