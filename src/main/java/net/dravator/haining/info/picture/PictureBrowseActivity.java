/*
 * Picture news (atlas) browser, opened from trends: wsAtalsImage(id) gives the pictures, which are
 * paged in a ViewPager; the bar below shows the page number "n/N" and the picture's caption.
 */
package net.dravator.haining.info.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.AtlasImageEntity;

public class PictureBrowseActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private TextView tvPageNum;
	private TextView tvPageContent;
	/**
	 * The list starts empty, so the pager shows nothing until the reply arrives; the reply's list
	 * then replaces it entirely.
	 */
	private ArrayList<Object> list = new ArrayList<Object>();

	public static void launch(Activity activity, int id, String title, String shortUrl) {
		Intent intent = new Intent(activity, PictureBrowseActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("shortUrl", shortUrl);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_browse_activity);

		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		tvPageNum = (TextView) findViewById(R.id.tvPageNum);
		tvPageContent = (TextView) findViewById(R.id.tvPageContent);

		viewPager = (ViewPager) findViewById(R.id.pictureBrowseViewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPageInfo(position);
			}
		});

		// A missing id extra requests atlas 0.
		ServerAccess.getIns().wsAtalsImage(0, getIntent().getIntExtra("id", 0), new OnRequestCallback() {

			@Override
			public void onResponse(int requestCode, ArrayList<Object> objs, String result) {
				// The list is replaced before notifyDataSetChanged, so getCount already returns
				// the new size.
				list = objs;
				pagerAdapter.notifyDataSetChanged();
				// An empty reply leaves the page number and caption as they were.
				if (list.size() > 0) {
					viewPager.setCurrentItem(0);
					showPageInfo(0);
				}
			}

			@Override
			public void onError(int requestCode, int errorCode, String errorInfo) {
				ToastView.showToast("没有数据");
			}
		});
	}

	/**
	 * 页码 "n/N" 和图片说明
	 */
	private void showPageInfo(int position) {
		// The page number is 1-based; for example, position 0 of 5 pictures shows "1/5".
		tvPageNum.setText((position + 1) + "/" + list.size());
		tvPageContent.setText(((AtlasImageEntity) list.get(position)).getContent());
	}

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its inflated view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated with attachToRoot false and then added by hand, because
			// inflating with true and also calling addView would add it to the container twice.
			View item = LayoutInflater.from(PictureBrowseActivity.this).inflate(R.layout.picture_browse_item,
					container, false);
			((RemoteImageView) item.findViewById(R.id.ivDetailPic))
					.setImageUrl(((AtlasImageEntity) list.get(position)).getImgUrl());
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// ViewPager keeps only pages near the current one, so a page scrolled away is removed
			// here and is inflated again, with its image reloaded, when it comes back.
			container.removeView((View) object);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		}
	}
}
