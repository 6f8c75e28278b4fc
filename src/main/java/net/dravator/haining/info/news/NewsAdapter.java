/*
 * Backs a news list view with NewsListEntity rows. Callers replace or append whole pages through
 * setList and addList. getView binds the title, a cut subtitle, the comment count and a remotely
 * loaded thumbnail into recycled rows held by ViewHolder. Showing any of the last three rows runs
 * the loadMore callback so the owner can fetch the next page.
 */
package net.dravator.haining.info.news;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.NewsListEntity;

public class NewsAdapter extends BaseAdapter {

    private ArrayList<NewsListEntity> list = new ArrayList<NewsListEntity>();

    private LayoutInflater inflater;
    private AQuery aQuery;

    public NewsAdapter(Context context) {
	inflater = LayoutInflater.from(context);
	aQuery = new AQuery(context);
    }

    public ArrayList<NewsListEntity> getList() {
	return list;
    }

    /**
     * Clears the held items, then appends the new ones. Elements are cast to NewsListEntity, so
     * any other element type throws ClassCastException.
     */
    public void setList(ArrayList<Object> list) {
	this.list.clear();
	addList(list);
    }

    public void addList(ArrayList<Object> list) {
	for (Object object : list) {
	    this.list.add((NewsListEntity) object);
	}
	// One notify after the loop redraws the list once per page instead of once per item.
	this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return list.size();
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
	// A row is inflated only when the list passes no recycled view. The holder is stored as the
	// view tag, so later binds skip findViewById.
	if (v == null) {
	    v = inflater.inflate(R.layout.info_page_news_item, null);
	    ViewHolder holder = new ViewHolder();
	    v.setTag(holder);

	    holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
	    holder.tvSubTitle = (TextView) v.findViewById(R.id.tvSubTitle);
	    holder.tvComent = (TextView) v.findViewById(R.id.tvComent);
	    holder.rivImg = (RemoteImageView) v.findViewById(R.id.rivImg);
	}
	ViewHolder holder = (ViewHolder) v.getTag();

	NewsListEntity item = list.get(position);
	holder.tvTitle.setText(item.getTitle());
	if (!TextUtils.isEmpty(item.getSubtitle())) {
	    // Subtitles longer than 25 characters are cut to their first 25. Both branches then add an
	    // ellipsis and fifteen non-breaking spaces and parse the result as HTML. For example, a
	    // 30-character subtitle shows its first 25 characters followed by "...".
	    if (item.getSubtitle().length() > 25) {
		holder.tvSubTitle.setText(Html.fromHtml(item.getSubtitle().substring(0, 25) + "..."
		        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
	    } else {
		holder.tvSubTitle.setText(Html.fromHtml(item.getSubtitle() + "..."
		        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
	    }
	} else {
	    // 复用的行不留上一条的副标题
	    holder.tvSubTitle.setText("");
	}
	holder.tvComent.setText(item.getComment() + "条评论");

	// AQuery loads the URL into the image view with memory and file caching on and no target
	// width, falling back to list_load_default.
	aQuery.id(holder.rivImg).image(item.getImgUrl(), true, true, 0, R.drawable.list_load_default);

	// With 10 items, positions 7, 8 and 9 trigger loadMore. getView runs again on every bind and
	// scroll-back, so the Runnable can be called several times for the same page.
	if (position >= (list.size() - 3)) {
	    if (loadMore != null) {
		loadMore.run();
	    }
	}
	return v;
    }

    /**
     * Stays null until setOnLoadMore is called; while null, reaching the end does nothing.
     */
    private Runnable loadMore;

    public void setOnLoadMore(Runnable r) {
	this.loadMore = r;
    }

    class ViewHolder {
	public TextView tvTitle;
	public TextView tvSubTitle;
	public TextView tvComent;
	public RemoteImageView rivImg;
    }
}
