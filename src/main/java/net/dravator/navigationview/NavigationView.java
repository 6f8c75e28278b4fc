/*
 * Horizontal category bar (usable from layout XML): a scrollable row of radio buttons, one per
 * NavigationItem; checking one calls the OnNavigationClick listener, and setList checks the first.
 */
package net.dravator.navigationview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class NavigationView extends HorizontalScrollView {

	private RadioControl radioControl;

	public NavigationView(Context context) {
		super(context);
		init(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		addView(radioGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		radioControl = new RadioControl(context, radioGroup);
	}

	public void setNavigationOnClick(RadioControl.OnNavigationClick onNavigationClick) {
		radioControl.setOnNavigationClick(onNavigationClick);
	}

	public void setList(ArrayList<NavigationItem> list) {
		radioControl.setList(list);
	}
}
