/*
 * Splash screen that starts the app. onCreate goes full screen, calls GexinSdkInit.init,
 * sets up SOAP headers and asks the server for a start image sized by a screen-width code. The
 * returned URL goes to StartImageUnits, which downloads it in the background. Each onResume checks
 * airplane mode and network state; with a network it waits two seconds and then opens
 * AdvertisementActivity if a cached image exists, or otherwise the home screen. The image shown is
 * whatever is in the cache at that moment, which may be one from an earlier launch.
 */
package net.dravator.launch;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.XHApp;
import net.dravator.base.web.PhoneBaseInfo;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.StartImageEntity;
import net.dravator.push.GexinSdkInit;

public class LaunchActivity extends BaseActivity {
	
	private Data data;
	private Action action;
	StartImageUnits startImageUnits;
	
	
	ImageView imageView;
	String networkstatus = "";
	
	int alllength = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		
		GexinSdkInit.init(this);
		data = new Data(this);
		action = new Action();
		setContentView(R.layout.start_page_activity);
		// Header parameters are set before the first ServerAccess request below.
		NetConfig.initSoapHeaderParam(this);
		
		startImageUnits = StartImageUnits.getInstance(this);
		ServerAccess.getIns().wsStartImage(0, judgeResolution(),new OnRequestCallback()
		{
			@Override
			public void onResponse(int requestCode,  ArrayList<Object> list, String msg)
			{
				// Only the first entity is used; on an empty list or in onError the cached image
				// stays as it is.
				if(list.size()>0){
					StartImageEntity image= (StartImageEntity) list.get(0);
					startImageUnits.setImageUrl(image.getImgUrl());
				}
			}

			@Override
			public void onError(int requestCode, int errorCode,  String msg)
			{
			}
		});
	}
	
	/**
	 * Maps exact screen widths to codes 1 to 7, for example 720 to 7 and 1080 to 6; any other
	 * width, such as 600, gives 0.
	 */
	private int judgeResolution(){
		int resolution = 0;
		PhoneBaseInfo baseInfo = PhoneBaseInfo.getPhoneBaseInfo(this);
		int screenwidth = Integer.parseInt(baseInfo.getScreenWidth());
		if (240 == screenwidth ) {
			resolution = 1;
			return resolution;
		}
		if (320 == screenwidth ) {
			resolution = 2;
			return resolution;
		}
		if (480 == screenwidth ) {
			resolution = 3;
			return resolution;
		}
		if (540 == screenwidth ) {
			resolution = 4;
			return resolution;
		}
		if (640 == screenwidth ) {
			resolution = 5;
			return resolution;
		}
		if (1080 == screenwidth ) {
			resolution = 6;
			return resolution;
		}
		if (720 == screenwidth ) {
			resolution = 7;
			return resolution;
		}
		return resolution;		
	}
	
	/**
	 * 判断SD卡是否可用
	 */
    public boolean IsCanUseSdCard() {
     	boolean boo = false;
        try {
        	boo = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
         } catch (Exception e) {
              e.printStackTrace();
              return false;
         }
        return boo;
    } 
    /**
     * 3G/WiFi判断
     */
    @Override
    protected void onResume() {
    	// Runs on every resume, so coming back from the settings screen opened by setNetworkMethod
    	// checks the network again and can start the task.
    	if(isAirMode()){
    		show_msg("请不要在飞行模式下使用本软件."); 	
    	}else{ 
    		ConnectivityManager connectivitymanager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
    		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
    		if (networkinfo != null && networkinfo.isAvailable()) {
    			new InitDataAsyTask().execute();
    		} else {// 没有可用的网络
    			setNetworkMethod();
    		}
    	}
    	super.onResume();
    }

    public boolean isAirMode() {
		return Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
}
	/**
	 * 网络接入模式
	 */
	private void setNetworkMethod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must choose one of the two buttons.
		builder.setCancelable(false);
		builder.setTitle(net.dravator.base.R.string.appName).setMessage("您现在网络不可用,是否进行设置?")
				.setNegativeButton("设置", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// Above API 10 the general settings screen opens; older systems are sent
						// to the wireless settings component directly.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
							intent.setComponent(comp);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);
					}
				})
				.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cancelling the dialog closes the app: the application's own exit routine
						// runs, then the process is killed.
						XHApp.getInstance().exitApplicationFinish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show();
	}
    
    
    public void show_msg(String msg){
				new AlertDialog.Builder(this)
				.setTitle("提示:")
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
							DialogInterface dialog,
							int whichButton) { 
								// Confirming the airplane-mode message closes the splash without
								// moving on.
								finish();
							}
						}).show();
    }
    
	/**
	 * 等待启动页展示后跳转到广告页或主界面
	 *
	 */
	public class InitDataAsyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {			
			try {
				// The two-second wait runs off the main thread; onPostExecute then runs on the UI
				// thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			return "";			
		}
		
		@Override
		protected void onPostExecute(String result) { 
				Intent intent = new Intent();
				
				// An empty path means no jpg or png is in the cache directory.
				String imagepath = startImageUnits.getoldPath();
				//如果还有一张本地广告图,则直接去跳转到广告界面
				if (!TextUtils.isEmpty(imagepath)) {
					intent.putExtra("imagepath",imagepath);
					intent.setClass(LaunchActivity.this, AdvertisementActivity.class);	
					startActivity(intent);
				} else {//如果没有广告图直接进入主界面
					action.ignoredAdvertisement(LaunchActivity.this);
				}		
				// The splash is finished in both branches, so back from the next screen does not
				// return here.
				finish();
			super.onPostExecute(result);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back kills the whole process, even during the two-second wait, instead of just
			// closing this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
