/*
 * Maps a search JSON response with Gson; getVariables().getSearch() yields the posts array as
 * SearchInfo items, which SearchAdapter.setList can take directly, and it is null when the
 * response has no posts.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBean implements Serializable{
	@SerializedName("variables")
	Vars variables;
	@SerializedName("version")
	private String version;
	public Vars getVariables() {
		return variables;
	}
	public void setVariables(Vars variables) {
		this.variables = variables;
	}
	public class Vars implements Serializable{
		@SerializedName("posts")
		ArrayList<SearchInfo> posts;

		public ArrayList<SearchInfo> getSearch() {
			return posts;
		}

		public void setSearch(ArrayList<SearchInfo> posts) {
			this.posts = posts;
		}
		
	}
}
