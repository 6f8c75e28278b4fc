/*
 * Shows the saved entries from Collection in a list and lets the user open an entry or delete it.
 * onCreate sets the layout, wires the title buttons and the list, and then calls initData.
 * initData reads all rows from a new Collection into CollectionAdapter and shows or hides the
 * empty-state view. A long press asks for confirmation, deletes the row and calls initData again,
 * so the list and the empty state always reflect the table.
 */
package net.dravator.haining.user.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.MsgBox;
import net.dravator.haining.R;
import net.dravator.haining.net.entity.DetailIntroEntity;
import net.dravator.haining.tradingarea.activity.ShopInfoActivity;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView lvMain;
	
	CollectionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collection_activity);
		initTop();
		initWidgets();
		initData();
	}

	private void initTop() {
		findViewById(R.id.ivTitleLeft).setOnClickListener(this);
		findViewById(R.id.ivTitleRight).setOnClickListener(this);
	}

	private void initWidgets() {
		// initTop has already run from onCreate; running it again only sets the same listeners a
		// second time.
		initTop();
	    lvMain = (ListView) findViewById(R.id.lvMain);
	    
		adapter = new CollectionAdapter(this);
		lvMain.setAdapter(adapter);
		
		lvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entity is taken from the adapter's backing list by position, because
				// CollectionAdapter.getItem always returns null.
				final DetailIntroEntity item = adapter.getList().get(position);
				
				MsgBox msg = new MsgBox();
				msg.setMessage("确定删除？");
				
				msg.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				msg.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A new Collection opens its own database handle to delete the row; the
						// list is then reloaded from the table rather than edited in place.
						Collection cn = new Collection();
						cn.delete(item);
						
						initData();
					}
				});
				msg.show(CollectionActivity.this);
				
				// Consumed, so the item click does not also open the shop behind the dialog.
				return true;
			}
		});
		
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the entity's id is passed on; ShopInfoActivity is launched with it.
				ShopInfoActivity.launch(CollectionActivity.this, adapter.getList().get(position).getId());
			}
		});
		
	}

	private void initData() {
		Collection cn = new Collection();
        // setList makes the adapter hold this new list, so later position lookups use the freshly
        // read rows.
        adapter.setList(cn.getList());
        
        // After the last entry is deleted the size is 0, so the empty-state view is shown again.
        if (adapter.getList().size() > 0) {
        	findViewById(R.id.noResult).setVisibility(View.GONE);
        } else {
        	findViewById(R.id.noResult).setVisibility(View.VISIBLE);
        }
        
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// ivTitleRight also has this listener, but only the left title button has a case, so it
		// only closes the screen.
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		}
	}
}
