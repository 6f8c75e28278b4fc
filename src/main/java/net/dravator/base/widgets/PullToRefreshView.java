/*
 * Vertical container with a refresh header above its content (layout tag around a list or scroll
 * view). Pulling down while the content is at its top and releasing far enough, or calling
 * headerRefreshing(), shows "正在刷新" and calls the header listener; onHeaderRefreshComplete()
 * hides the header again.
 */
package net.dravator.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravator.base.R;

public class PullToRefreshView extends LinearLayout {

	/**
	 * NORMAL: header hidden. PULL: header shown but shorter than headerHeight. RELEASE: pulled to
	 * at least headerHeight, so lifting starts a refresh. REFRESHING: waiting for
	 * onHeaderRefreshComplete, touches ignored.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private View headerView;
	private View headerProgress;
	private TextView headerText;
	private int headerHeight;
	private int headerState = STATE_NORMAL;
	private int touchSlop;
	private float lastX;
	private float lastY;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// 50 dp in pixels, e.g. 100 on a density-2 screen; it is both the full header height and
		// the pull threshold.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 头部放在布局里的内容之前
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		headerProgress = headerView.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerView.setVisibility(View.GONE);
		// Index 0 puts the header before the inflated children, so the content becomes child 1,
		// which isContentAtTop relies on.
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	/**
	 * 显示刷新头部并通知监听器开始刷新
	 */
	public void headerRefreshing() {
		headerState = STATE_REFRESHING;
		// Resets the height, since a drag may have left it at any value.
		headerView.getLayoutParams().height = headerHeight;
		headerView.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerView.requestLayout();
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 刷新完成，隐藏头部
	 */
	public void onHeaderRefreshComplete() {
		// Only hides the header; its height stays as last set until the next drag or refresh sets
		// it again.
		headerState = STATE_NORMAL;
		headerView.setVisibility(View.GONE);
	}

	/**
	 * 内容已滚到最顶端
	 */
	private boolean isContentAtTop() {
		View content = getChildAt(1);
		// With no content child the view counts as at top; canScrollVertically(-1) is false when
		// nothing lies above the visible part.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getRawX();
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getRawY() - lastY;
			float dx = e.getRawX() - lastX;
			// 向下拉且以竖直方向为主时接管
			if (headerState != STATE_REFRESHING && dy > touchSlop && dy > Math.abs(dx) && isContentAtTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// While refreshing it declines the gesture, so a second pull cannot start another refresh.
		if (headerState == STATE_REFRESHING) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getRawX();
			lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's travel from the down point, since lastY is not
			// updated during moves: with headerHeight 100, a 260 px pull gives 130, past the
			// threshold.
			int height = (int) ((e.getRawY() - lastY) / 2);
			if (height > 0) {
				headerView.getLayoutParams().height = height;
				headerView.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				if (height >= headerHeight) {
					headerState = STATE_RELEASE_TO_REFRESH;
					headerText.setText(R.string.pull_to_refresh_release_label);
				} else {
					headerState = STATE_PULL_TO_REFRESH;
					headerText.setText(R.string.pull_to_refresh_pull_label);
				}
				headerView.requestLayout();
			} else {
				headerState = STATE_NORMAL;
				headerView.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拉够高度松手才刷新
			if (headerState == STATE_RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else {
				onHeaderRefreshComplete();
			}
			break;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

}
