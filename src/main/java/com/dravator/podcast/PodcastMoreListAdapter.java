/*
 * Shows a flat list of podcast entries as rows of two cells. getCount turns the list size into a
 * number of rows and stores the leftover in residue; getView reads residue to hide the right cell
 * of a half-filled last row. fillItem binds one entry to one cell and attaches listeners that
 * forward taps to the two callback interfaces the host sets. OnStepTouchListener highlights a
 * pressed comment cell and records it in the shared fields clickView and tvNum, so that resetView
 * can undo the highlight later. getView depends on getCount having refreshed residue for the
 * current list size.
 */
package com.dravator.podcast;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.NewsListEntity;

@SuppressWarnings("unused")
public class PodcastMoreListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Cells per row. The row count in getCount and the position * COLUMNNUM math in getView both
	 * depend on this value.
	 */
	private static final int COLUMNNUM = 2;// 两列
	/**
	 * Elements are cast to PodcastEntity in fillItem and updateTopNum, so every element must be a
	 * PodcastEntity.
	 */
	private ArrayList<Object> alPodcasts = new ArrayList<Object>();
	/**
	 * Written only by getCount: the row count, and the list size mod 2. getView reads residue to
	 * detect a trailing single-item row.
	 */
	private int count = 0;
	private int residue = 0;
	/**
	 * The last pressed comment cell and its number text, recorded by OnStepTouchListener on
	 * ACTION_DOWN and reset by resetView.
	 */
	private View clickView;
	private TextView tvNum;

	public HashMap<String, String> selectTop = new HashMap<String, String>();

	public PodcastMoreListAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends to the entries already held instead of replacing them; a null argument only triggers
	 * a refresh. Call clear first to replace the list.
	 */
	public void setList(ArrayList<Object> alObjects) {
		if (alObjects != null) {
			this.alPodcasts.addAll(alObjects);
		}
		notifyDataSetChanged();
	}

	public void remove(NewsListEntity newsListEntity) {
		alPodcasts.remove(newsListEntity);
		notifyDataSetChanged();
	}

	public ArrayList<Object> getAlPodcasts() {
		return alPodcasts;
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows. With 5 entries, residue is 1 and 5 / 2 + 1 gives 3 rows; with 4
		// entries it gives 2 rows; an empty list gives 0.
		count = alPodcasts.size();
		residue = count % COLUMNNUM;
		if (residue == 0) {
			count = count / COLUMNNUM;
		} else {
			count = count / COLUMNNUM + 1;

		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return alPodcasts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not notify the view, so the caller must refresh it afterwards.
	 */
	public void clear() {
		alPodcasts.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, set when the row was first
		// inflated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.podcast_more_list_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.ivLeftGridItemImg = (RemoteImageView) convertView
					.findViewById(R.id.ivLeftGridItemImg);
			viewHolder.tvLeftTitle = (TextView) convertView
					.findViewById(R.id.tvLeftPodcastName);
			viewHolder.llPodcastLeftTopLayout = (RelativeLayout) convertView
					.findViewById(R.id.llPodcastLeftTopLayout);
			viewHolder.llPodcastLeftCommentLayout = (RelativeLayout) convertView
					.findViewById(R.id.llPodcastLeftCommentLayout);
			viewHolder.rlLeftMainLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlLeftMainLayout);
			viewHolder.tvLeftStep = (TextView) convertView
					.findViewById(R.id.tvLeftStep);
			viewHolder.tvLeftComment = (TextView) convertView
					.findViewById(R.id.tvLeftComment);

			viewHolder.ivLeftPlayer = (ImageView) convertView
					.findViewById(R.id.ivLeftPlayer);

			viewHolder.ivRightGridItemImg = (RemoteImageView) convertView
					.findViewById(R.id.ivRightGridItemImg);
			viewHolder.rlRightMainLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlRightMainLayout);
			viewHolder.llPodcastRightTopLayout = (RelativeLayout) convertView
					.findViewById(R.id.llPodcastRightTopLayout);
			viewHolder.llPodcastRightCommentLayout = (RelativeLayout) convertView
					.findViewById(R.id.llPodcastRightCommentLayout);
			viewHolder.tvRightTitle = (TextView) convertView
					.findViewById(R.id.tvRightPodcastName);
			viewHolder.tvRightStep = (TextView) convertView
					.findViewById(R.id.tvRightStep);
			viewHolder.tvRightComment = (TextView) convertView
					.findViewById(R.id.tvRightComment);
			viewHolder.ivRightPlayer = (ImageView) convertView
					.findViewById(R.id.ivRightPlayer);

			convertView.setTag(viewHolder);
		}
		// Row index to flat list indexes: row 2 shows entries 4 and 5.
		int leftPosition = position * COLUMNNUM;// 0,2,4 个数
		int rightPosition = leftPosition + 1;// 1,3,5 个数

		// Calling getCount here also refreshes residue. With 5 entries, row 2 is the last row and
		// residue is 1, so only entry 4 is bound. The right cell is set INVISIBLE, which keeps its
		// space in the layout instead of collapsing it.
		if (position == getCount() - 1 && residue != 0) {
			// 如果为单数
			fillItem(viewHolder.tvLeftTitle, viewHolder.ivLeftGridItemImg,
					leftPosition, viewHolder.llPodcastLeftTopLayout,
					viewHolder.llPodcastLeftCommentLayout,
					viewHolder.tvLeftStep, viewHolder.tvLeftComment,
					viewHolder.ivLeftPlayer);
			viewHolder.rlLeftMainLayout.setVisibility(View.VISIBLE);
			viewHolder.rlRightMainLayout.setVisibility(View.INVISIBLE);
		} else {
			fillItem(viewHolder.tvLeftTitle, viewHolder.ivLeftGridItemImg,
					leftPosition, viewHolder.llPodcastLeftTopLayout,
					viewHolder.llPodcastLeftCommentLayout,
					viewHolder.tvLeftStep, viewHolder.tvLeftComment,
					viewHolder.ivLeftPlayer);
			// Both cells are made visible again, because a recycled row may come from an odd last
			// row whose right cell was hidden.
			viewHolder.rlLeftMainLayout.setVisibility(View.VISIBLE);
			fillItem(viewHolder.tvRightTitle, viewHolder.ivRightGridItemImg,
					rightPosition, viewHolder.llPodcastRightTopLayout,
					viewHolder.llPodcastRightCommentLayout,
					viewHolder.tvRightStep, viewHolder.tvRightComment,
					viewHolder.ivRightPlayer);
			viewHolder.rlRightMainLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	// 填充项
	public void fillItem(TextView title, RemoteImageView itemImage,
			int position, View topView, View commentView, TextView topNumView,
			TextView commentNumView, View playerView) {
		// position is a flat list index, not a row index.
		PodcastEntity podcastEntity = (PodcastEntity) alPodcasts
				.get(position);
		if (podcastEntity != null && position <= alPodcasts.size() - 1) {
			String imageUrl = podcastEntity.getImgUrl();

			if (!TextUtils.isEmpty(imageUrl)) {
				itemImage.setImageUrl(imageUrl);
			} else {
				// 没有图片: 回收的格子不再等也不再显示上一个播客的图
				itemImage.setImageUrl(imageUrl);
				itemImage.setImageDrawable(null);
			}
			title.setText(podcastEntity.getTitle());
			// Listeners are replaced on every bind, so a recycled cell always reports the entry it
			// currently shows.
			itemImage.setOnClickListener(new ItemClick(podcastEntity));
			topNumView.setText(podcastEntity.getOnStep());
			// Resets the colour and, further down, the background, because a recycled cell may
			// still carry the pressed highlight set by OnStepTouchListener.
			commentNumView.setTextColor(Color.parseColor("#000000"));
			commentNumView.setText(podcastEntity.getComment());
			// Passes the count view and the flat index so that the callback can update the
			// displayed count, together with updateTopNum.
			topView.setOnClickListener(new DoClick(podcastEntity, true,
					topNumView, position)); //将item里面的顶图标的点事件设置在这里
			commentView.setBackgroundResource(R.drawable.user_do_top_bg);
			// isTop is false here, so the highlight set on press is removed again on release.
			commentView.setOnTouchListener(new OnStepTouchListener(commentView,
					commentNumView, false));
			commentView.setOnClickListener(new DoClick(podcastEntity, false,
					null, position));

			playerView.setOnClickListener(new PlayerClick(podcastEntity));// 播客播放
		}
	}

	/**
	 * Caches the view lookups for both cells of a row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		RemoteImageView ivLeftGridItemImg;
		TextView tvLeftTitle;
		RelativeLayout llPodcastLeftTopLayout;
		RelativeLayout llPodcastLeftCommentLayout;
		RelativeLayout rlLeftMainLayout;
		TextView tvLeftStep;
		TextView tvLeftComment;
		ImageView ivLeftPlayer;

		RemoteImageView ivRightGridItemImg;
		RelativeLayout rlRightMainLayout;
		RelativeLayout llPodcastRightTopLayout;
		RelativeLayout llPodcastRightCommentLayout;
		TextView tvRightTitle;
		TextView tvRightStep;
		TextView tvRightComment;
		ImageView ivRightPlayer;
	}

	public class ItemClick implements View.OnClickListener {

		PodcastEntity podcastEntity;

		public ItemClick(PodcastEntity podcastEntity) {
			this.podcastEntity = podcastEntity;
		}

		@Override
		public void onClick(View v) {
			// Dereferences the callback directly, so setPodcastItemClickCallBack must be called
			// before an image can be tapped.
			podcastItemClickCallBack.gridItemClickCallBack(podcastEntity);
		}

	}

	public class PlayerClick implements View.OnClickListener {

		PodcastEntity podcastEntity;

		public PlayerClick(PodcastEntity podcastEntity) {
			this.podcastEntity = podcastEntity;
		}

		@Override
		public void onClick(View v) {
			// Requires setPodcastUserDoCallBack to have been called before any tap reaches this
			// listener.
			podcastUserDoCallBack.player(podcastEntity);
		}

	}

	public class DoClick implements View.OnClickListener {

		PodcastEntity podcastEntity;

		boolean isTop;

		TextView txtStepView;

		int position;

		public DoClick(PodcastEntity podcastEntity, boolean isTop,
				TextView txtStepView, int position) {
			this.podcastEntity = podcastEntity;
			this.isTop = isTop;
			this.txtStepView = txtStepView;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (isTop) {
				// 进行点赞
				podcastUserDoCallBack.doTopClick(podcastEntity, txtStepView,
						position);
			} else {
				// 评论
				podcastUserDoCallBack.doCommentClick(podcastEntity);
			}
		}

	}

	public void setPodcastItemClickCallBack(
			IPodcastItemClickCallBack podcastItemClickCallBack) {
		this.podcastItemClickCallBack = podcastItemClickCallBack;
	}

	public interface IPodcastItemClickCallBack {

		void gridItemClickCallBack(PodcastEntity podcastEntity);
	}

	private IPodcastItemClickCallBack podcastItemClickCallBack;

	public void setPodcastUserDoCallBack(
			IPodcastUserDoCallBack podcastUserDoCallBack) {
		this.podcastUserDoCallBack = podcastUserDoCallBack;
	}

	public interface IPodcastUserDoCallBack {
		/**
		 * 点赞
		 * 
		 * @param podcastEntity
		 */
		void doTopClick(PodcastEntity podcastEntity, TextView txtStepView,
				int position);

		/**
		 * 评论
		 * 
		 * @param podcastEntity
		 */
		void doCommentClick(PodcastEntity podcastEntity);

		/**
		 * 播放
		 */
		void player(PodcastEntity podcastEntity);
	}

	private IPodcastUserDoCallBack podcastUserDoCallBack;

	public class OnStepTouchListener implements View.OnTouchListener {
		View clickView;
		TextView txtNumView;
		boolean isTop;

		public OnStepTouchListener(View clickView, TextView txtNumView,
				boolean isTop) {
			this.clickView = clickView;
			this.txtNumView = txtNumView;
			this.isTop = isTop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, highlights the cell and records it in the adapter. On release, the
			// highlight is removed only when isTop is false; otherwise it stays until resetView.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				clickView.setBackgroundResource(R.drawable.user_do_top_select_bg);
				txtNumView.setTextColor(Color.parseColor("#FFFFFF"));
				PodcastMoreListAdapter.this.clickView = clickView;
				PodcastMoreListAdapter.this.tvNum = txtNumView;
			} else if (event.getAction() == MotionEvent.ACTION_UP && !isTop) {
				clickView.setBackgroundResource(R.drawable.user_do_top_bg);
				txtNumView.setTextColor(Color.parseColor("#000000"));
			}
			// Returning false leaves the event unconsumed, so the click listener on the same view
			// still fires.
			return false;
		}

	}

	/**
	 * Restores the recorded cell to its normal look and forgets it. A second call finds both
	 * fields null and does nothing.
	 */
	public void resetView() {
		if (clickView != null) {
			clickView.setBackgroundResource(R.drawable.user_do_top_bg);
		}
		if (tvNum != null) {
			tvNum.setTextColor(Color.parseColor("#000000"));
		}
		clickView = null;
		tvNum = null;
	}

	/**
	 * Updates only the model and does not refresh the view. position is the flat index that
	 * DoClick handed to doTopClick.
	 */
	public void updateTopNum(int position, String onStep) {
		PodcastEntity podcastEntity = (PodcastEntity) alPodcasts
				.get(position);
		podcastEntity.setOnStep(onStep);
	}

}
