/*
 * Holds one thread entry as Gson reads it from a thread list, with tid, subject, author, catename,
 * dateline and img_large bound to the same-named keys. Nothing sets them after parsing, and any
 * key absent from the JSON leaves its field null.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帖子列表中的一项
 */
public class NewsBean implements Serializable{
	@SerializedName("tid")
	String tid;
	@SerializedName("subject")
	String subject;
	@SerializedName("author")
	String author;
	@SerializedName("catename")
	String catename;
	@SerializedName("dateline")
	String dateline;
	@SerializedName("img_large")
	String img_large;
	public String getTid() {
		return tid;
	}
	public String getSubject() {
		return subject;
	}
	public String getAuthor() {
		return author;
	}
	public String getCatename() {
		return catename;
	}
	public String getDateline() {
		return dateline;
	}
	public String getImg_large() {
		return img_large;
	}
}
