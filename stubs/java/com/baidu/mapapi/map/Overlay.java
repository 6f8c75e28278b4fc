/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: base type of what MapView's
 * overlay list holds.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
