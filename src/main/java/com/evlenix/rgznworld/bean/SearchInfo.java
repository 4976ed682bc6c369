/*
 * Holds one thread from search results, filled by Gson through the @SerializedName keys and also
 * writable through setters. It carries the same fields as a thread-list entry plus dbdateline,
 * which can be set but has no getter here. Every value is a string, so dateline and dbdateline are
 * stored exactly as received, with no parsing.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 搜索结果中的一个帖子
 */
public class SearchInfo implements Serializable{
	@SerializedName("tid")
	String tid;
	@SerializedName("dateline")
	String dateline;
	@SerializedName("subject")
	String subject;
	@SerializedName("catename")
	String catename;
	@SerializedName("author")
	String author;
	@SerializedName("dbdateline")
	String dbdateline;
	@SerializedName("img_large")
	String img_large;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getCatename() {
		return catename;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}
	public String getImg_large() {
		return img_large;
	}
	public void setImg_large(String img_large) {
		this.img_large = img_large;
	}
}
