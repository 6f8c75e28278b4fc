/*
 * Checks of user input in forms.
 */
package net.dravator.haining.utils;

import java.util.regex.Pattern;

public class CheckInfo {

	/**
	 * 手机号码: 1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("1[3-9]\\d{9}", mobiles);
	}
}
