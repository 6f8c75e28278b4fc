/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.listener.SocializeListeners:
 * the callbacks of platform info, login and unbinding.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

public class SocializeListeners {

	public interface UMDataListener {
		public void onStart();

		public void onComplete(int status, Map<String, Object> info);
	}

	public interface SocializeClientListener {
		public void onStart();

		public void onComplete(int status, SocializeEntity entity);
	}
}
