/*
 * Grid of shop types on the nearby-offers home page: each cell shows the type name
 * (NearSurroundEntity) in surrounding_list_item.
 */
package net.dravator.haining.tradingarea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.haining.R;

/**
 * Adapter behind the shop type grid; the grid asks it for the count and for one view per position.
 */
public class SurroundAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before any setList; setList must not be given null,
	 * because getCount calls size on the list.
	 */
	private List<Object> list = new ArrayList<Object>();

	public SurroundAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据, notify 为 true 时刷新网格
	 */
	public void setList(List<Object> list, boolean notify) {
		// The list is kept by reference, not copied, so later changes by the caller show at the
		// next redraw even when notify was false.
		this.list = list;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.surrounding_list_item, null);
			// A newly inflated cell stores its name TextView as its tag, so a recycled cell skips
			// findViewById and reads the view back from getTag.
			v.setTag(v.findViewById(R.id.tvshowName));
		}
		TextView tvshowName = (TextView) v.getTag();
		// Every element must be a NearSurroundEntity; any other type throws ClassCastException
		// here.
		NearSurroundEntity item = (NearSurroundEntity) list.get(position);
		tvshowName.setText(item.getName());
		return v;
	}
}
