/*
 * Backs the home grid with a fixed list of ITEM_COUNT slots, each either filled from server data
 * through set() or blank. getCount ignores the list size, and the last position is always drawn as
 * the "more" tile. Taps on a filled slot go to the OnModuleClick listener, and taps on a blank
 * slot open AddModuleActivity for a result in HomeActivity. A long press on a filled slot enters
 * edit mode, where close buttons appear and the slots shake; closing a slot blanks it locally and
 * tells the server.
 */
package net.dravator.haining.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.HomePageEntity;

public class ModuleAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	private LayoutInflater inflate;
	private View.OnClickListener onMoreClick;
	private OnModuleClick onModuleClick;
	private Animation animation;
	private boolean editMode;
	/**
	 * Number of grid cells including the more tile, so with 8 only positions 0 to 6 show modules;
	 * initArray and getCount both read it.
	 */
	public int ITEM_COUNT = 8;
	/**
	 * After construction or clear() it always holds ITEM_COUNT placeholder entities, and tag
	 * positions index straight into it.
	 */
	private ArrayList<HomeModuleEntity> list = new ArrayList<HomeModuleEntity>();
	private HomeActivity activity;
	private AQuery aQuery;

	public ModuleAdapter(HomeActivity context) {
		this.activity = context;
		inflate = LayoutInflater.from(context);
		initArray();
		animation = AnimationUtils.loadAnimation(context, R.anim.shake);
		aQuery = new AQuery(context);
	}

	private void initArray() {
		for (int i = 0; i < ITEM_COUNT; i++) {
			HomeModuleEntity entity = new HomeModuleEntity();
			list.add(entity);
		}
	}

	public ArrayList<HomeModuleEntity> getList() {
		return list;
	}

	public void setList(ArrayList<HomeModuleEntity> list) {
		this.list = list;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Redraws the whole grid because close buttons and the shake animation are applied in getView.
	 */
	public void setEditMode(boolean mode) {
		this.editMode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ITEM_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflate.inflate(R.layout.home_module_item, null);
			ViewHandle handle = new ViewHandle();
			handle.rivIcon = (RemoteImageView) v.findViewById(R.id.rivIcon);
			handle.vBigBg = v.findViewById(R.id.vBigBg);
			handle.vSmallBg = v.findViewById(R.id.vSmallBg);

			handle.ivClose = (ImageView) v.findViewById(R.id.ivClose);
			handle.vBigBg.setOnLongClickListener(this);
			handle.vSmallBg.setOnLongClickListener(this);
			handle.rivIcon.setOnLongClickListener(this);
			v.setTag(handle);
		}

		// Listeners and visibility are reset on every bind, because a recycled view may come from
		// the more tile, which swaps in onMoreClick, or from a slot drawn in edit mode.
		ViewHandle handle = (ViewHandle) v.getTag();
		handle.ivClose.setOnClickListener(this);
		handle.rivIcon.setOnClickListener(this);
		handle.vSmallBg.setOnClickListener(this);
		handle.vBigBg.setOnClickListener(this);

		handle.rivIcon.setScaleType(ImageView.ScaleType.CENTER);
		handle.rivIcon.setImageDrawable(null);
		handle.ivClose.setVisibility(View.GONE);
		handle.vBigBg.setVisibility(View.VISIBLE);
		handle.vSmallBg.setVisibility(View.VISIBLE);
		// Each clickable child carries its position as a tag, and onClick and onLongClick read it
		// back to find the slot.
		handle.ivClose.setTag(position);
		handle.rivIcon.setTag(position);
		handle.vBigBg.setTag(position);
		handle.vSmallBg.setTag(position);
		handle.vSmallBg.setBackgroundColor(activity.getResources().getColor(R.color.home_module_dull_red_bg));

		v.clearAnimation();
		// With ITEM_COUNT 8, position 7 is the more tile whatever set() stored there.
		if (ITEM_COUNT - 1 == position) {
			handle.rivIcon.setImageResource(R.drawable.home_module_more);
			handle.rivIcon.setOnClickListener(onMoreClick);
			handle.vSmallBg.setOnClickListener(onMoreClick);
			handle.vBigBg.setOnClickListener(onMoreClick);
			handle.vBigBg.setBackgroundColor(activity.getResources().getColor(R.color.home_module_more_gray_bg));
			handle.vSmallBg.setVisibility(View.GONE);
		} else {
			HomeModuleEntity item = list.get(position);
			if (item.isBlank) {
				handle.rivIcon.setImageResource(R.drawable.home_module_add);
				Log.d("cjy", "home_module_add" + position);
				handle.vBigBg.setBackgroundColor(activity.getResources().getColor(R.color.home_module_add_gray_bg));
				handle.vSmallBg.setVisibility(View.GONE);
			} else {
				handle.rivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				if (TextUtils.isEmpty(item.getImgUrl())) {
					handle.rivIcon.setImageDrawable(null);
					Log.d("cjy", "getImgUrl 为空" + item.getImgUrl() + "   " + position);
				} else {
					// Loads the icon through AQuery with both memory and file caching turned on.
					aQuery.id(handle.rivIcon).image(item.getImgUrl(), true, true);
				}
				handle.vBigBg.setBackgroundColor(activity.getResources().getColor(R.color.home_module_dull_red_bg));
				handle.vSmallBg.setVisibility(View.VISIBLE);

				// In edit mode a filled slot shows its close button, hides the large background
				// and starts the shake animation; blank slots never shake.
				if (editMode) {
					handle.ivClose.setVisibility(View.VISIBLE);
					handle.vBigBg.setVisibility(View.INVISIBLE);
					v.startAnimation(animation);
				}
			}

		}
		return v;
	}

	public void setOnMoreClick(View.OnClickListener onMoreClick) {
		this.onMoreClick = onMoreClick;
	}

	public void setOnModuleClick(OnModuleClick onClick) {
		this.onModuleClick = onClick;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		HomeModuleEntity item = list.get(position);
		switch (v.getId()) {
		case R.id.ivClose:
			// Closing only marks the slot blank and redraws it; the server call sends the module
			// id with 0 and ignores the reply.
			item.isBlank = true;
			((View) v.getParent()).clearAnimation();
			notifyDataSetChanged();
			ServerAccess.getIns().wsUserRssModel(0, item.getId(), 0, new OnRequestCallback() {

				@Override
				public void onResponse(int requestCode, ArrayList<Object> list, String result) {

				}

				@Override
				public void onError(int requestCode, int errorCode, String errorInfo) {

				}
			});
			break;
		case R.id.vBigBg:
		case R.id.vSmallBg:
		case R.id.rivIcon:
			// Nothing happens without a listener. In edit mode any tap leaves edit mode; otherwise
			// a blank slot opens AddModuleActivity with its position, and a filled one goes to the
			// listener.
			if (onModuleClick != null) {
				if (editMode) {
					setEditMode(false);
				} else if (item.isBlank) {
					Intent intent = new Intent(activity, AddModuleActivity.class);
					intent.putExtra("position", (Integer) v.getTag());
					activity.startActivityForResult(intent, HomeActivity.REQUEST_CODE_ADD_MODULE);
				} else {
					onModuleClick.onModuleClick(item);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		HomeModuleEntity item = list.get((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.vBigBg:
		case R.id.vSmallBg:
		case R.id.rivIcon:
			// Only filled slots start edit mode, and that long press is consumed, so no click
			// follows to leave edit mode again; on a blank slot the click still opens the add screen.
			if (!item.isBlank) {
				setEditMode(true);
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	class ViewHandle {
		public RemoteImageView rivIcon;
		public ImageView ivClose;
		public View vBigBg, vSmallBg;
	}

	/**
	 * Copies server entries into the existing slots in order, entry i into slot i, and marks each
	 * one filled; slots past the end of the list keep their old state. A failure, such as a
	 * non-HomePageEntity entry or more entries than slots, stops the copy at that entry, and the
	 * slots before it stay changed.
	 */
	public void set(ArrayList<Object> entityList) {
		try {
			for (int i = 0; i < entityList.size(); i++) {
				HomePageEntity entity = (HomePageEntity) entityList.get(i);
				list.get(i).setAttribute(entity.getAttribute());
				list.get(i).setId(entity.getId());
				list.get(i).setImgUrl(entity.getImgUrl());
				list.get(i).setIsOuter(entity.getIsOuter());
				list.get(i).setName(entity.getName());
				list.get(i).setOuterPath(entity.getOuterPath());
				list.get(i).setStatus(entity.getStatus());
				list.get(i).isBlank = false;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces every slot with a fresh blank entity; callers must notify the adapter themselves.
	 */
	public void clear() {
		list.clear();
		initArray();
	}
}
