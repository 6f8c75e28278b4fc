/*
 * Holds received push entities with the newest first. getAlPushEntity hands out the live list
 * rather than a copy, so holders of it see later adds and clears.
 */
package net.dravator.push;

import java.util.ArrayList;

/**
 * 
 * 接收个推消息类对象集合
 * 
 */
public class PushCache {

	public ArrayList<PushEntity> alPushEntity;

	public PushCache() {
		alPushEntity = new ArrayList<PushEntity>();
	}

	public void addPush(PushEntity pushEntity) {
		// 把最新推送的消息放到集合最前面
		alPushEntity.add(0, pushEntity);
	}

	public void clear() {
		alPushEntity.clear();
	}

	public ArrayList<PushEntity> getAlPushEntity() {
		return alPushEntity;
	}

}
