/*
 * Hosts the member-card screens in one container. onCreate places CardPackageFragment there, and
 * gotoCardInfoFragment replaces it with a detail fragment for the chosen card. The detail swap
 * goes on the back stack, so Back returns to the list.
 */
package net.dravator.hangning.membercard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import net.dravator.haining.R;

public class MemberCardActivity extends FragmentActivity {
	private static final String Tag = "MemberCardActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_card_activity);
		initFragment();
	}
	
	
	
	
	private void initFragment(){
		Log.d(Tag, "initFragment");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
		fragmenttransaction.replace(R.id.member_card_fragment, new CardPackageFragment());
		fragmenttransaction.commit();
		
	}
	
	
	
	public void gotoCardInfoFragment(CardInfo info){
		Log.d(Tag, "gotoCardInfoFragment");
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
		// Recording this transaction on the back stack lets Back undo the replace and bring the
		// card list back.
		fragmenttransaction.addToBackStack("cardinfofragment");
		fragmenttransaction.replace(R.id.member_card_fragment, new CardInfoFragment(info));
		
		
		fragmenttransaction.commit();
		
	}
	
	
	
}
