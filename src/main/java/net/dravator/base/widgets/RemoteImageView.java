/*
 * ImageView that shows an image from a URL, loaded in the background through AsyncLoadListUnits.
 */
package net.dravator.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.dravator.base.widgets.advertisement.AsyncLoadListUnits;

public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置网络图片地址；空地址时保留当前图片
	 */
	public void setImageUrl(String url) {
		AsyncLoadListUnits.getAsyncLoadListUnits(getContext()).loadRemoteImage(url, this);
	}

}
