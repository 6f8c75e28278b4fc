/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.SinaShareContent: the text and
 * image meant for Sina Weibo.
 */
package com.umeng.socialize.media;

public class SinaShareContent {

	private UMImage image;
	private String shareContent;

	public SinaShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
