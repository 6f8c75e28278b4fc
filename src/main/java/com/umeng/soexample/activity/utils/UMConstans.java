package com.umeng.soexample.activity.utils;

/**
 * 存放了一些常量.
 */
public class UMConstans {
	/**
	 * 此处请填入您的友盟社会化组件DESCRIPTOR
	 */
	public static final String DESCRIPTION = "com.umeng.share";

}
