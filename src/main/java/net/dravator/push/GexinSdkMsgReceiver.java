/*
 * Receives broadcasts from the push SDK and branches on the "action" extra. Action 10001 carries a
 * payload: if the user has not turned pushes off, the bytes become a string, PushAction parses it
 * asynchronously, and its listener posts a status-bar notification that opens SkipToActivity with
 * the message's id, hasProg and attribute, then adds the message to the push cache and opens
 * PushContentActivity with the list. Action 10002 carries the client id, which is passed to
 * ServerAccess. Helpers are cached in fields, so they live only as long as this receiver instance.
 */
package net.dravator.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import net.dravator.application.UIApplication;
import net.dravator.base.R;
import net.dravator.haining.net.ServerAccess;
import net.dravator.push.action.BaseAction;
import net.dravator.push.action.PushAction;

/**
 * 个推信息接收者
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {
	private NotificationManager notificationManager;
	private PushAcceptMsg pushAcceptMsg;
	private PushAction pushAction;
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		mContext = context;
		switch (bundle.getInt("action")) {
		// 透传消息
		case 10001:
			if(pushAcceptMsg == null){
				pushAcceptMsg = new PushAcceptMsg();
			}
			if(notificationManager == null){
				notificationManager = NotificationManagerUnits.getInstance(context);
			}
			if(pushAcceptMsg.isAcceptMsg(context)){
				// 获取透传（reveice）数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decoded with the platform default charset.
					String data = new String(payload);
					if (!TextUtils.isEmpty(data)) {
						Log.v("PUSH", data);
						// One PushAction is reused per receiver instance; later payloads replace
						// its data through setPushData instead of building a new action.
						if(pushAction == null){
							pushAction = new PushAction(mContext, data);
						}else{
							pushAction.setPushData(data);
						}
						pushAction.setTaskListener(new BaseAction.TaskListener() {
							
							@Override
							public void onPreExecute() {}
							
							@Override
							public void onPostExecute() {
								// getData holds the parsed result; null means there is nothing to
								// show, so no notification is posted.
								Object object = pushAction.getData();
								if(object != null){
									PushEntity pushEntity = (PushEntity)object;
									if(pushEntity != null){
										// 在通知栏显示
										notification(pushEntity, mContext);
										// 加入推送列表并弹出列表界面
										UIApplication.getInstance().getPushCache().addPush(pushEntity);
										Intent listIntent = new Intent(mContext, PushContentActivity.class);
										listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(listIntent);
									}
								}
							}
						});
						pushAction.execute(true);
					}
				}
			}
			break;
		// 获取到clientid
		case 10002:
			String cid = bundle.getString("clientid");
			// Forwards the client id assigned by the push SDK to the server.
			ServerAccess.getIns().wsUpdateClientId(cid);
			System.out.println();
			break;
		default:
			break;
		}
	}

	/**
	 * 在通知栏显示
	 * 
	 * @param stPush
	 * @param context
	 */
	private void notification(PushEntity stPush, Context context) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					"net.dravator.push.SkipToActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			// Request code 0 is used when the id is empty, so all such notifications share one
			// slot and FLAG_UPDATE_CURRENT overwrites the extras of the earlier one.
			int requestCode = 0;
			// PendingIntent的PendingIntent.getActivity的第二参数需要具备唯一性
			if (!TextUtils.isEmpty(stPush.getId())) {
				// Requires a numeric id; e.g. "12" gives request code 12, while a non-numeric id
				// makes parseInt throw NumberFormatException.
				requestCode = Integer.parseInt(stPush.getId());
			}
			
			intent.putExtra("push", true);
			
			intent.putExtra("id", stPush.getId());
			
			intent.putExtra("hasProg", stPush.getHasProg());
			
			intent.putExtra("attribute", stPush.getAttribute());

			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notify = new Notification();
			notify.icon = R.drawable.ic_launcher;
			// 这里定义了点击ＮＯＴＩＣＥ之后ＮＯＴＩＣＥ　自动消失。
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.defaults = Notification.DEFAULT_SOUND;
			notify.contentIntent = pendingIntent;
			// The push alert becomes the title and the body text is empty.
			notify.setLatestEventInfo(context, stPush.getAlert(), "", pendingIntent);
			// The request code doubles as the notification id, so a later push with the same id
			// replaces the earlier notification.
			notificationManager.notify(requestCode, notify);
	}

}
