/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.MKSuggestionResult: only a type in
 * MKSearchListener; the stand-in search never produces one.
 */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
