/*
 * Fragment that shows a list of tide times inside a WeatherActivity. onCreateView builds the list
 * and sizes it from the display height. requestData then fetches tide data over the network, and
 * the callback appends the rows to the adapter. Because the callback uses tideAdapter, requestData
 * only works after onCreateView has run.
 */
package net.dravator.haining.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.dravator.base.utils.NetWorkConnectionUtil;
import net.dravator.base.utils.ToastView;
import net.dravator.haining.R;
import net.dravator.haining.net.OnRequestCallback;
import net.dravator.haining.net.ServerAccess;
import net.dravator.haining.net.entity.TideListEntity;
import net.dravator.ui.adapter.TideAdapter;

public final class TideDialogActivity extends Fragment {
    public static final String WEATHER_TIDE_DIALOG_TAG = "weather_tied_dialog";

    private ListView tideListView;
    private TideAdapter tideAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.weather_tide_activity, container, false);
        // The listener sits on the root view, so touchedView is that root. When its id differs
        // from the list id, the host is cast to WeatherActivity, so this fragment requires that
        // host. Returning false leaves the touch unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (touchedView.getId() != R.id.tideListView) {
                    ((WeatherActivity) getActivity()).hideTideDialog();
                }
                return false;
            }
        });
        tideListView = (ListView) v.findViewById(R.id.tideListView);
        // Binds the five row TextViews, in order, to five TideListEntity fields; for example,
        // tvCurrentDate shows EDay and tvDayTide shows MorningTideTime.
        tideAdapter = new TideAdapter(getActivity(), R.layout.tide_list_item
                , new int[]{R.id.tvCurrentDate, R.id.tvChinaDate, R.id.tvChinaCalendar,
                R.id.tvNightTide, R.id.tvDayTide},
                TideListEntity.class, new String[]{"EDay", "SolarCalendar",
                "ChinaCalendar", "LateSurgeTime", "MorningTideTime"});
        tideListView.setAdapter(tideAdapter);
        //适配 android 480*HVGA,800*HDPI,1280*XHDPI
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tideListView.getLayoutParams();
        // The width fraction and the top-margin divisor are chosen from the display height. For
        // example, height 800 and width 480 give 0.8 and 4, so the list is 384 wide with a top
        // margin of 200. Heights of 320 or less and heights above 1280 both fall to 0.75 and 4.
        double widthP = 0.9;
        int heightP = 5;
        if (height > 320 && height <= 480) { //320*480
            widthP = 0.9;
            heightP = 5;
        } else if (height > 480 && height <= 800) { //480*800
            widthP = 0.8;
            heightP = 4;
        } else if (height > 800 && height <= 854) {  //480*854
            widthP = 0.8;
            heightP = 4;
        } else if (height > 854 && height <= 960) {  //540*960
            widthP = 0.8;
            heightP = 4;
        } else if (height > 960 && height <= 1280) {  //720*1280
            widthP = 0.75;
            heightP = 4;
        } else {  //其他
            widthP = 0.75;
            heightP = 4;
        }
        layoutParams.width = (int) (width * widthP);
        layoutParams.topMargin = height / heightP;
        tideListView.setLayoutParams(layoutParams);
        return v;
    }

    private OnRequestCallback requestCallback = new OnRequestCallback() {

        @Override
        public void onResponse(int requestCode, ArrayList<Object> resultList, String msg) {
            // A null or empty result leaves the list unchanged, and errors are ignored.
            if (resultList != null && resultList.size() > 0) {
                tideAdapter.addAll(resultList, true);
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, String msg) {

        }
    };

    public void requestData() {
        // Requests only when a connection is available; otherwise it shows a network error toast
        // and fetches nothing.
        if (NetWorkConnectionUtil.connectionNetWork(getActivity())) {
            ServerAccess.getIns().wsGetTidal(0, requestCallback);
        } else {
            ToastView.showToast(R.string.networkerror);
        }
    }


}
