/*
 * Holds one collected post as three strings (an id, a title and a save time), which are set and
 * read through plain accessors with no checks or conversion.
 */
package com.evlenix.rgznworld.bean;

/**
 * 收藏的帖子
 */
public class Collect {
	private String id;
	private String title;
	private String saveTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
