/*
 * Stand-in for AndBase's com.ab.task.AbTaskListener: the steps of a task, overridden by callers
 * (pre before the task, get on the worker thread, update on the main thread afterwards).
 */
package com.ab.task;

public class AbTaskListener {

	public void pre() {
	}

	public void get() {
	}

	public void update() {
	}
}
