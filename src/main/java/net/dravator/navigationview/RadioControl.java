/*
 * Fills a RadioGroup with one RadioButton per NavigationItem and reports the checked item to an
 * OnNavigationClick listener.
 */
package net.dravator.navigationview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class RadioControl implements RadioGroup.OnCheckedChangeListener {

	public interface OnNavigationClick {
		void onNavigationClick(NavigationItem item);
	}

	private Context context;
	private RadioGroup radioGroup;
	private OnNavigationClick onNavigationClick;

	public RadioControl(Context context, RadioGroup radioGroup) {
		this.context = context;
		this.radioGroup = radioGroup;
	}

	public void setOnNavigationClick(OnNavigationClick onNavigationClick) {
		this.onNavigationClick = onNavigationClick;
	}

	/**
	 * 重建按钮并选中第一项(触发点击回调)
	 */
	public void setList(ArrayList<NavigationItem> list) {
		// Detaches the listener before the old buttons are removed and new ones added, so
		// rebuilding the group reports nothing; it is attached again only once every button
		// exists.
		radioGroup.setOnCheckedChangeListener(null);
		radioGroup.removeAllViews();
		// 选中为红色, 未选中为灰色
		ColorStateList textColor = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_checked }, new int[] {} },
				new int[] { Color.parseColor("#C8161D"), Color.parseColor("#666666") });
		// Converts 12 dp to pixels: at a density of 2.0 the side padding is 24 px.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (NavigationItem item : list) {
			RadioButton rb = new RadioButton(context);
			// Each button needs its own id, because onCheckedChanged finds the checked button by
			// id and reads the NavigationItem from its tag.
			rb.setId(View.generateViewId());
			// With the radio circle removed, the text colour is the only sign of which button is
			// checked.
			rb.setButtonDrawable(null);
			rb.setGravity(Gravity.CENTER);
			rb.setPadding(padding, 0, padding, 0);
			rb.setTextColor(textColor);
			rb.setText(item.getTitle());
			rb.setTag(item);
			radioGroup.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT));
		}
		// Attached before the first button is checked, so that first check reaches the listener.
		radioGroup.setOnCheckedChangeListener(this);
		// 选中第一项; RadioGroup.check 会回调两次, 所以直接选中按钮
		if (list.size() > 0) {
			((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's tag is the NavigationItem stored in setList. If no view matches the
		// id, or no listener is set, nothing is reported.
		View rb = group.findViewById(checkedId);
		if (rb != null && onNavigationClick != null) {
			onNavigationClick.onNavigationClick((NavigationItem) rb.getTag());
		}
	}
}
