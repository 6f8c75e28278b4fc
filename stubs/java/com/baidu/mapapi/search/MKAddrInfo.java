/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.MKAddrInfo: the result of a reverse
 * geocode.
 */
package com.baidu.mapapi.search;

public class MKAddrInfo {

	/** 地址 */
	public String strAddr;
}
