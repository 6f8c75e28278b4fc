/*
 * Supplies one row view per saved DetailIntroEntity to the ListView in CollectionActivity. The
 * activity gives it a list through setList and reads entries back through getList by position.
 * getView reuses recycled rows through a ViewHolder and fills in the photo, star rating, name and
 * address.
 */
package net.dravator.haining.user.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.DetailIntroEntity;

public class CollectionAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until setList is called.
	 */
	private ArrayList<DetailIntroEntity> list = new ArrayList<DetailIntroEntity>();
	private LayoutInflater inflater;
	private Context context;
	
	public CollectionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<DetailIntroEntity> getList() {
		return list;
	}

	public void setList(ArrayList<DetailIntroEntity> list) {
		// The old list is cleared and then replaced by the caller's list, so the adapter and the
		// caller share one list object from then on.
		this.list.clear();
		addList(list);
	}

	public void addList(ArrayList<DetailIntroEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0; callers read entries through
		// getList().get(position) instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view; its child views are found once
		// and kept in the tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_collection_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.ratingBar.setNumStars(5);
			holder.rivPhoto = (RemoteImageView) convertView.findViewById(R.id.rivPhoto);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
			convertView.setTag(holder);
		}

		DetailIntroEntity item = list.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.rivPhoto.setImageUrl(item.getImgUrl());
		
		// A null or empty star string shows zero stars; otherwise "3.5" becomes 3.5 of the 5
		// stars. A non-numeric string makes Float.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(item.getStar())) {
			holder.ratingBar.setRating(0.0f);
		} else {
			holder.ratingBar.setRating(Float.valueOf(item.getStar()));
		}
		holder.tvName.setText(item.getName());
		holder.tvAddress.setText(item.getAddr());
		return convertView;
	}

	class ViewHolder {
		RemoteImageView rivPhoto;
		RatingBar ratingBar;
		TextView tvName;
		TextView tvAddress;
	}
}
