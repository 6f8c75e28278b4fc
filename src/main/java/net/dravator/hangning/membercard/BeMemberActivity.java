/*
 * Shows one shop's membership card offer and lets the user go on to apply for it. onCreate binds
 * the views, reads the shop id from the launching intent, then asks ServerAccess for that shop's
 * card. A non-empty result fills the texts and loads the card image through refreshView; an empty
 * result or an error shows a dialog that closes the screen. The image callback re-encodes the
 * downloaded bitmap and decodes it again with a sample size from getSample, which also shrinks two
 * texts on narrow screens. The apply button passes shopId on to BeMemberFormActivity.
 */
package net.dravator.hangning.membercard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.dravator.base.web.PhoneBaseInfo;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;

public class BeMemberActivity extends Activity {
	private static final String Tag = "BeMemberActivity";
	private TextView shopName;
	private TextView shopAddr;
	private TextView cardInfo;
	private TextView cardMark;
	private Button beVip;
	private ImageView cardImage;
	private ShopCardInfo shopcardinfo;
	/**
	 * Holds "0" only until getIntentData replaces it from the intent extras, which happens before
	 * the request is sent.
	 */
	private String shopId = "0";
	
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be_member_activity);
		// Order matters: the views must be bound before the request, because its response writes
		// to them through refreshView.
		findView();
		getIntentData();
		getWebDataByShopId();
	}



	private void findView() {
		AQuery aq = new AQuery(this);
		aq.id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		aq.id(R.id.be_member_activity_card_iamge).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopName = (TextView) findViewById(R.id.be_member_activity_shopname);
		shopAddr = (TextView) findViewById(R.id.be_member_activity_shopaddr);
		cardInfo = (TextView) findViewById(R.id.be_member_activity_pecent);
		cardMark = (TextView) findViewById(R.id.be_member_activity_tip);
		beVip = (Button) findViewById(R.id.be_member_activity_bevip);
		beVip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BeMemberActivity.this,BeMemberFormActivity.class);
				Bundle data = new Bundle();
				data.putString("shopid", shopId);
				intent.putExtras(data);
				startActivity(intent);
				
			}
		});
	}
	private void getWebDataByShopId() {
		Log.d(Tag, "请求商家的id为 ： " + shopId );
		ServerAccess.getIns().wsGetShopCardByID(shopId, new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode,
					ArrayList<Object> resultCallback, String errorInfo) {
				// Only the first element of a non-empty list is used, and it is cast to
				// ShopCardInfo.
				if (resultCallback!=null && resultCallback.size()>0) {
					Log.d(Tag, "获取到数据");
					shopcardinfo = (ShopCardInfo) resultCallback.get(0);
					refreshView();
				}else{
					Log.d(Tag, "获取不到数据");
					notVipShop();
				}
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				Log.d(Tag, "onError获取不到数据");

				notVipShop();
			}
		});
	}
	/**
	 * Used for both an empty result and an error; the dialog's only button finishes this activity.
	 */
	private void notVipShop() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("该商家未注册会员卡");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		}).show();
		
	}
	
	private void getIntentData() {
		// Reads the key "shopId", while this screen forwards the id to the form under "shopid".
		Bundle bundle = getIntent().getExtras();
		shopId = bundle.getString("shopId");
		
	}
	
	private void refreshView(){
		AQuery aq = new AQuery(this);
		// Both the memory and file caches are off, so every visit downloads the image again; the
		// callback replaces the default image handling.
		aq.id(R.id.be_member_activity_card_iamge).image(shopcardinfo.getCardImgUrl(),false,false,0,
							0,
							new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				// Screen width comes back as a string and is parsed here; getSample also resizes
				// the shop texts.
				int screenWidth = Integer.parseInt(PhoneBaseInfo.getPhoneBaseInfo(BeMemberActivity.this).getScreenWidth());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = getSample(screenWidth);
				Log.d(Tag, "   screenWidth  :  " + screenWidth);
				// bitmap转为byte数组
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect; decoding the bytes with
				// inSampleSize 2 halves each side, e.g. 600x380 becomes 300x190.
				bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
				// 资源转换的byte数组进行二次裁剪
				Bitmap bitmap = BitmapFactory.decodeByteArray(baos
						.toByteArray(), 0, baos.toByteArray().length, options);
				Drawable da = new BitmapDrawable(getResources(), bitmap);
				
				Log.d(Tag, da.getIntrinsicHeight() + "   H:W   "
						+ da.getIntrinsicWidth() + "   ###   "
						+ da.getMinimumWidth() + "MW : MH "
						+ da.getMinimumHeight() + "  url : "
						+ url);
				
				
				// Set as the background rather than the image source, so it is stretched to the
				// view's bounds.
				iv.setBackgroundDrawable(da);
			}
		});
		// The texts are filled at once, before the image download finishes.
		shopName.setText(shopcardinfo.getName());
		shopAddr.setText(shopcardinfo.getAddr());
		cardInfo.setText(shopcardinfo.getMemberInfo());
		cardMark.setText(shopcardinfo.getMemberMemo());
		
	}
	
	// Small screens get a half-size card image and smaller shop texts
	public int getSample(int width) {
		// Example: width 480 gives 2 and smaller texts; width 720 gives 1 and leaves the texts
		// alone.
		int sampleSize = 1;
		if (width <= 480) {
			AQuery aq = new AQuery(this);
			sampleSize = 2;
			aq.id(R.id.be_member_activity_shopname).textSize(12);
			aq.id(R.id.be_member_activity_shopaddr).textSize(9);
		}
		return sampleSize;
	}
}
