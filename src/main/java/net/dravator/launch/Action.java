/*
 * Sends the user from a launch screen to HomeActivity with a zoom transition and finishes the
 * calling activity.
 */
package net.dravator.launch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dravator.haining.R;
import net.dravator.haining.home.HomeActivity;

public class Action implements View.OnClickListener{
	
	public Action(){
		
	}
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Jump to the index page
	 *
	 */
	public void ignoredAdvertisement(Activity context)
	{
		goToIndex(context);
	}
	public void goToIndex(Activity context)
	{
		Intent intent = new Intent();
		intent.setClass(context, HomeActivity.class);
		context.startActivity(intent);

		// The transition must be set straight after startActivity, and finishing removes the
		// launch screen from the back stack.
		context.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		context.finish();		
	}

}
