/*
 * Text helpers: formatName gives a file's name without folders and extension, so a saved image
 * and its URL give the same name.
 */
package net.dravator.base.utils;

public class TextUtil {

	/**
	 * 取路径或URL最后一段，去掉扩展名，如 "http://a/b/start1.jpg" -> "start1"
	 */
	public static String formatName(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot != -1) {
			name = name.substring(0, dot);
		}
		return name;
	}

}
