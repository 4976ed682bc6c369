/*
 * Feeds a list of search results into a list view, building each row from one layout that holds
 * two alternative blocks: one with a large picture and one that is text only. setList swaps in a
 * new result list and asks the view to redraw, and getCount, getItem and getView then read from
 * that list by position. getView reuses recycled rows through a holder of child views that were
 * looked up once. For each item it picks a block, fills it, and wires a click that opens the
 * detail screen for that item.
 */
package com.evlenix.rgznworld.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.activity.DetailActivity;
import com.evlenix.rgznworld.bean.SearchInfo;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 before setList is called.
	 */
	private ArrayList<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
	private Context context;
	public SearchAdapter(Context context){
		this.context = context;
	}
	/**
	 * Keeps the caller's list itself rather than a copy; the list must not be null, since its size
	 * is logged before it is stored.
	 */
	public void setList(ArrayList<SearchInfo> searchInfos){
		Log.e("hmz", searchInfos.size()+"searchInfos");
		this.searchInfos = searchInfos;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return searchInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return searchInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and do not stay fixed across
		// setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchHolder searchHolder;
		// A recycled row already carries its holder as its tag, so the child lookups run only when
		// a row is first inflated.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.home_layout_item, null);
			searchHolder = new SearchHolder();
			searchHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
			searchHolder.column = convertView.findViewById(R.id.column);
			searchHolder.tv_author = convertView.findViewById(R.id.tv_author);
			searchHolder.tv_time = convertView.findViewById(R.id.tv_time);
			searchHolder.tv_title = convertView.findViewById(R.id.tv_title);
			searchHolder.tv_nopic_title = convertView.findViewById(R.id.tv_nopic_title);
			searchHolder.nopic_column =convertView.findViewById(R.id.nopic_column);
			searchHolder.nopic_author = convertView.findViewById(R.id.nopic_author);
			searchHolder.nopic_time = convertView.findViewById(R.id.nopic_time);
			searchHolder.ll_nopic = convertView.findViewById(R.id.ll_nopic);
			searchHolder.ll_vispic = convertView.findViewById(R.id.ll_vispic);
			convertView.setTag(searchHolder);
		}else{
			searchHolder = (SearchHolder)convertView.getTag();
		}
		final SearchInfo searchInfo = searchInfos.get(position);
		//判断有无大图
		if(searchInfo.getImg_large()!=null&&!searchInfo.getImg_large().equals("")){
			searchHolder.ll_nopic.setVisibility(View.GONE);
			searchHolder.ll_vispic.setVisibility(View.VISIBLE);
			searchHolder.tv_title.setText(searchInfo.getSubject());
			searchHolder.tv_author.setText(searchInfo.getAuthor());
			searchHolder.column.setText(searchInfo.getCatename());
			searchHolder.tv_time.setText(searchInfo.getDateline());
			//加载图片
			Glide.with(context).load(searchInfo.getImg_large()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(searchHolder.iv_pic);
			//添加点击事件
			searchHolder.ll_vispic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is replaced on every bind, so a recycled row opens the item it
					// now shows; the detail screen receives tid, dateline and subject under the
					// extras tid, dateline and title.
					Intent intent = new Intent(context,DetailActivity.class);
					intent.putExtra("tid", searchInfo.getTid());
					intent.putExtra("dateline",searchInfo.getDateline());
					intent.putExtra("title", searchInfo.getSubject());
					context.startActivity(intent);
				}
			});
		}else{
			searchHolder.ll_nopic.setVisibility(View.VISIBLE);
			searchHolder.ll_vispic.setVisibility(View.GONE);
			searchHolder.tv_nopic_title.setText(searchInfo.getSubject());
			searchHolder.nopic_author.setText(searchInfo.getAuthor());
			searchHolder.nopic_column.setText(searchInfo.getCatename());
			searchHolder.nopic_time.setText(searchInfo.getDateline());
			searchHolder.ll_nopic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,DetailActivity.class);
					intent.putExtra("tid", searchInfo.getTid());
					intent.putExtra("dateline",searchInfo.getDateline());
					intent.putExtra("title", searchInfo.getSubject());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Caches the child views of one inflated row; the fields named with nopic belong to the
	 * text-only block, and the rest belong to the picture block.
	 */
	private static class SearchHolder{
		ImageView iv_pic;
		TextView column;
		TextView tv_author;
		TextView tv_time;
		TextView tv_title;
		TextView tv_nopic_title;
		TextView nopic_column;
		TextView nopic_author;
		TextView nopic_time;
		RelativeLayout ll_nopic;
		LinearLayout ll_vispic;
	}
}
