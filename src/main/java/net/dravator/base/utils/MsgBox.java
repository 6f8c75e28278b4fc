/*
 * Alert dialogs: a one-button message (static alert) and a 确定 / 取消 confirm dialog built with
 * setMessage and the two listeners; the 取消 button is shown only when a negative listener is set.
 */
package net.dravator.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MsgBox {

	private String message;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	public static void alert(String msg, Context context) {
		alert(msg, context, null);
	}

	/**
	 * 只有一个确定按钮的提示框，按下后执行 listener
	 */
	public static void alert(String msg, Context context, DialogInterface.OnClickListener listener) {
		MsgBox box = new MsgBox();
		box.setMessage(msg);
		box.setPositiveListener(listener);
		box.show(context);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public void show(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定", positiveListener);
		if (negativeListener != null) {
			builder.setNegativeButton("取消", negativeListener);
		}
		builder.show();
	}

}
