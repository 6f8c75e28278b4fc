/*
 * List adapter that stripes rows by position, white on even rows and light gray on odd ones.
 */
package net.dravator.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TideAdapter extends PowerAdapter{

	public TideAdapter(Context context, int resource, int[] resId, Class<?> cla,String[] columnName) {
		super(context, resource, resId, cla,columnName);
		setViewBinder(viewBinder);
	}
	
	
	
	/**
	 * Field initializers run before the constructor body, so the binder already exists when
	 * setViewBinder is called.
	 */
	ViewBinder viewBinder = new ViewBinder() {

		@Override
		public boolean setViewValue(View parentview, View view, int position) {
			if(position %2 ==0){
			    parentview.setBackgroundColor(Color.parseColor("#FFFFFF"));
				
			}else{
				parentview.setBackgroundColor(Color.parseColor("#F2F2F2"));
			}
			return false;
		}
	};
}
