/*
 * Replaces the content of a type "1" message with the picture label and that of a type "2" message
 * with the voice label, and returns any other content unchanged.
 */
package net.dravator.haining.chat;

public class ContentTypeUnits {

	public static String getAfterString(String type, String content) {
		if ("1".equals(type)) {
			content = "图片";
		} else if ("2".equals(type)) {
			content = "语音";
		}
		return content;
	}
}
