/*
 * Shows a weather screen: a header with today's date, temperature, icon and city sits above a list
 * of forecast rows, plus a tide panel that can be shown over it. On creation the views are wired,
 * a loading dialog is shown and, if a network connection exists, one weather request is sent
 * through ServerAccess. The callback fills the header from the first returned entity and hands the
 * whole list to the adapter. The back key first hides the tide panel if it is visible, and only
 * otherwise closes the activity.
 */
package net.dravator.haining.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ProgressDialogUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.base.widgets.RemoteImageView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.WeatherListEntity;
import net.dravator.ui.adapter.WeatherListAdapter;

public class WeatherActivity extends FragmentActivity implements
        View.OnClickListener {
    private ImageView ivTitleLeft;// 标题栏左侧返回按钮
    private TextView tvTitle;// 标题栏显示的标题
    private TextView tvCurrDate;// 天气显示的当前日期
    private TextView tvWeekEnglish;// 显示天气星期的英文表示
    private TextView tvWeekChina;// 显示天气星期的中文表示
    private TextView tvWeatherNum;// 温度
    private RemoteImageView ivWeatherImg;// 天气显示的图片
    private TextView tvCity;// 显示当前选择的城市

    private ImageButton ibtnTide;// 潮汛按钮
    private ListView weatherListView;// 天气展示列表
    private WeatherListAdapter weatherListAdapter;// 天气列表适配器
    /**
     * Request code passed with the weather request and echoed back to the callback as requestCode.
     */
    private static final int WEATHER_DETAIL_CODE = 4;// 获取天气信息返回时的请求码

    /**
     * Panel made visible by showTideDialog and hidden again by the back key or hideTideDialog.
     */
    private RelativeLayout rlTideDialogLayout;// 潮汛点击按钮显示的对话框布局

    /**
     * Header block inside the inflated list header; kept GONE until weather data arrives so empty
     * fields are never shown.
     */
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity);
        initWidget();
    }

    /**
     * The title extra is read back in initWidget to set the title bar text.
     */
    public static void launch(Activity activity, String title) {
        Intent intent = new Intent(activity, WeatherActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public void initWidget() {
        ivTitleLeft = (ImageView) findViewById(R.id.ivTitleLeft);
        ivTitleLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));
        weatherListView = (ListView) findViewById(R.id.weatherListView);
        rlTideDialogLayout = (RelativeLayout) findViewById(R.id.rlTideDialogLayout);
        View view = getLayoutInflater()
                .inflate(R.layout.weather_head_layout, null);
        // The header is added before setAdapter is called below.
        weatherListView.addHeaderView(view);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.rlWeatherLayout);
        relativeLayout.setVisibility(View.GONE);
        tvCurrDate = (TextView) findViewById(R.id.tvCurrDate);
        tvWeekEnglish = (TextView) findViewById(R.id.tvWeekEnglish);
        tvWeekChina = (TextView) findViewById(R.id.tvWeekChina);
        tvWeatherNum = (TextView) findViewById(R.id.tvWeatherNum);
        ivWeatherImg = (RemoteImageView) findViewById(R.id.ivWeatherImg);
        tvCity = (TextView) findViewById(R.id.tvCity);
        ibtnTide = (ImageButton) findViewById(R.id.ibtnTide);
        ibtnTide.setOnClickListener(this);
        tvCurrDate.setOnClickListener(this);
        tvWeekEnglish.setOnClickListener(this);
        tvWeekChina.setOnClickListener(this);
        tvWeatherNum.setOnClickListener(this);
        int[] arrIds = { R.id.tvDate, R.id.tvWeather, R.id.tvTemperature,
                R.id.tvPower, R.id.tvTideNum, R.id.ivWeatherImg };
        weatherListAdapter = new WeatherListAdapter(this,
                R.layout.weather_list_item, arrIds, WeatherListEntity.class,
                new String[] { "Date", "Weather", "Humidity", "Wind",
                        "Temperature", "WeatherImageUrl" });
        weatherListView.setAdapter(weatherListAdapter);
        // The dialog is hidden after the reply or an error; without a connection at once, with a
        // toast.
        ProgressDialogUtil.getInstance().showProgressDialog(this,
                "请稍等", "正在努力加载中...");
        if (NetWorkConnectionUtil.connectionNetWork(this)) {
            requestData();
        } else {
            ProgressDialogUtil.getInstance().hideProgressDialog();
            ToastView.showToast(R.string.networkerror);

        }

    }

    /**
     * 请求天气数据
     */
    public void requestData() {
        // The answer arrives in requestCallback, tagged with WEATHER_DETAIL_CODE.
        ServerAccess.getIns()
                .wsGetWeather(WEATHER_DETAIL_CODE, requestCallback);
    }

    private OnRequestCallback requestCallback = new OnRequestCallback() {

        @Override
        public void onResponse(int requestCode, ArrayList<Object> listObject,
                String data) {
            // A null or empty list leaves the header hidden.
            ProgressDialogUtil.getInstance().hideProgressDialog();
            if (listObject != null && listObject.size() > 0) {
                // The first entity supplies the header; the full list, including that entity, goes
                // to the adapter below.
                WeatherListEntity weatherListEntity = (WeatherListEntity) listObject
                        .get(0);
                tvCurrDate.setText(weatherListEntity.getWDate());
                tvWeekEnglish.setText(weatherListEntity.getWeekEnglish());
                tvWeekChina.setText(weatherListEntity.getWeekChina());
                Log.i("tag", "=================temp: " + weatherListEntity.getTemp());
                tvWeatherNum.setText(weatherListEntity.getTemp());
                // The image URL is rewritten by getWeatherImg before loading.
                ivWeatherImg.setImageUrl(getWeatherImg(weatherListEntity
                        .getWeatherImageUrl()));
                tvCity.setText(weatherListEntity.getCity());
                relativeLayout.setVisibility(View.VISIBLE);
                weatherListAdapter.addAll(listObject, true);

            }
        }

        // On an error only the dialog closes; the header stays hidden.
        @Override
        public void onError(int requestCode, int errorType, String errorDesc) {
            ProgressDialogUtil.getInstance().hideProgressDialog();
        }
    };

    /**
     * 具体天气接口返回数据天气图片只有一个大小的值需要转换
     */
    public String getWeatherImg(String weatherImageUrl) {
        // Null or empty input is returned as is. Only the last upper-case X after the last slash
        // is changed, so the path is never touched: for example ".../icons/sunX.png" splits into
        // ".../icons/" and "sunX.png", the X at index 3 is replaced, giving ".../icons/suna.png".
        // A URL with no slash or no X in the file name comes back unchanged.
        if (!TextUtils.isEmpty(weatherImageUrl)) {
            int slashIndex = weatherImageUrl.lastIndexOf("/");
            if (slashIndex != -1) {
                String dirPath = weatherImageUrl.substring(0, slashIndex + 1);
                String fileName = weatherImageUrl.substring(slashIndex + 1);
                int xIndex = fileName.lastIndexOf("X");
                if (xIndex != -1) {
                    weatherImageUrl = dirPath + fileName.substring(0, xIndex)
                            + "a" + fileName.substring(xIndex + 1);
                }
            }
        }
        return weatherImageUrl;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and tide button are handled here; the other header views registered
        // in initWidget fall through with no action.
        switch (v.getId()) {
        case R.id.ivTitleLeft:
            back();
            break;
        case R.id.ibtnTide:
            showTideDialog();
            break;
        }
    }

    /**
     * Looked up once, on the first showTideDialog call, and reused afterwards.
     */
    private TideDialogActivity tideDialogActivity;

    /**
     * 显示潮汛对话框
     */
    public void showTideDialog() {
        rlTideDialogLayout.setVisibility(View.VISIBLE);
        // The fragment is fetched by tag and asked for its data only the first time; later calls
        // just make the panel visible again.
        if (tideDialogActivity == null) {
            tideDialogActivity = (TideDialogActivity) getSupportFragmentManager()
                    .findFragmentByTag(TideDialogActivity.WEATHER_TIDE_DIALOG_TAG);
            tideDialogActivity.requestData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so an open tide panel is closed without
            // leaving the screen.
            if (rlTideDialogLayout.getVisibility() == View.VISIBLE) {
                rlTideDialogLayout.setVisibility(View.GONE);
                return true;
            } else {
                back();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the tide panel if it is showing; does nothing otherwise.
     */
    public void hideTideDialog() {
        if (rlTideDialogLayout.getVisibility() == View.VISIBLE) {
            rlTideDialogLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 返回上一层
     */
    private void back() {
        finish();
    }
}
