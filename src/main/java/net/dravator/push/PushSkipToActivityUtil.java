/*
 * Routes a tap on a push notification. skipToActivity reads the starting activity's intent: with
 * the "push" extra set it takes the detail route, otherwise it opens LaunchActivity. Either way
 * the calling activity finishes. currentActivity returns the component name of the top activity in
 * the front task.
 */
package net.dravator.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.dravator.haining.info.news.NewsContentActivity;
import net.dravator.launch.LaunchActivity;

public class PushSkipToActivityUtil {

	public static String currentActivity(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		// Stays empty when no running task info is returned.
		String topActivityName = "";
		if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
			topActivityName = (runningTaskInfos.get(0).topActivity).toString();
		}
		return topActivityName;
	}

	/**
	 * 从推送列表进入，进行页面跳转
	 * 
	 * @param context
	 */
	public static void skipToActivity(Context context) {
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		Activity currentActivity = (Activity) context;
		Intent intent = currentActivity.getIntent();
		Boolean push = intent.getBooleanExtra("push", false);
		if(push){
			skipToPushContentPage(context, intent);
		}else{
			Intent skipIntent = new Intent();// 跳转页面
			skipIntent.setClass(context, LaunchActivity.class);
			context.startActivity(skipIntent);
			currentActivity.finish();
		}
	}
	
	/**
	 * 从其他事件点击通知栏跳转数据详情页
	 * @param context
	 * @param intent
	 */
	public static void skipToPushContentPage(Context context,Intent intent){
		Intent subIntent = new Intent();
		String id = intent.getStringExtra("id");
		String hasProg = intent.getStringExtra("hasProg");
		String attribute = intent.getStringExtra("attribute");
		// Id "0" or hasProg "0" falls back to the launch screen. E.g. id "57" with hasProg "1"
		// opens NewsContentActivity as type 4 with that id and attribute. A missing id or hasProg
		// extra is null and makes equals throw.
		if(id.equals("0") || hasProg.equals("0")){
			subIntent.setClass(context, LaunchActivity.class);
		}else{
			subIntent.putExtra("id", id + "");
			subIntent.putExtra("push", true);
			subIntent.putExtra("type", 4);
			subIntent.putExtra("title", "详情");
			subIntent.putExtra("attribute", attribute);
			subIntent.setClass(context, NewsContentActivity.class);
		}
		context.startActivity(subIntent);
		((Activity) context).finish();
	}
}
