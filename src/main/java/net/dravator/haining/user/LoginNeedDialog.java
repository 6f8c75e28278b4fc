/*
 * Dialog that asks the user to log in or register, with close, login and register image buttons.
 * Callers set the message and the two DialogInterface listeners before showing it. Any button
 * press dismisses the dialog first and then passes login or register presses to the matching
 * listener.
 */
package net.dravator.haining.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravator.haining.R;

/**
 * 期望登录的Dialog
 * 
 */
public class LoginNeedDialog extends Dialog implements
		View.OnClickListener {

	private ImageView ivClose;
	private ImageView ivLogin;
	private ImageView ivRegister;
	private TextView tvMessage;
	private CharSequence message;
	private DialogInterface.OnClickListener loginListener;
	private DialogInterface.OnClickListener registerListener;

	public LoginNeedDialog(Context context) {
		// Applies the User_dialog style.
		super(context, R.style.User_dialog);
	}

	public void setLoginListener(DialogInterface.OnClickListener loginListener) {
		this.loginListener = loginListener;
	}

	public void setRegisterListener(DialogInterface.OnClickListener registerListener) {
		this.registerListener = registerListener;
	}

	public void setMessage(CharSequence message) {
		// The stored copy is prefixed with two spaces; onCreate shows that stored value as it is.
		this.message = "  " + message;
		if (tvMessage != null) {
			tvMessage.setText(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_dialog);
		ivClose = (ImageView) findViewById(R.id.ivSetting);
		ivLogin = (ImageView) findViewById(R.id.ivLogin);
		ivRegister = (ImageView) findViewById(R.id.ivQrCode);
		tvMessage = (TextView) findViewById(R.id.tvMessage);

		ivClose.setOnClickListener(this);
		ivLogin.setOnClickListener(this);
		ivRegister.setOnClickListener(this);

		tvMessage.setText(message);
	}

	@Override
	public void onClick(View v) {
		// A failure to dismiss is caught and printed, so the listener is still called.
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		// The login listener receives which = 1 and the register listener which = 2; the close
		// button only triggers the dismiss above.
		case R.id.ivLogin:
			if (loginListener != null) {
				loginListener.onClick(this, 1);
			}
			break;
		case R.id.ivQrCode:
			if (registerListener != null) {
				registerListener.onClick(this, 2);
			}
			break;
		default:
			break;
		}
	}
}
