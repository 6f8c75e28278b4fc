/*
 * Runs one paged background task: execute moves the page counter inherited from PageAction, then
 * starts a thread whose task item calls the listener's onPreExecute, the subclass's doInBackground
 * and then onPostExecute. Subclasses pass their result with update, and callers read it with
 * getData.
 */
package net.dravator.push.action;

import android.content.Context;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbThread;

public abstract class BaseAction extends PageAction {

	protected TaskListener taskListener;
	protected Context context;
	protected AbThread abThread;// 任务线程

	protected AbTaskItem abTaskItem;// 任务对象

	public BaseAction(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 开始执行任务
	 */
	public void execute(boolean isRefresh) {
		// A refresh starts again from page 1; any other call moves one page on, so the first
		// non-refresh call asks for page 2.
		if (isRefresh) {
			resetCurrentPage();
		} else {
			nextPage();
		}
		abThread = new AbThread();
		abTaskItem = new AbTaskItem();
		abTaskItem.setListener(new AbTaskListener() {

			@Override
			public void pre() {
				super.pre();
				if (taskListener != null) {
					taskListener.onPreExecute();
				}
			}

			@Override
			public void get() {
				super.get();
				doInBackground();
			}

			@Override
			public void update() {
				super.update();
				if (taskListener != null) {
					taskListener.onPostExecute();
				}

			}

		});
		abThread.execute(abTaskItem);
	}

	protected abstract void doInBackground();// 后台方法

	/**
	 * Needs execute to have run first, since abThread is only created there.
	 */
	protected void update(Object item) {
		abThread.update(item);
	}

	/**
	 * 获取对应的数据
	 * 
	 * @return
	 */
	public Object getData() {

		return abTaskItem.getResult();
	}

	/**
	 * 设置任务监听
	 * 
	 * @param taskListener
	 */
	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		public void onPreExecute();

		public void onPostExecute();
	}
}
