/*
 * Weather list adapter that loads row images by URL and stripes rows white and light gray by
 * position parity.
 */
package net.dravator.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import net.dravator.base.widgets.RemoteImageView;

/**
 * 天气预报的适配器
 */
public class WeatherListAdapter extends PowerAdapter {


	/**
	 * Both callbacks are fields, initialized before this body runs, so neither is null when
	 * registered.
	 */
	public WeatherListAdapter(Context context, int resource, int[] resId, Class<?> cla,String[] columnName) {
		super(context, resource, resId, cla,columnName);
		setAdapterLoadNetWorkImgCallBack(adapterLoadNetWorkImgCallBack);
		setViewBinder(viewBinder);
	}
	
	IAdapterLoadNetWorkImgCallBack adapterLoadNetWorkImgCallBack = new IAdapterLoadNetWorkImgCallBack() {
		
		@Override
		public void loadImgCallBack(String imagePath, ImageView imageView,
				int position) {
			// Only a RemoteImageView can load from a URL; other image views are left as they are.
			if(imageView instanceof RemoteImageView){
				RemoteImageView remoteImageView = (RemoteImageView) imageView;
				remoteImageView.setImageUrl(imagePath);
			}
			
		}
	};
	
	ViewBinder viewBinder = new ViewBinder() {

		@Override
		public boolean setViewValue(View parentview, View view, int position) {
			// Position 0 is white, 1 is gray, and 2 is white again.
			if(position %2 ==0){
			    parentview.setBackgroundColor(Color.parseColor("#FFFFFF"));
				
			}else{
				parentview.setBackgroundColor(Color.parseColor("#F2F2F2"));
			}
			return false;
		}
	};
}
