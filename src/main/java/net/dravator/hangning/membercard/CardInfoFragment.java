/*
 * Shows one held membership card from the CardInfo given to its constructor, which also keeps it in
 * the fragment's arguments so that a fragment recreated by the system has it. onCreateView inflates
 * the layout, fills the shop and holder texts, and makes the card image open the shop's page
 * through ShopInfoActivity.launch. The image is loaded by the same re-decode path as
 * BeMemberActivity, with getSample choosing the sampling and shrinking texts on narrow screens.
 * The title back button forwards to the host activity's onBackPressed.
 */
package net.dravator.hangning.membercard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.ByteArrayOutputStream;

import net.dravator.base.web.PhoneBaseInfo;
import net.dravator.haining.R;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;

public class CardInfoFragment extends Fragment {

	private final static String Tag = "CardInfoFragment";
	private CardInfo info;
	private View UI;

	/**
	 * The CardInfo is read in onCreateView and again on image click, so it must not be null.
	 */
	public CardInfoFragment(CardInfo info) {
		this.info = info;
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		setArguments(args);
	}
	public CardInfoFragment() {
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (info == null) {
			info = (CardInfo) getArguments().getSerializable("info");
		}
		// Kept in a field because getSample, called later from the image callback, builds its
		// AQuery on this view.
		UI = inflater.inflate(R.layout.card_info_fragment, null);
		AQuery aq = new AQuery(UI);
		aq.id(R.id.card_info_fragment_shopname).text(info.getShopName());
		aq.id(R.id.card_info_fragment_shopnaddr).text(info.getAddr());
		aq.id(R.id.card_info_fragment_pecent).text(info.getMemberInfo());
		aq.id(R.id.card_info_fragment_tip).text(info.getMemberMemo());
		aq.id(R.id.card_info_fragment_username).text(info.getRealName());
		aq.id(R.id.card_info_fragment_cardno).text(info.getCid());
		aq.id(R.id.card_info_fragment_card_iamge).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopInfoActivity.launch(getActivity(), info.getShopID());
			}
		}).image(info.getCardImgUrl(),false,false,0,
				0,
				new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				int screenWidth = Integer.parseInt(PhoneBaseInfo.getPhoneBaseInfo(getActivity()).getScreenWidth());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = getSample(screenWidth);
				Log.d(Tag, "   screenWidth  :  " + screenWidth);
				// bitmap转为byte数组
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG ignores the quality value; decoding the bytes with inSampleSize 2 halves
				// each side of the bitmap.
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
				
				
				// Set as the background, so the image is stretched to the view's bounds.
				iv.setBackgroundDrawable(da);
			}

		});
		aq.id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(Tag, "回退");
				getActivity().onBackPressed();
				
			}
		});
		return UI;
	}
	// Small screens get a half-size card image and smaller shop texts
	public int getSample(int width) {
		// Example: width 480 gives 2 and smaller texts; width 720 gives 1 and leaves the texts
		// alone.
		int sampleSize = 1;
		if (width <= 480) {
			AQuery aq = new AQuery(UI);
			sampleSize = 2;
			aq.id(R.id.card_info_fragment_shopname).textSize(12);
			aq.id(R.id.card_info_fragment_shopnaddr).textSize(9);
		}
		return sampleSize;
	}
}
