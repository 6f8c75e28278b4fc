/*
 * Shows a grid of home modules and subscribes the user to the one tapped. onCreate builds the
 * grid, reads the caller's position extra and calls initData, which loads the module list from
 * ServerAccess into the adapter behind a progress dialog. A tap sends that module's id to
 * wsUserRssModel. On any server response the activity finishes with RESULT_OK and passes the same
 * position back.
 */
package net.dravator.haining.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import net.dravator.base.BaseActivity;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.BaseEntity;
import net.dravator.haining.net.entity.HomeModelSelectEntity;

public class AddModuleActivity extends BaseActivity {
    private GridView gvMain;
    private AddModuleAdapter adapter;

    private int position;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_add_module_activity);
        gvMain = (GridView) findViewById(R.id.gvMain);

        adapter = new AddModuleAdapter(this);
        gvMain.setAdapter(adapter);

        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.loading));

        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is looked up in the adapter's list, which must already hold
                // HomeModelSelectEntity items loaded by initData.
                ServerAccess.getIns().wsUserRssModel(0,
                        ((HomeModelSelectEntity) adapter.getList().get(i)).getId(), 1,
                        new OnRequestCallback() {

                            @Override
                            public void onResponse(int requestCode, ArrayList<Object> list, String result) {
                                // Assumes the response list starts with a BaseEntity. A status
                                // other than Failure or success shows no toast but still finishes
                                // with RESULT_OK.
                                BaseEntity be = (BaseEntity) list.get(0);
                                if ("Failure".equals(be.getStatus())) {
                                    ToastView.showToast("模块添加失败！");
                                } else if ("success".equals(be.getStatus())) {
                                    ToastView.showToast("模块添加成功！");
                                }
                                Intent intent = new Intent();
                                intent.putExtra("position", position);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onError(int requestCode, int errorCode, String errorInfo) {
                                // On a request error only a toast appears; the activity stays open
                                // and sets no result.
                                ToastView.showToast("服务器请求失败");
                            }
                        });
            }
        });

        // A missing extra gives -1, which is passed back unchanged in the result intent.
        position = getIntent().getIntExtra("position", -1);
        initData();
    }

    private void initData() {
        progress.show();
        ServerAccess.getIns().wsHomeModelSelect(0, new OnRequestCallback() {

            @Override
            public void onResponse(int requestCode, ArrayList<Object> list, String result) {
                // The dialog is hidden on both the response and error paths, so it never stays
                // over the grid.
                progress.hide();
                adapter.setList(list);
            }

            @Override
            public void onError(int requestCode, int errorCode, String errorInfo) {
                progress.hide();
                ToastView.showToast(getString(R.string.requestFailed));
            }
        });
    }
}
