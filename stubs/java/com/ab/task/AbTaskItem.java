/*
 * Stand-in for AndBase's com.ab.task.AbTaskItem: a task's listener and its result.
 */
package com.ab.task;

public class AbTaskItem {

	AbTaskListener listener;
	private volatile Object result;

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
