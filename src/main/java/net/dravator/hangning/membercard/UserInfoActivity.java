/*
 * Shows a member card form with name, phone, birthday and sex, prefilled from values a previous
 * successful submit saved in the preferences returned by Settings.getPreferences(). Focusing the
 * birthday field opens a date picker that writes the date and then moves focus to the phone field.
 * The radio group listener keeps strsex in step with the chosen button. Submit runs check(), which
 * validates the fields, stores all four values together, and reports success or failure with a
 * toast.
 */
package net.dravator.hangning.membercard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.Calendar;

import net.dravator.base.utils.Settings;
import net.dravator.haining.R;

public class UserInfoActivity extends Activity {
	
	private Context mContext;
	private final static String Tag = "UserInfoActivity";
	private EditText username;
	private RadioGroup sex;
	private RadioButton sex0;
	private EditText birthday;
	private EditText number;
	private Button submit;

	private String strusername = "";
	private String strnumber = "";
	private String strbirthday = "";
	/**
	 * Starts as "1" so the sex value is never empty even if no radio button is changed.
	 */
	private String strsex = "1";
	
	private String shopId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be_member_form_activity);
		mContext = this;
		// With no extras the id is the empty string; with extras that lack the key,
		// Bundle.getString gives null.
		shopId = null != getIntent().getExtras()?
				getIntent().getExtras().getString("shopid"):"";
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
		//点击表单输入生日
		birthday = (EditText)findViewById(R.id.member_info_form_input_borth);		
		// The listener fires on both gaining and losing focus, so only the gaining case opens the
		// picker.
		birthday.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(Tag, "onFocusChange");
				if (hasFocus) {
					Log.d(Tag, "hasFocus");
				}
				if (hasFocus) {	
					Calendar calendar = Calendar.getInstance();	
					DatePickerDialog datepicker = 
						new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
	
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1, and nothing is
							// zero-padded: year 2013, month index 4, day 30 gives "2013-5-30".
							birthday.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth));
							// Moving focus away means a later tap on the birthday field is a new
							// focus change, which opens the picker again.
							number.requestFocus();
						}	
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));				
					
					datepicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Runs on every dismissal, including a tap outside the dialog, so
							// focus always leaves the birthday field.
							number.requestFocus();
						}
					});
						
					datepicker.setCanceledOnTouchOutside(true);
					datepicker.show();		
					Log.d(Tag, "showDataPicker");
				}   
			}			
		});
		
		username = (EditText)findViewById(R.id.member_info_form_input_name);
		number = (EditText)findViewById(R.id.member_info_form_input_phone);
		sex = (RadioGroup)findViewById(R.id.member_info_form_input_sex);
		sex0 = (RadioButton)findViewById(R.id.member_info_form_input_sex_0);
		
		submit = (Button)findViewById(R.id.member_info_form_submit);	
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// On false, check() has already shown its own reason, so the user sees that
				// message and then the general failure toast.
				if (check()) {	
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}				
		});
	
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.member_info_form_input_sex_1:
					strsex = "1";
					break;
				case R.id.member_info_form_input_sex_0:
					strsex = "0";
					break;
				default:
					break;
				}
			}
		});
		getUserInfo();
	}
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		// The birthday key serves as the marker for a saved record, since check() writes all four
		// keys in the same step; any other missing key falls back to "".
		if (Settings.getPreferences().contains("cardBirthday")) {
			birthday.setText(Settings.getPreferences().getString( "cardBirthday", ""));
			username.setText(Settings.getPreferences().getString( "cardName", ""));
			number.setText(Settings.getPreferences().getString( "cardNumber", ""));
			if (Settings.getPreferences().getString( "cardSex", "1").equals("0")) {
				sex0.setChecked(true);
			}
		}
	}
	/**
	 * 检查用户信息
	 */
	public boolean check(){
		// Only the save branch returns true; every validation failure falls through to the false
		// returned at the end.
		strusername = username.getText().toString();
		strnumber = number.getText().toString();
		strbirthday = birthday.getText().toString();
		// strsex is not read from the UI here; it holds whatever the radio listener last set.
		if (TextUtils.isEmpty(strusername) || TextUtils.isEmpty(strnumber) 
				|| TextUtils.isEmpty(strbirthday) || TextUtils.isEmpty(strsex)) {
			Toast.makeText(mContext, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}else if (strnumber.length() != 11) {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
		else if (strbirthday.split("-").length != 3) {
			Toast.makeText(mContext, "请输入正确日期格式 如 ： 2013-05-30 ", Toast.LENGTH_SHORT).show();
		}else {		
			String[] unit = strbirthday.split("-");
			if (unit[0].length() != 4 || Integer.valueOf(unit[1]) > 12 
					|| Integer.valueOf(unit[1]) == 0 
					|| Integer.valueOf(unit[2]) > 31 || Integer.valueOf(unit[2]) == 0) {
				Toast.makeText(mContext, "请输入正确日期格式 如 ： 2013-05-30 ", Toast.LENGTH_SHORT).show();
			}else {
				// Each key gets its own edit and synchronous commit, so the four writes are
				// separate.
				Settings.getPreferences().edit().putString("cardBirthday", strbirthday).commit();
				Settings.getPreferences().edit().putString("cardName", strusername).commit();
				Settings.getPreferences().edit().putString("cardNumber", strnumber).commit();
				Settings.getPreferences().edit().putString("cardSex", strsex).commit();
				return true;
			}
		}
		return false;
	}
}
