/*
 * News module screen (home modules 101001/101002): the title is the module's name, and the page
 * built by NewsPageAction fills the container. attribute is read by NewsPageAction to pick the
 * set of news categories; noResult in info_activity is shown by it when a category has no rows.
 */
package net.dravator.haining.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravator.base.BaseActivity;
import net.dravator.haining.R;
import net.dravator.haining.home.HomeModuleEntity;
import net.dravator.haining.info.news.NewsPageAction;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 模块类型, 如 101001
	 */
	public String attribute;

	public static void launch(Activity activity, HomeModuleEntity item) {
		Intent intent = new Intent(activity, InfoActivity.class);
		intent.putExtra("attribute", item.getAttribute());
		intent.putExtra("title", item.getName());
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);

		attribute = getIntent().getStringExtra("attribute");
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);

		// attribute 须先赋值, NewsPageAction 构造时就按它请求栏目
		NewsPageAction newsPage = new NewsPageAction(this);
		((ViewGroup) findViewById(R.id.rlContainer)).addView(newsPage.getView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		}
	}
}
