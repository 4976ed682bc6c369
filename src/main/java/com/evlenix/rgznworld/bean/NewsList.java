/*
 * Wraps a forum thread listing. Gson fills variables, and getNewsList on it returns the thread
 * list, which is null when the JSON lacks either level.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 版块帖子列表，对应forumdisplay的返回
 */
public class NewsList implements Serializable{
	@SerializedName("variables")
	Var variables;
	public Var getVariables() {
		return variables;
	}
	/**
	 * Gson fills this from the JSON "variables" object; the threads are its "forum_threadlist".
	 */
	public class Var implements Serializable{
		@SerializedName("forum_threadlist")
		ArrayList<NewsBean> forum_threadlist;
		/**
		 * Returns the field itself rather than a copy, so a caller that changes the list changes
		 * this object.
		 */
		public ArrayList<NewsBean> getNewsList() {
			return forum_threadlist;
		}
	}
}
