/*
 * Receives broadcasts but takes no action on any intent it is given.
 */
package net.dravator.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
