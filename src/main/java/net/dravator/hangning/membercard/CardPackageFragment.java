/*
 * Shows the signed-in user's saved member cards in a list, and switches between a card layout and
 * an empty-state layout depending on the server reply. onCreateView inflates the layout and wires
 * the title buttons through findView. onActivityCreated then sets up the animation, the list
 * listeners and the adapter, and requests the cards. A non-empty reply replaces mCardList, which
 * the inner adapter reads directly, and starts a two-stage entrance animation. Tapping a row hands
 * its CardInfo to the hosting MemberCardActivity. A long press stores the position in delPosition,
 * and after confirmation deleteCard deletes that card on the server and restarts the activity.
 */
package net.dravator.hangning.membercard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.user.UserCenter;

public class CardPackageFragment extends Fragment {
	private static final String Tag = "CardPackageFragment";
	
	private View UI; 
	private ImageView addCard;
	private ListView cardlistView;
	LayoutInflater inflater;
	MemberCardActivity activity;
	Animation animation;
	private View animationView;
	/**
	 * Starts empty so getCount returns 0 until the server answers. The response list replaces it
	 * as a whole rather than being appended.
	 */
	private List<Object> mCardList = new ArrayList<Object>();
	private CardListViewAdapter adapter;
	int screenWidth;
	int screenHeight;
	
	
	/**
	 * Written by the long-press handler and read by deleteCard when the user confirms, so only one
	 * pending deletion is tracked at a time.
	 */
	private int delPosition;
	private FrameLayout hasCardUI;
	private RelativeLayout hasnoCardUI;
	
	
	/**
	 * true shows the no-card layout and hides the card frame, and false does the reverse. The
	 * request callback passes true for both empty results and errors.
	 */
	private void setEmptyUI(boolean tag){
		if(tag){
			hasCardUI.setVisibility(View.GONE);
			hasnoCardUI.setVisibility(View.VISIBLE);
		}else{
			hasCardUI.setVisibility(View.VISIBLE);
			hasnoCardUI.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Must run before onActivityCreated, which uses cardlistView and adapter created here. The
	 * left title button finishes the host activity; the user-info and add buttons start other
	 * activities.
	 */
	private void findView() {
		AQuery aq = new AQuery(UI);
		aq.id(R.id.ivTitleLeft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		cardlistView = (ListView) UI.findViewById(R.id.cardpackageactivity_cardlist_listview);
		
		aq.id(R.id.cardpackageactivity_userinfo).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
			}
		});
		
		addCard = (ImageView) UI.findViewById(R.id.ivTitleRight);
		addCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(Tag, "点击了添加");
				startActivity(new Intent(getActivity(),MoreCardActivity.class));
			}
		});
		
		animationView = UI.findViewById(R.id.cardpackageactivity_cardlist_listview_bottom);
		
		cardlistView.setDivider(null);
		
		// Created here but attached to the list only in onActivityCreated, after the inflater it
		// needs has been set.
		adapter = new CardListViewAdapter();
		
		
		hasCardUI = (FrameLayout)UI.findViewById(R.id.cardpackageactvity_hascard_relayout);
		hasnoCardUI = (RelativeLayout)UI.findViewById(R.id.cardpackageactvity_nocard_relayout);
		
	}
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from the XML are not resolved
		// against the container.
		UI = inflater.inflate(R.layout.cardpackageactivity, null);
		findView();
		return UI;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		 screenWidth = dm.widthPixels;
		 screenHeight = dm.heightPixels;
		 
		// getView inflates rows with this field, so it must be assigned before the adapter is
		// attached further down.
		inflater = LayoutInflater.from(getActivity());
			
		 
		// First-stage animation for the bottom view; doAnimation's end listener later overwrites
		// this field with the list animation.
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.member_card_backage_animation);
		
		cardlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// Stored in a field because the dialog's confirm callback calls deleteCard with no
				// arguments.
				delPosition = position;
				
				new AlertDialog.Builder(getActivity())
				.setMessage("确定删除此会员卡吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(Tag, "删除");
						deleteCard();
						dialog.dismiss();
					}
				} )
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(Tag, "取消删除");
						dialog.dismiss();
					}
				})
				.show();
				
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		
		cardlistView.setAdapter(adapter);
		cardlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				activity = (MemberCardActivity)getActivity();
				
				Log.d(Tag,"item 点击");
				
				// The position indexes mCardList directly and is cast to CardInfo, so the list
				// must hold only CardInfo objects.
				activity.gotoCardInfoFragment((CardInfo)mCardList.get(position));
				
			}
		});
		
		ServerAccess.getIns().wsGetUserShopCard(UserCenter.getIns().getSavedUserId(), 1, new OnRequestCallback() {
			
			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				// A null list and an empty list are treated like an error: the empty layout is
				// shown and the list is left unchanged.
				if (list != null && list.size() > 0) {
					Log.d(Tag, "有数据");
					mCardList = list;
					
					setEmptyUI(false);
					// Must follow the assignment, because the adapter reads mCardList for its
					// count and rows.
					adapter.notifyDataSetChanged();
					
					doAnimation();
				}else{
					setEmptyUI(true);
					Log.d(Tag, "数据为空");
				}

			}
			
			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				setEmptyUI(true);
				Log.d(Tag, "数据返回错误");
			}
		});

	}
	
	
	
	
	
	/**
	 * Hides the list and attaches the first animation to the bottom view. When that animation
	 * ends, the listener loads the list animation into the same field, shows the list and attaches
	 * it, so the list appears only after the bottom animation finishes.
	 */
	public void doAnimation(){
		cardlistView.setVisibility(View.INVISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {
				Log.d(Tag, "底部动画结束，开始listview动画");
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.member_card_backage_list_animation);
				cardlistView.setVisibility(View.VISIBLE);
				cardlistView.setAnimation(animation);
			}
		});
		animationView.setAnimation(animation);
	}
	
	
	/**
	 * Maps a card type id to its background drawable. For example, 109004 returns member_card_4.
	 * Any other id, including the 0 used for a missing type, returns 0.
	 */
	public int getImageByTypeId(int typeId){
		int image = 0;
		switch (typeId) {
		case 109001:
			image = R.drawable.member_card_1;
			break;
		case 109002:
			image = R.drawable.member_card_2;
			break;
		case 109003:
			image = R.drawable.member_card_3;
			break;
		case 109004:
			image = R.drawable.member_card_4;
			break;
		case 109005:
			image = R.drawable.member_card_5;
			break;
		case 109006:
			image = R.drawable.member_card_6;
			break;

		default:
			break;
		}
		return image;
	}
	/**
	 * Reads the outer fragment's mCardList on every call, so the row count follows whichever list
	 * is current after notifyDataSetChanged.
	 */
	public class CardListViewAdapter extends BaseAdapter
	{
		/**
		 * Cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder
		{
			public TextView name;
			public TextView address;
			public LinearLayout layout;
		}

		@Override
		public int getCount()
		{
			return mCardList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewholder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.card_backage_list_item,null);
				
				viewholder = new ViewHolder();
				viewholder.name = (TextView)convertView.findViewById(R.id.card_backage_list_item_name);
				viewholder.address = (TextView)convertView.findViewById(R.id.card_backage_list_item_address);
				viewholder.layout = (LinearLayout)convertView.findViewById(R.id.RelativeLayout12);
				convertView.setTag(viewholder);
				
			}else{
				viewholder = (ViewHolder)convertView.getTag();
			}
			
			// A null shop name or address is shown as empty text. A null typeID becomes "0", which
			// maps to no drawable. For example, "109002" parses to 109002 and picks member_card_2.
			// Integer.valueOf throws on non-numeric text.
			CardInfo info = (CardInfo) mCardList.get(position);
			viewholder.name.setText((info.getShopName() != null?info.getShopName():""));
			viewholder.address.setText((info.getAddr() != null ?info.getAddr():""));
			viewholder.layout.setBackgroundResource(getImageByTypeId(Integer.valueOf(info.getTypeID() != null ? info.getTypeID():"0")));
			
			return convertView;
		}
		
	}
	
	
	
	
	/**
	 * Shows a progress dialog and sends the user id as a string together with the cid of the card
	 * at delPosition. On success the dialog is dismissed and MemberCardActivity is restarted, so the
	 * list is refetched rather than edited locally. On error the dialog is dismissed, a toast
	 * appears, and the list stays as it was.
	 */
	public void deleteCard(){
		Log.d(Tag, "删除会员卡");
		final ProgressDialog progressdialog = new ProgressDialog(getActivity());
		progressdialog.show();
		ServerAccess.getIns().wsDeleteUserShopCard(String.valueOf(UserCenter.getIns().getSavedUserId()), ((CardInfo)mCardList.get(delPosition)).getCid(), new OnRequestCallback() {
			
			@Override
			public void onResponse(int requestCode, ArrayList<Object> list, String result) {
				
				if(progressdialog!=null && progressdialog.isShowing()){
					progressdialog.cancel();
				}
				
				Intent intent = new Intent(getActivity(), MemberCardActivity.class);
				// With CLEAR_TOP, activities above an existing MemberCardActivity are cleared;
				// under the default launch mode that instance is also recreated, so onCreate
				// rebuilds the card list.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
			}
			
			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				if(progressdialog!=null && progressdialog.isShowing()){
					progressdialog.cancel();
				}
				
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Returns 80% of the given height, truncated toward zero; for example, 1920 gives 1536.
	 */
	public int getListViewHeight(int screenH){
		return (int) (screenH*0.8);
	}
	
	
	
	
	
}
