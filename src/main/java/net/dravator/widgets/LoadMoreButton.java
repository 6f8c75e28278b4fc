package net.dravator.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravator.haining.R;
import net.dravator.haining.net.NetConfig;

/**
 * 加载更多按钮
 * 
 */
public class LoadMoreButton extends RelativeLayout {
	private TextView tvLoadMore;
	
	private View.OnClickListener l;

	public LoadMoreButton(Context context) {
		super(context);
		addView(LayoutInflater.from(context).inflate(R.layout.list_load_more,
				null));
		tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
		
		getChildAt(0).setVisibility(View.GONE);
	}

	/**
	 * 正在加载
	 */
	public void inLoading() {
		getChildAt(0).setVisibility(View.VISIBLE);
		tvLoadMore.setText(R.string.loading);
	}

	/**
	 * 判断列表，是否达到加载更多的条件
	 * 
	 * @param list
	 *            需要判断的列表
	 */
	public void judgeList(List<Object> list) {
		if (list != null && list.size() >= NetConfig.PAGE_SIZE) {
			tvLoadMore.setText(R.string.click_to_load_more);
			getChildAt(0).setVisibility(View.VISIBLE);
		} else {
			getChildAt(0).setVisibility(View.GONE);
		}
	}
}
