/*
 * Grid of the optional home modules (HomeModelSelectEntity) that AddModuleActivity offers: each
 * cell shows the module icon, loaded by AQuery, and its name.
 */
package net.dravator.haining.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import net.dravator.haining.R;
import net.dravator.haining.net.entity.HomeModelSelectEntity;

public class AddModuleAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private AQuery aQuery;
	/**
	 * getView casts every element to HomeModelSelectEntity, so the list must hold only that type
	 * or getView throws ClassCastException.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();

	public AddModuleAdapter(Context context) {
		inflate = LayoutInflater.from(context);
		aQuery = new AQuery(context);
	}

	public ArrayList<Object> getList() {
		return list;
	}

	/**
	 * The adapter keeps the caller's list object itself, so changes the caller makes to it later
	 * appear only after another notifyDataSetChanged.
	 */
	public void setList(ArrayList<Object> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The id is just the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The view-holder pattern: a new row is inflated once and its child views are kept in the
		// tag, so recycled rows skip findViewById.
		if (v == null) {
			// Inflating with a null parent means the root's layout_* attributes in the item layout
			// are ignored.
			v = inflate.inflate(R.layout.home_optional_module_item, null);
			ViewHandle handle = new ViewHandle();
			handle.rivIcon = (ImageView) v.findViewById(R.id.rivIcon);
			handle.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			v.setTag(handle);
		}
		ViewHandle handle = (ViewHandle) v.getTag();
		HomeModelSelectEntity item = (HomeModelSelectEntity) list.get(position);
		handle.tvTitle.setText(item.getName());
		// 图标用 AQuery 加载, 内存和文件缓存
		aQuery.id(handle.rivIcon).image(item.getImgUrl(), true, true);
		return v;
	}

	class ViewHandle {
		public ImageView rivIcon;
		public TextView tvTitle;
	}
}
