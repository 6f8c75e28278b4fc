/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.SinaShareContent: the text and
 * image meant for Sina Weibo; the system share chooser does not use them.
 */
package com.umeng.socialize.media;

public class SinaShareContent {

	public SinaShareContent(UMImage image) {
	}

	public void setShareContent(String shareContent) {
	}
}
