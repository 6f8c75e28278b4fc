/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage: a share image; only its
 * title is kept (the share's subject).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String title;

	public UMImage(Context context, int resId) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
