/*
 * Holds the logged-in user's name, avatar, auth and saltkey in one eagerly created instance,
 * backed by the private SharedPreferences file User. Each getter loads its field from the file on
 * first use and then serves the cached value. Each setter writes the file first and then the
 * field, so the two stay in step for changes made through this class.
 */
package com.evlenix.rgznworld.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 单例模式的用户类，存储用户登录信息
 */
public class User implements Serializable{
	public static final String user_name="username";//用户名
	public static final String avatar_name="avatar";//头像
	public static final String auth_name="auth";//auth
	public static final String saltkey_name="saltkey";//saltkey
	public String username;
	public String avatar;
	public String auth;
	public String saltkey;

	private static User _instance = new User();
	private User(){
		
	}
	public static User getInstance(){
		return _instance;
	}
	/**
	 * 从本地SharedPreferences中读取数据
	 */
	private Object loadOption(Context context, Class<?> type, String path){
		// Picks the read call by the requested boxed type: Integer defaults to 0 and Boolean to
		// false. Any other type returns null, and the assert fires only when assertions are
		// enabled.
		SharedPreferences SP = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		if(type == Integer.class){
			return SP.getInt(path, 0);
		}else 
		if(type == Boolean.class){
			return SP.getBoolean(path, false);
		}else 
		if(type == String.class){
			String result = "";
			// The four user keys default to "-1" instead of an empty string, so before any login
			// getUsername returns "-1", which is then cached and not read again.
			if(path.equals(user_name)||path.equals(avatar_name)||path.equals(auth_name)||path.equals(saltkey_name)){
				result = SP.getString(path, "-1");
			}else{
				result = SP.getString(path, "");
			}
			 
			return result;
		}else
			assert false:"无返回数据";
		return null;
	}
	
	private void saveOption(Context context, Object value, String path){
		SharedPreferences SP = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = SP.edit();
		// Chooses the put call by the value's runtime class, so the value must not be null; a type
		// other than Boolean, Integer or String writes nothing.
		if( value.getClass().equals( Boolean.class ) )
			edit.putBoolean(path,(Boolean)(value));
		if( value.getClass().equals( Integer.class ) )
			edit.putInt(path,(Integer)(value));
		if( value.getClass().equals( String.class ) )
			edit.putString(path,(String)(value));
		// commit writes synchronously, before the setter updates the cached field.
		edit.commit();
	}
	
	public String getUsername(Context context){
		if(username==null) username = (String)loadOption(context, String.class, user_name);
		return username;
	}
	public void setUsername(Context context,String username){
		saveOption(context, username, user_name);
		this.username = username;
	}
	
	
	
	public String getAvatar(Context context){
		if(avatar==null) avatar= (String)loadOption(context, String.class, avatar_name);
		return avatar;
	}
	public void setAvatar(Context context, String avatar){
		saveOption(context, avatar, avatar_name);
		this.avatar = avatar;
	}
	
	public String getAuth(Context context){
		if(auth==null) auth = (String)loadOption(context, String.class, auth_name);
		return auth;
	}
	public void setAuth(Context context, String auth){
		saveOption(context, auth, auth_name);
		this.auth = auth;
	}
	
	public String getSaltkey(Context context) {
		
		if(saltkey==null) saltkey = (String)loadOption(context, String.class, saltkey_name);
		return saltkey;
	}
	public void setSaltkey(Context context, String saltkey) {
		saveOption(context, saltkey, saltkey_name);
		this.saltkey = saltkey;
	}

}
