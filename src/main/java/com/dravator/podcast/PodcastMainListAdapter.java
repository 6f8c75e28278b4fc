/*
 * Adapts a list of podcast groups for a ListView in which each row shows a group name and up to
 * three podcast tiles side by side: left, center and right. setList appends groups and redraws.
 * getView reuses row views through a ViewHolder tag and fills each tile with fillItem, using
 * indexes 0, 1 and 2 of the group's inner list. Each shown tile's image gets an ItemClick listener
 * that forwards the podcast's fields to the IGridItemClickCallBack, which must be set through
 * setiGridItemClickCallBack before any tile is tapped.
 */
package com.dravator.podcast;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.NewsListEntity;

/***************************************************
 * @类名:PodcastMainListAdapter
 * @类描述:左中右展示的数据适配器
 *****************************************************/

public class PodcastMainListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the rows. getView casts every entry to PodcastItemListEntity, so only such objects may
	 * be added. getAlPodcastGroups hands out this same list, not a copy.
	 */
	private ArrayList<Object> alPodcastGroups=new ArrayList<Object>();
	private IGridItemClickCallBack iGridItemClickCallBack;
	 
	public PodcastMainListAdapter(Context c) {
		mContext = c;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends rather than replaces, so a reload has to call clear first; notifyDataSetChanged then
	 * redraws with the combined list.
	 */
	public void setList(List<Object> alObjects){
		alPodcastGroups.addAll(alObjects);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the first entry equal to the argument and redraws; if no entry matches, the list
	 * stays as it was.
	 */
	public void remove(NewsListEntity newsListEntity){
		alPodcastGroups.remove(newsListEntity);
		notifyDataSetChanged();
	}
	
	public ArrayList<Object> getAlPodcastGroups(){
		return this.alPodcastGroups;
	}

	@Override
	public int getCount() {
		return alPodcastGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return alPodcastGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the list without notifying the view, so a caller should follow it with setList,
	 * whose notify covers both steps.
	 */
	public void clear() {
		alPodcastGroups.clear();
	}

	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		ViewHolder viewHolder;	
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// below run only once per inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView=mInflater.inflate(R.layout.podcast_main_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvItemTitle=(TextView) convertView.findViewById(R.id.tvItemTitle);
			viewHolder.ibtnMoreList=(ImageButton) convertView.findViewById(R.id.ibtnMoreList);
			
			/** 左边 */
			viewHolder.ivLeftGridItemImg = (RemoteImageView) convertView.findViewById(R.id.ivLeftGridItemImg);
			viewHolder.tvLeftPlayerTime = (TextView) convertView.findViewById(R.id.tvLeftPlayerTime);
			viewHolder.tvLeftTitle = (TextView) convertView.findViewById(R.id.tvLeftTitle);
			viewHolder.rlLeftMainLayout = (RelativeLayout) convertView.findViewById(R.id.rlLeftMainLayout);

			/** 中间 */
			viewHolder.ivCenterGridItemImg = (RemoteImageView) convertView.findViewById(R.id.ivCenterGridItemImg);
			viewHolder.tvCenterPlayerTime = (TextView) convertView.findViewById(R.id.tvCenterPlayerTime);
			viewHolder.tvCenterTitle = (TextView) convertView.findViewById(R.id.tvCenterTitle);
			viewHolder.rlCenterMainLayout = (RelativeLayout) convertView.findViewById(R.id.rlCenterMainLayout);

			/** 右边 */
			viewHolder.ivRightGridItemImg = (RemoteImageView) convertView.findViewById(R.id.ivRightGridItemImg);
			viewHolder.tvRightPlayerTime = (TextView) convertView.findViewById(R.id.tvRightPlayerTime);
			viewHolder.tvRightTitle = (TextView) convertView.findViewById(R.id.tvRightTitle);
			viewHolder.rlRightMainLayout = (RelativeLayout) convertView.findViewById(R.id.rlRightMainLayout);
			convertView.setTag(viewHolder);
		}
		
		// Each row is one group: its name fills the header title, and its first three podcasts
		// fill the three tiles.
		PodcastItemListEntity podcastItemListEntity = (PodcastItemListEntity) alPodcastGroups.get(position);
		viewHolder.tvItemTitle.setText(podcastItemListEntity.getName());
		viewHolder.ibtnMoreList.setOnClickListener(new ItemClick(podcastItemListEntity.getName(), podcastItemListEntity.getId(), podcastItemListEntity.getAttribute(), null, null, true, null));
        fillItem(viewHolder.tvLeftTitle, viewHolder.tvLeftPlayerTime, viewHolder.ivLeftGridItemImg, 0, viewHolder.rlLeftMainLayout,podcastItemListEntity);
        fillItem(viewHolder.tvCenterTitle, viewHolder.tvCenterPlayerTime, viewHolder.ivCenterGridItemImg, 1, viewHolder.rlCenterMainLayout,podcastItemListEntity);
        fillItem(viewHolder.tvRightTitle, viewHolder.tvRightPlayerTime, viewHolder.ivRightGridItemImg, 2, viewHolder.rlRightMainLayout,podcastItemListEntity);
        
		return convertView;
	}
	
    /**
     * A tile is shown only when the group's list has an entry at the given index. For a group with
     * two podcasts, indexes 0 and 1 pass the check (1 <= 1) but 2 fails, so the right tile's
     * layout is set to GONE.
     */
    public void fillItem(TextView title, TextView playerTime,RemoteImageView itemImage, int position, View view, PodcastItemListEntity podcastItemListEntity) {
        ArrayList<Object> alPodcastEntities = podcastItemListEntity.getList();
        if (alPodcastEntities != null && alPodcastEntities.size() > 0 && position <= alPodcastEntities.size()-1) {
            PodcastEntity podcastEntity = (PodcastEntity) alPodcastEntities.get(position);
            String imageUrl = podcastEntity.getImgUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
            	itemImage.setImageUrl(imageUrl);
            } else {
            	// 没有图片: 回收的格子不再等也不再显示上一个播客的图
            	itemImage.setImageUrl(imageUrl);
            	itemImage.setImageDrawable(null);
            }
            playerTime.setText(podcastEntity.getPlayTime());
            title.setText(podcastEntity.getTitle());
            // The listener captures this podcast's values at bind time, so a recycled tile gets a
            // fresh listener each time it is bound. isMore is passed as false, so image taps
            // always reach itemClickCallBack.
            itemImage.setOnClickListener(new ItemClick(podcastEntity.getTitle(),podcastEntity.getID(), podcastItemListEntity.getAttribute(), podcastEntity.getHttpUrl(), podcastEntity.getComment(), false, podcastEntity.getShortUrl()));
            // Visibility is set on both branches because a recycled row may have had this tile
            // hidden or shown for an earlier group.
            view.setVisibility(View.VISIBLE);
            
        } else {
             view.setVisibility(View.GONE);
        }
    }

	/**
	 * Caches the header views and the three tile view sets of one row, so rebinding skips the view
	 * lookups.
	 */
	private class ViewHolder {
		
		TextView tvItemTitle;
		ImageButton ibtnMoreList;
		
		/** 左边 */
		RemoteImageView ivLeftGridItemImg;
		TextView tvLeftPlayerTime;
		TextView tvLeftTitle;
		RelativeLayout rlLeftMainLayout;
		
		/** 中间 */
		RemoteImageView ivCenterGridItemImg;
		TextView tvCenterPlayerTime;
		TextView tvCenterTitle;
		RelativeLayout rlCenterMainLayout;
		
		/** 右边 */
		RemoteImageView ivRightGridItemImg;
		TextView tvRightPlayerTime;
		TextView tvRightTitle;
		RelativeLayout rlRightMainLayout;
		
	}
	
	/**
	 * Keeps a copy of one item's fields and, on tap, picks a callback by isMore. When true, only
	 * title, id and attribute go to moreListClickCallBack. When false, the full set goes to
	 * itemClickCallBack.
	 */
	public class ItemClick implements View.OnClickListener {

		String title;
		String id;
		boolean isMore;
		String attribute;
		String httpUrl;
		String comment;
		String shortUrl;
		
		public ItemClick(String title,String id,String attribute,String httpUrl,String comment,boolean isMore,String shortUrl) {
			this.title = title;
			this.id = id;
			this.attribute = attribute;
			this.isMore = isMore;
			this.httpUrl = httpUrl;
			this.comment = comment;
			this.shortUrl = shortUrl;
		}

		@Override
		public void onClick(View v) {
			if (isMore) {
				iGridItemClickCallBack.moreListClickCallBack(title, id, attribute);
			} else {
				iGridItemClickCallBack.itemClickCallBack(title, id, attribute, httpUrl, comment, shortUrl);
			}
		}
	}

	public void setiGridItemClickCallBack(IGridItemClickCallBack iGridItemClickCallBack) {
		this.iGridItemClickCallBack = iGridItemClickCallBack;
	}

	/**
	 * Implemented by the hosting screen, which decides what a tile tap or a "more" tap opens.
	 */
	public interface IGridItemClickCallBack {
		public void itemClickCallBack(String title,String id,String attribute,String httpUrl,String comment,String shortUrl);
		public void moreListClickCallBack(String title,String id,String attribute);
	}

}
