/*
 * Search box for MoreCardActivity. Tapping the search button builds a URL from the typed keyword,
 * the app's current latitude and longitude, and "1". It loads that URL into the host activity's
 * web view, found by id, so the results replace the page shown there.
 */
package net.dravator.hangning.membercard;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import net.dravator.base.XHApp;
import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;
import net.dravator.web.CustomWebView;

public class MoreCardSearchFragment extends Fragment {
	private View searchUI;
	private EditText editText;
	private ImageView serch;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		searchUI = inflater.inflate(R.layout.more_card_midle_serch, null);
		findView();
		return searchUI;
	}
	
	
	private void findView() {
		editText = (EditText) searchUI.findViewById(R.id.more_card_midle_serch_key);
		serch = (ImageView) searchUI.findViewById(R.id.more_card_midle_serch_bt);
		serch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CustomWebView webview = (CustomWebView) getActivity().findViewById(R.id.webView);
				// The placeholders in NetConfig.MemberCardSearchUrl are filled in order: keyword as typed
				// (URL-encoded), latitude, longitude, then "1"; the coordinates are turned into
				// strings by concatenation.
				String url = String.format(NetConfig.MemberCardSearchUrl,Uri.encode(editText.getText().toString()),XHApp.getInstance().getLatitude()+"",XHApp.getInstance().getLongitude()+"","1");
				webview.loadUrl(url);
				
			}
		});
	}
	
}
