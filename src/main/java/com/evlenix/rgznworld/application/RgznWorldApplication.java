/*
 * Keeps process-wide state for the app: onCreate stores the application instance, a fresh list of
 * tracked activities and the main thread's id in static fields, so the static getters return null
 * or 0 until onCreate has run. Activities register and unregister through addActivity and
 * removeActivity, and quitApplication finishes each tracked activity and then ends the process.
 */
package com.evlenix.rgznworld.application;

import android.app.Application;
import android.content.Context;

import com.evlenix.rgznworld.activity.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RgznWorldApplication extends Application{
	
	private static RgznWorldApplication rgznWorldApplication;
	private static List<BaseActivity> activities;
	private static int mainTid;
	@Override
	public void onCreate() {
		super.onCreate();
		rgznWorldApplication = this;
		activities = new LinkedList<BaseActivity>();
		mainTid = android.os.Process.myTid();
	}
	public static Context getApplication(){
		return rgznWorldApplication;
	}
	public static int getMainTid(){
		return mainTid;
	}
	public void addActivity(BaseActivity activity){
		activities.add(activity);

	}
	public void removeActivity(BaseActivity activity){
		activities.remove(activity);
	}
	/**
	 * Finishes each tracked non-null activity but leaves it in the list; entries are removed only
	 * through removeActivity.
	 */
	public static void clearActivity(){
		Iterator<BaseActivity> iterator = activities.listIterator();
		while(iterator.hasNext()){
			BaseActivity activity = iterator.next();
			if(activity != null){
				activity.finish();
			}
		}
	}
	public static Application getContext() {
		return rgznWorldApplication;
	}
	public static void quitApplication(){
		clearActivity();
		System.exit(0);
	}
}
