/*
 * Collects a member's name, phone, birthday and sex and submits a card application for the shop id
 * passed in. initView makes the birthday field open a date picker when it gains focus, pre-fills
 * the form from saved preferences through getUserInfo, and tracks the chosen sex in strsex. On
 * submit, check copies the fields into the str fields, validates them and, the first time, saves
 * them to preferences. Only then is wsAddUserShopCard called with the saved user id. A response
 * opens MemberCardActivity with CLEAR_TOP.
 */
package net.dravator.hangning.membercard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.Calendar;

import net.dravator.base.utils.Settings;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.user.UserCenter;

public class BeMemberFormActivity extends Activity {
	private static final String Tag = "BeMemberFormActivity";
	private EditText birthday;
	private Context mContext;
	private EditText username;
	private EditText number;
	private RadioGroup sex;
	private RadioButton sex0;
	private Button submit;
	private String strusername = "";
	private String strnumber = "";
	private String strbirthday = "";
	/**
	 * Starts as "1" and is changed only by the radio group listener.
	 */
	private String strsex = "1";
	private String shopId = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be_member_form_activity);
		mContext = this;
		// Without extras the shop id is empty; the key read here is "shopid".
		shopId = getIntent().getExtras()!=null?getIntent().getExtras().getString("shopid"):"";
		initView();
		
	}
	private void initView() {
		AQuery aq = new AQuery(this);
		
		aq.id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		birthday = (EditText) findViewById(R.id.member_info_form_input_borth);
		// The picker opens on focus rather than on click; both callbacks below move focus to the
		// phone field, so a later tap on the birthday field refocuses it and opens the picker
		// again.
		birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(Tag, "onFocusChange");
				if (hasFocus) {
					Log.d(Tag, "hasFocus");
				}
				if (hasFocus){
					Calendar calendar = Calendar.getInstance();
					// The picker starts at today's date.
					DatePickerDialog datepicker = new DatePickerDialog(mContext,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									// monthOfYear is zero-based, hence the +1; there is no zero
									// padding, e.g. 1990, index 4, day 7 gives "1990-5-7", which
									// check accepts.
									birthday.setText(String.valueOf(year) + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
									number.requestFocus();
								}
							}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
					datepicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface arg0) {
							number.requestFocus();
						}
					});
					
					datepicker.setCanceledOnTouchOutside(true);
					datepicker.show();
					Log.d(Tag, "showDataPicker");
				}
					

			}
		});
		username = (EditText) findViewById(R.id.member_info_form_input_name);
		number = (EditText) findViewById(R.id.member_info_form_input_phone);
		sex = (RadioGroup) findViewById(R.id.member_info_form_input_sex);
		sex0 = (RadioButton) findViewById(R.id.member_info_form_input_sex_0);
		submit = (Button) findViewById(R.id.member_info_form_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (check()) {
					// The str fields sent here were set by check just above.
					ServerAccess.getIns().wsAddUserShopCard(String.valueOf(UserCenter.getIns().getSavedUserId()), shopId, strusername, strsex, strbirthday, strnumber, new OnRequestCallback() {
						
						@Override
						public void onResponse(int requestCode,
								ArrayList<Object> resultCallback, String errorInfo) {
							Intent intent = new Intent(mContext,MemberCardActivity.class);
							// If a MemberCardActivity is already in the back stack, the activities
							// above it are finished and it comes to the top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
							
						}
						
						@Override
						public void onError(int requestCode, int errorCode,
								String errorInfo) {
							
						}
					});
				}
				
			}
		});
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the sex code sent to the server: "1" or "0".
				switch (checkedId) {
				case R.id.member_info_form_input_sex_1:
					
					strsex = "1";
					break;
				case R.id.member_info_form_input_sex_0 :
					strsex = "0";
					
				default:
					break;
				}
			}
		});
		getUserInfo();
		
	}
	private void getUserInfo() {
		// The presence of cardBirthday is taken to mean all four values were saved together by
		// check; a missing sex reads as "1".
		if (Settings.getPreferences().contains("cardBirthday")) {
			birthday.setText(Settings.getPreferences().getString("cardBirthday", ""));
			username.setText(Settings.getPreferences().getString("cardName", ""));
			number.setText(Settings.getPreferences().getString("cardNumber", ""));
			if(Settings.getPreferences().getString("cardSex", "1").equals("0")){
				sex0.setChecked(true);
			}
		}
	}
	/**
	 * Tests run in order and only the first failure is shown as a toast; returns true only when
	 * every test passes.
	 */
	public boolean check() {
		strusername = username.getText().toString();
		strnumber = number.getText().toString();
		strbirthday = birthday.getText().toString();
		
		if (TextUtils.isEmpty(strusername)||
				TextUtils.isEmpty(strnumber)||
				TextUtils.isEmpty(strbirthday)||
				TextUtils.isEmpty(strsex) 
				) {
			Toast.makeText(mContext, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}else if (strnumber.length()!=11) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if (strbirthday.split("-").length!=3) {
			Toast.makeText(mContext, "请输入正确日期格式 如 ： 2013-05-30 ", Toast.LENGTH_SHORT).show();
		}else{
			String [] str = strbirthday.split("-");
			boolean wrongDate;
			try {
				// Year must be four characters, month 1 to 12 and day 1 to 31 with no per-month
				// limit, so "2013-02-31" passes; a non-numeric part throws and counts as wrong.
				wrongDate = str[0].length()!=4 || Integer.valueOf(str[1])>12
						|| Integer.valueOf(str[1])==0 
						|| Integer.valueOf(str[2])>31 
						|| Integer.valueOf(str[2])==0;
			} catch (NumberFormatException e) {
				wrongDate = true;
			}
			if (wrongDate) {
				Toast.makeText(mContext, "请输入正确日期格式 如 ： 2013-05-30 ", Toast.LENGTH_SHORT).show();
			}else{
				// Values are saved only when none exist yet, so the first valid entry keeps
				// pre-filling the form; later edits are sent but not stored.
				if (!Settings.getPreferences().contains("cardBirthday")) {
					Settings.getPreferences().edit().putString("cardBirthday", strbirthday).commit();
					Settings.getPreferences().edit().putString("cardName", strusername).commit();
					Settings.getPreferences().edit().putString("cardNumber", strnumber).commit();
					Settings.getPreferences().edit().putString("cardSex", strsex).commit();
				}
				return true;
			}
		}
		
		return false;
		
	}
}
