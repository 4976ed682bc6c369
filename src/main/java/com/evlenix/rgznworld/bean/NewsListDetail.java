/*
 * Maps an article-list JSON response with Gson: the variables object carries the posts array, read
 * through getNewsList as NewsDetail items, along with a member_avatar string. Fields absent from
 * the JSON stay null.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章类别所对应文章列表
 */
public class NewsListDetail {
	@SerializedName("variables")
	Var variables;
	@SerializedName("version")
	String version;
	public Var getVariables() {
		return variables;
	}
	public void setVariables(Var variables) {
		this.variables = variables;
	}
	public class Var implements Serializable{
		@SerializedName("posts")
		ArrayList<NewsDetail> posts;
		@SerializedName("member_avatar")
		String member_avatar;
		/**
		 * Returns the posts field, so it is null when the response had no posts array.
		 */
		public ArrayList<NewsDetail> getNewsList() {
			return posts;
		}
		public void setNewsList(ArrayList<NewsDetail> posts) {
			this.posts = posts;
		}
		public String getMember_avatar() {
			return member_avatar;
		}
		public void setMember_avatar(String member_avatar) {
			this.member_avatar = member_avatar;
		}
		
	}
}
