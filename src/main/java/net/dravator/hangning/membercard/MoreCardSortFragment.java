/*
 * Inflates the more_card_midle layout and, once the activity is created, casts its host to
 * MoreCardActivity; findView binds nothing. The cast throws ClassCastException if another activity
 * hosts it.
 */
package net.dravator.hangning.membercard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.dravator.haining.R;

public class MoreCardSortFragment extends Fragment {
	
	private View sortUI;
	private MoreCardActivity activity;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MoreCardActivity)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sortUI = inflater.inflate(R.layout.more_card_midle, null);
		findView();
		return sortUI;
	}
	
	private void findView() {
		
	}
	
}
