/*
 * Backs a ViewPager of advertisement slides, with one ImageView for each AdImgSlideEntity passed
 * to setData. The pager asks for each page when it needs it; the view is then inflated, added to
 * the pager and filled either from the drawable map keyed by image URL or through the shared
 * AsyncLoadListUnits loader. destroyItem removes that same view, and isViewFromObject relies on
 * each page view being its own key.
 */
package net.dravator.base.widgets.advertisement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravator.base.R;

public class ViewPagerAdapter extends PagerAdapter {

    LayoutInflater layoutInflater;
    Context context;

    HashMap<String, Drawable> hashMapDrawable = new HashMap<String, Drawable>();
    AsyncLoadListUnits asyncLoadListUnits;
    private List<AdImgSlideEntity> alObjects = new ArrayList<AdImgSlideEntity>();


    public ViewPagerAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        asyncLoadListUnits = AsyncLoadListUnits.getAsyncLoadListUnits(context);
    }

    /**
     * Replaces the list instead of appending to it. The pager is not notified here, so the caller
     * must call notifyDataSetChanged for the new slides to appear.
     */
    public void setData(List<AdImgSlideEntity> alData) {
        alObjects.clear();
        alObjects.addAll(alData);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return alObjects.size();
    }

    @Override
    public View instantiateItem(View collection, int position) { // 初始化当前项
        ImageView view = (ImageView) layoutInflater.inflate(R.layout.ad_image_slide_item, null);
        ((ViewPager) collection).addView(view);
        AdImgSlideEntity advertisement = alObjects.get(position);
        String url = advertisement.getImgUrl();
        // An empty or null image URL leaves the slide blank. A drawable already in the map is
        // shown at once; otherwise the loader fills the view later.
        if (!TextUtils.isEmpty(url)) {
            if (hashMapDrawable.containsKey(url)) {
                view.setImageDrawable(hashMapDrawable.get(url));
            } else {
                asyncLoadListUnits.loadRemoteImage(url, view);
            }
        }
        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) { // 销毁当前项
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { // 判断view与object是否为同一对象
        return view == object;
    }

    @Override
    public Parcelable saveState() { // 不保存状态
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) { // 不恢复状态
    }

    @Override
    public void startUpdate(View container) { // 在页面更新开始前回调
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged, so replaced data leaves no stale image.
        return POSITION_NONE;
    }

}
