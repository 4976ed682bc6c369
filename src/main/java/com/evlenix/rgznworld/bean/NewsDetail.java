/*
 * Holds one post of a thread (tid, dateline, message, username and dbdateline), filled by Gson or
 * through setters. Only message and username have getters, so tid, dateline and dbdateline can be
 * written into this class but not read back through it.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帖子中的一楼
 */
public class NewsDetail implements Serializable{
	@SerializedName("tid")
	String tid;
	@SerializedName("dateline")
	String dateline;
	@SerializedName("message")
	String message;
	@SerializedName("username")
	String username;
	@SerializedName("dbdateline")
	String dbdateline;
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}
}
