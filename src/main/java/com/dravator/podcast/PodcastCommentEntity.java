/*
 * A comment on a podcast (wsUserBokeCommentList).
 */
package com.dravator.podcast;

import net.dravator.haining.net.entity.BaseEntity;

/**
 * Holds plain Strings with no checks; addtime is not parsed into a date, so sorting or formatting
 * by time needs parsing first.
 */
public class PodcastCommentEntity extends BaseEntity {
	private String status;
	private String NickName;
	private String addtime;
	/**
	 * Lower-case here, unlike Comment in PodcastAdvertEntity.
	 */
	private String comment;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
