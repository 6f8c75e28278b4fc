/*
 * General list adapter: each row is inflated from one layout, and view viewIds[i] shows the value
 * of column columnNames[i] of the row entity, read by reflection (getter get<Column>, else the
 * field). TextViews get the text; ImageViews go to the image callback with the value as the URL.
 * A ViewBinder sees every view of a row first and returns true when it bound the view itself.
 */
package net.dravator.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PowerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int resource;
	private int[] resId;
	private Class<?> cla;
	private String[] columnName;
	private ArrayList<Object> list = new ArrayList<Object>();

	private ViewBinder viewBinder;
	private IAdapterLoadNetWorkImgCallBack adapterLoadNetWorkImgCallBack;

	public PowerAdapter(Context context, int resource, int[] resId, Class<?> cla, String[] columnName) {
		inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.resId = resId;
		this.cla = cla;
		this.columnName = columnName;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public void setAdapterLoadNetWorkImgCallBack(IAdapterLoadNetWorkImgCallBack callBack) {
		this.adapterLoadNetWorkImgCallBack = callBack;
	}

	/**
	 * 追加数据, notify 为 true 时刷新列表
	 */
	public void addAll(ArrayList<Object> objs, boolean notify) {
		list.addAll(objs);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		list.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			View[] views = new View[resId.length];
			for (int i = 0; i < resId.length; i++) {
				views[i] = convertView.findViewById(resId[i]);
			}
			convertView.setTag(views);
		}
		View[] views = (View[]) convertView.getTag();
		Object item = list.get(position);
		for (int i = 0; i < views.length; i++) {
			View view = views[i];
			if (view == null) {
				continue;
			}
			// ViewBinder 返回 true 表示已自行绑定
			if (viewBinder != null && viewBinder.setViewValue(convertView, view, position)) {
				continue;
			}
			String value = getColumnValue(item, columnName[i]);
			if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : value);
			} else if (view instanceof ImageView) {
				if (adapterLoadNetWorkImgCallBack != null) {
					adapterLoadNetWorkImgCallBack.loadImgCallBack(value, (ImageView) view, position);
				}
			}
		}
		return convertView;
	}

	/**
	 * 取实体的列值: 先找 get+列名 的方法, 再找同名字段
	 */
	private String getColumnValue(Object item, String column) {
		Object value = null;
		try {
			Method method = cla.getMethod("get" + column.substring(0, 1).toUpperCase() + column.substring(1));
			value = method.invoke(item);
		} catch (NoSuchMethodException e) {
			try {
				Field field = cla.getDeclaredField(column);
				field.setAccessible(true);
				value = field.get(item);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value == null ? null : value.toString();
	}

	public interface ViewBinder {
		boolean setViewValue(View parentView, View view, int position);
	}

	public interface IAdapterLoadNetWorkImgCallBack {
		void loadImgCallBack(String imagePath, ImageView imageView, int position);
	}
}
