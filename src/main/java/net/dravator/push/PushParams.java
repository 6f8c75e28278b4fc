/*
 * String constants for column codes and hasProg values carried in push data. The hasProg value "0"
 * (HASPROG_ONE) is the one PushSkipToActivityUtil checks: it sends the user to LaunchActivity
 * instead of a detail page, while other values lead to the detail page.
 */
package net.dravator.push;

/**
 * 常量类
 */
public interface PushParams {
	
	/**
	 * 其他栏目
	 */
	public final static String OTHER_ONE = "200001";
	
	/**
	 * 图表栏目的稿件列表
	 */
	public final static String CHARTS_LIST_WLHR = "200002";
	
	/**
	 * 图表栏目的稿件列表
	 */
	public final static String CHARTS_LIST_YYFS = "200013";
	
	/**
	 * 专题
	 */
	public final static String SPECIALSUBJECT = "200003";
	
	/**
	 * 组图
	 */
	public final static String ATLAS = "200004";
	
	/**
	 * 今日热点
	 */
	public final static String TODAYHOT = "200005";
	
	/**
	 * 新闻栏目一
	 */
	public final static String NEWS_ONE = "200006";
	
	/**
	 * 新闻栏目二
	 */
	public final static String NEWS_TWO = "200007";
	
	/**
	 * 二次元
	 */
	public final static String MYSITETYPE = "200008";
	
	/**
	 * 本地热榜
	 */
	public final static String LOCALNEWS = "200010";
	
	/**
	 * 个推推送
	 */
	public final static String HASPROG_ONE = "0";
	public final static String HASPROG_TWO = "1";
	public final static String HASPROG_THREE = "2";

	
}
