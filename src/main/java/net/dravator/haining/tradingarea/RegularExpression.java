/*
 * Input checks by regular expression for the nearby-offers forms.
 */
package net.dravator.haining.tradingarea;

import java.util.regex.Pattern;

public class RegularExpression {

	/**
	 * 电话号码: 11 位手机号, 或带区号的固定电话(如 0573-87654321)
	 */
	public static boolean checkMobile(String mobile) {
		return Pattern.matches("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}", mobile);
	}
}
