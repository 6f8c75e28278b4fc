/*
 * A scroll view holding one vertical column of rows, with title tags added in between and an
 * optional footer kept last. While drawing, it copies the title of the last tag scrolled past into
 * a separate pinned header view. It then slides that header up as the next tag approaches, which
 * gives a sticky section title.
 */
package net.dravator.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.haining.R;

public class TimeLineView extends  ScrollView {

	private LinearLayout linearLayout;
	private View topFloatTag;
	private ArrayList<View> floatList = new ArrayList<View>();
	private View footerView ;
	
	public TimeLineView(Context context) {
		super(context);
		init();
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setTopFloatTag(View view) {
		topFloatTag = view;
	}
	
	public void addFooterView(View v){
		footerView = v;
		linearLayout.addView(v);
	}

	private void init() {
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		// super.addView bypasses the override below, so the column stays the scroll view's only
		// direct child.
		super.addView(linearLayout);

	}

	@Override
	public void removeAllViews() {
		// Tags are cleared along with the rows; the footer is put back so that later rows are
		// inserted above it.
		floatList.clear();
		linearLayout.removeAllViews();
		if(null != footerView){
			linearLayout.addView(footerView);
		}
	}

	@Override
	public void addView(View child) {
		// 有底部视图时插在其前面
		if(null == footerView){
			linearLayout.addView(child);
		}else{
			// The footer is the last child, so inserting at count minus one keeps it at the
			// bottom.
			linearLayout.addView(child ,linearLayout.getChildCount()-1);
		}
	}

	public void addFloatTag(String title) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.time_line_float_item, null);
		((TextView) v.findViewById(net.dravator.base.R.id.tvTitle)).setText(title);
		// 和普通行一样插在底部视图前面
		addView(v);
		floatList.add(v);

	}

	@Override
	public int getChildCount() {
		return super.getChildCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (View v : floatList) {
			// topFloatTag must be set and laid out in a RelativeLayout before any tag exists, or
			// this line throws.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topFloatTag
					.getLayoutParams();
			if (v.getTop() < this.getScrollY()) {
				
				if (params.topMargin == 0) {
					v.setVisibility(INVISIBLE);
				}
				((TextView) topFloatTag.findViewById(net.dravator.base.R.id.tvTitle))
						.setText(((TextView) v.findViewById(net.dravator.base.R.id.tvTitle))
								.getText().toString());
				params.topMargin = 0;
				topFloatTag.setLayoutParams(params);
			} else if (v.getTop() <= this.getScrollY() + v.getHeight()) {
				// Pushes the header up as this tag nears the top: tag top 500, height 40 and
				// scroll 470 give a margin of -10.
				params.topMargin = (v.getTop() - v.getHeight()) - this.getScrollY();
				topFloatTag.setLayoutParams(params);
			}
			if (v.getTop() >= this.getScrollY()) {
				v.setVisibility(VISIBLE);
			}
		}
	}
}
