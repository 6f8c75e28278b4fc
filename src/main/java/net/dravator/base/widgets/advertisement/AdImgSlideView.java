/*
 * Ad slider for layouts: a ViewPager of slide images (ViewPagerAdapter) with the current slide's
 * title below it. It moves to the next slide every few seconds; tapping a slide hands that slide
 * to the OnADClick listener.
 */
package net.dravator.base.widgets.advertisement;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravator.base.R;
import net.dravator.base.widgets.PullToRefreshView;

public class AdImgSlideView extends FrameLayout {

	/**
	 * 自动翻页间隔
	 */
	private static final int SLIDE_DELAY = 4000;

	private ViewPager viewPager;
	private TextView txtAdvertTitle;
	private ViewPagerAdapter adapter;
	/**
	 * setData replaces its contents, and the adapter is handed this same list.
	 */
	private List<AdImgSlideEntity> alData = new ArrayList<AdImgSlideEntity>();
	private OnADClick onADClick;
	private PullToRefreshView pullToRefreshView;
	private Handler handler = new Handler();

	private Runnable nextSlide = new Runnable() {

		@Override
		public void run() {
			// With zero or one slide the runnable stops without rescheduling; otherwise it wraps,
			// e.g. with 3 slides item 2 goes to (2 + 1) % 3 = 0, then re-posts itself.
			if (alData.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % alData.size());
				handler.postDelayed(this, SLIDE_DELAY);
			}
		}
	};

	public AdImgSlideView(Context context) {
		super(context);
		init();
	}

	public AdImgSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.ad_image_slide_layout, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		txtAdvertTitle = (TextView) findViewById(R.id.txtAdvertTitle);
		adapter = new ViewPagerAdapter(getContext());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 左右滑动广告时不让外层下拉刷新接管
				if (state == ViewPager.SCROLL_STATE_DRAGGING && pullToRefreshView != null) {
					// Once a drag starts, the pull view is told not to intercept for the rest of
					// this gesture, so a sideways swipe drifting downward is not taken as a pull.
					pullToRefreshView.requestDisallowInterceptTouchEvent(true);
				}
			}
		});
		// 轻点广告图即点击当前这一条
		final GestureDetector gestureDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// performClick runs the click listener set below; returning false here and
						// in the touch listener leaves the event to the ViewPager, so swiping
						// still works.
						performClick();
						return false;
					}
				});
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onADClick != null && alData.size() > 0) {
					// Takes the current page's slide; the size check keeps an empty list from
					// throwing.
					onADClick.onADClick(alData.get(viewPager.getCurrentItem()));
				}
			}
		});
	}

	/**
	 * 设置广告数据，空列表则清空
	 */
	public void setData(List<AdImgSlideEntity> list) {
		alData.clear();
		alData.addAll(list);
		adapter.setData(alData);
		adapter.notifyDataSetChanged();
		// Goes back to the first page and its title on every data change, even for an empty list,
		// where the title becomes "".
		viewPager.setCurrentItem(0);
		showTitle(0);
		// Removing before posting keeps a single pending runnable, so repeated setData calls or
		// reattaching do not make the slides move faster.
		handler.removeCallbacks(nextSlide);
		handler.postDelayed(nextSlide, SLIDE_DELAY);
	}

	private void showTitle(int position) {
		// The bounds check gives "" for a position past the list, e.g. position 0 of an empty
		// list.
		txtAdvertTitle.setText(position < alData.size() ? alData.get(position).getAdvTitle() : "");
	}

	public void setOnADClick(OnADClick onADClick) {
		this.onADClick = onADClick;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(nextSlide);
		handler.postDelayed(nextSlide, SLIDE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer when detached so nothing keeps flipping a view that is off screen;
		// onAttachedToWindow starts it again.
		handler.removeCallbacks(nextSlide);
		super.onDetachedFromWindow();
	}

	public interface OnADClick {
		void onADClick(AdImgSlideEntity item);
	}

}
