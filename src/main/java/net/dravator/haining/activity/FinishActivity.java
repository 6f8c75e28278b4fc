/*
 * Ends the app: launch exits the process outright, and the activity finishes as soon as it is
 * created.
 */
package net.dravator.haining.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FinishActivity extends Activity {
	public static void launch(Context context) {
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
