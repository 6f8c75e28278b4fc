/*
 * A podcast group (wsBoKeHome) or featured activity (wsExcitingActivities) with its podcasts
 * (PodcastEntity); JsonParse fills it by hand.
 */
package com.dravator.podcast;

import java.util.ArrayList;

/**
 * Unlike the other entities it does not extend BaseEntity, and list is typed ArrayList<Object>, so
 * each element must be cast before use.
 */
public class PodcastItemListEntity {
	private String attribute;
	private String id;
	private String name;
	private String imgUrl;
	private String rulesUrl;// 活动规则
	/**
	 * Null until setList is called; getList hands back this same list object, not a copy, so a
	 * caller's changes to it show up here.
	 */
	private ArrayList<Object> list;

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRulesUrl() {
		return rulesUrl;
	}

	public void setRulesUrl(String rulesUrl) {
		this.rulesUrl = rulesUrl;
	}

	public ArrayList<Object> getList() {
		return list;
	}

	public void setList(ArrayList<Object> list) {
		this.list = list;
	}

}
