/*
 * Holds fixed string tags, one for each page or home section named in the comment above it; any
 * code matching on a tag must use the same constant value.
 */
package com.evlenix.rgznworld.application;

public class Constant {
    //发现
    public static final String TAG_HOMEPAGE = "home_page";
    //最新
	public static final String TAG_RECOMMENT =  "home_recommend";
	//图书馆
	public static final String TAG_LIBRARY = "home_library";
	//ai
	public static final String TAG_AI = "home_ai";
	//科技
	public static final String  TAG_SCIENCE ="home_science";
	//艺术
	public static final String  TAG_APOCALPPTO ="home_apocalypto";
    //我的收藏
	public static final String TAG_COLLECTION = "collection_page";
	//个人中心
	public static final String TAG_PERSONALCENTER = "personalcenter_page";
	//投稿
	public static final String TAG_PUBLISH = "publish_page";
}
