/*
 * Gson maps the login response into this class. The top-level "message" object supplies
 * messageval, and the "variables" object supplies the member's username, avatar, auth and saltkey.
 * No field has a setter, so only deserialization fills them, and a key missing from the JSON
 * leaves its field null.
 */
package com.evlenix.rgznworld.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 登录接口的返回
 */
public class LoginInfo implements Serializable{
	@SerializedName("message")
	Message message;
	@SerializedName("variables")
	Variables variables;
	public Message getMessage() {
		return message;
	}
	public Variables getVariables() {
		return variables;
	}
	public class Message implements Serializable{
		@SerializedName("messageval")
		String messageval;
		public String getMessageval() {
			return messageval;
		}
	}
	public class Variables implements Serializable{
		@SerializedName("member_username")
		String member_username;
		@SerializedName("member_avatar")
		String member_avatar;
		@SerializedName("auth")
		String auth;
		@SerializedName("saltkey")
		String saltkey;
		public String getMember_username() {
			return member_username;
		}
		public String getMember_avatar() {
			return member_avatar;
		}
		public String getAuth() {
			return auth;
		}
		public String getSaltkey() {
			return saltkey;
		}
	}
}
