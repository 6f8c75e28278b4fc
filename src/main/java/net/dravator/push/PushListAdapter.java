/*
 * Adapter for the push list window, backed directly by the push cache's list. Adds to and clears
 * of that cache show up after notifyDataSetChanged. Row views are recycled through a ViewHolder
 * kept in each view's tag.
 */
package net.dravator.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.application.UIApplication;
import net.dravator.haining.R;

public class PushListAdapter extends BaseAdapter {

	private ArrayList<PushEntity> alPushEntity;
	private Context context;

	public PushListAdapter(Context context) {
		this.context = context;
		// Keeps a reference to the cache's list rather than a copy, so the counts and items
		// reflect later changes to the cache.
		alPushEntity = UIApplication.getInstance().getPushCache().getAlPushEntity();
	}

	public ArrayList<PushEntity> getAlObjects() {
		return alPushEntity;
	}

	@Override
	public int getCount() {
		return alPushEntity.size();
	}

	@Override
	public PushEntity getItem(int position) {
		return alPushEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		PushEntity stPush = alPushEntity.get(position);
		// New rows are inflated and their text views looked up once; recycled rows take the holder
		// back from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.push_list_item, null);
			viewHolder.tvPushContent = (TextView) convertView.findViewById(R.id.tvcontent);
			viewHolder.tvPushTime = (TextView) convertView.findViewById(R.id.tvPushTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binds the entity's alert text and send time for this position.
		viewHolder.tvPushContent.setText(stPush.getAlert());
		viewHolder.tvPushTime.setText(stPush.getSendTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tvPushContent;
		TextView tvPushTime;
	}
}
