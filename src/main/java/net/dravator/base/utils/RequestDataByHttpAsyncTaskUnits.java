/*
 * Runs one data request like an AsyncTask: onPreExecute and onPostExecute on the UI thread,
 * doInBackground on a worker with the network state and the page number.
 */
package net.dravator.base.utils;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

public class RequestDataByHttpAsyncTaskUnits {

	private Activity activity;
	private CallBackAsyncLister callBackAsyncLister;
	/**
	 * 当前页，从1开始
	 */
	private int currentPage = 1;

	public RequestDataByHttpAsyncTaskUnits(Activity activity) {
		this.activity = activity;
	}

	public void setCallBackAsyncLister(CallBackAsyncLister callBackAsyncLister) {
		this.callBackAsyncLister = callBackAsyncLister;
	}

	/**
	 * 开始加载数据
	 */
	public void executeloaddata() {
		new LoadDataTask().execute();
	}

	class LoadDataTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			callBackAsyncLister.onPreExecute(currentPage);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			return callBackAsyncLister.doInBackground(NetWorkConnectionUtil.connectionNetWork(activity), currentPage);
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			callBackAsyncLister.onPostExecute(result, currentPage);
		}
	}

	public interface CallBackAsyncLister {
		void onPreExecute(int currentPage);

		List<Object> doInBackground(boolean isHasNetwork, int currentPage);

		void onPostExecute(List<Object> list, int currentPage);
	}

}
