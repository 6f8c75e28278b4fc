/*
 * Stand-in for AndBase's com.ab.task.AbThread: execute runs the item's pre() on the calling thread,
 * get() on a new worker thread, then update() on the main thread. update(Object) called during get()
 * stores the result in the item.
 */
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

public class AbThread {

	private Handler handler = new Handler(Looper.getMainLooper());

	private AbTaskItem item;

	public void execute(final AbTaskItem item) {
		this.item = item;
		if (item.listener != null) {
			item.listener.pre();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (item.listener != null) {
					item.listener.get();
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (item.listener != null) {
							item.listener.update();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 保存任务结果
	 */
	public void update(Object obj) {
		item.setResult(obj);
	}
}
