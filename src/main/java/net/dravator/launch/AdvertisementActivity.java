/*
 * Full-screen ad shown after the splash: it displays the cached image whose path LaunchActivity
 * passes as the "imagepath" extra, then after the delay from Data.getAdvertisementDelay() lets
 * Action open the home screen and finish this activity.
 */
package net.dravator.launch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import net.dravator.base.utils.LocalMemory;
import net.dravator.haining.R;

public class AdvertisementActivity  extends Activity{
	
	private Action controller;
	private Data model;
	
	ImageView imageView;
	
	String imagepath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Init controller and model
		model = new Data(this);
		controller = new Action();
		setContentView(R.layout.welcome_layout);
		
		initWidget();
	}
	
	public void initWidget(){
		imageView = (ImageView)findViewById(R.id.ivWelcome);
		// LocalMemory turns the cached file path from the intent into a bitmap.
		imageView.setImageBitmap(LocalMemory.getLocalMemory().getBitmap(getIntent().getStringExtra("imagepath")));
		Handler handler = new Handler();
		// postDelayed takes milliseconds; this screen has no skip button, so it stays for the full
		// delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				controller.goToIndex(AdvertisementActivity.this);
			}
		}, model.getAdvertisementDelay());
	}
	
	
	
}
