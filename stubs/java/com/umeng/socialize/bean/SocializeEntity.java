/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity: the entity a
 * service works on, handed to SocializeClientListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
