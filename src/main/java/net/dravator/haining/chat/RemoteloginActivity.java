/*
 * Shows a dialog that cannot be cancelled, saying the user may be logged in elsewhere, both when
 * the activity is created and each time a new intent arrives while it runs. Confirming clears the
 * saved email and password, sends a "touser" broadcast with attribute "cancellation", and finishes
 * the activity.
 */
package net.dravator.haining.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class RemoteloginActivity extends Activity {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the one that first
		// started the activity.
		setIntent(intent);
		alert();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		alert();
	}

	public void alert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("温馨提示");

		builder.setMessage("用户异常,可能在另一个地方登录!");

		// The back key and outside taps cannot close the dialog, so the button is the only way
		// out.
		builder.setCancelable(false);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						OperDiffUnits.getOperDiffUnits(RemoteloginActivity.this).clearUserinfo();
						// The broadcast is sent after the credentials are cleared, so any receiver
						// already finds them gone.
						Intent intentcancellation = new Intent("touser");
						intentcancellation.putExtra("attribute", "cancellation");
						sendBroadcast(intentcancellation);
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						RemoteloginActivity.this.finish();
					}
				});

		builder.create().show();
	}

}
