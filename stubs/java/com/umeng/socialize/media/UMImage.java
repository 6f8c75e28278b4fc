/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage: a share image from a
 * drawable resource, with a title.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private Context context;
	private int resId;
	private String title;

	public UMImage(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
