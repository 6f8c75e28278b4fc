/*
 * Shows yes/no dialogs for a failed chat login or registration, using the context set by the last
 * getDialogUnits call. Each dialog's positive button runs the caller's callback and then dismisses
 * the dialog. The negative button has no listener, so it only closes the dialog. Both dialogs show
 * the same title and a message asking whether to log in again.
 */
package net.dravator.haining.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class OperErrorDialogUnits {
	static OperErrorDialogUnits errorDialogUnits = new OperErrorDialogUnits();
	static Context context = null;

	public static OperErrorDialogUnits getDialogUnits(Context mContext) {
		context = mContext;
		return errorDialogUnits;
	}

	public void loginError(final LoginErrorOper loginErrorOper) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("私信登录异常!是否重新登录?");
		builder.setPositiveButton("重新登录",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback runs before the dismiss, so it still executes if dismiss
						// throws.
						loginErrorOper.executeRepeatLogin();
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * Differs from loginError only in the callback its positive button runs.
	 */
	public void registerError(final RegisterErrorListener registerErrorListener) {
		AlertDialog.Builder registerbuilder = new AlertDialog.Builder(context);
		registerbuilder.setTitle("温馨提示");
		registerbuilder.setMessage("私信登录异常!是否重新登录?");
		registerbuilder.setPositiveButton("重新登录",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						registerErrorListener.executeRegisterError();
						dialog.dismiss();
					}
				});
		registerbuilder.setNegativeButton("取消", null);
		registerbuilder.create().show();
	}

	/**
	 * Implemented by callers that retry the login when the user confirms.
	 */
	public interface LoginErrorOper {
		void executeRepeatLogin();
	}

	public interface RegisterErrorListener {
		void executeRegisterError();
	}

}
