/*
 * Backs a RecyclerView of NewsBean thread summaries with an optional trailing progress row, using
 * the same loadingMore counting and position scheme as HomeDetailAdapter. Each data row holds two
 * alternative layouts, one with a Glide-loaded image and one text-only, chosen by whether
 * img_large is empty. Tapping the shown layout starts DetailActivity with the thread's tid,
 * dateline and subject as extras. MainActivity.LoadingMore callbacks add and remove the progress
 * row, while addItems and clearData change the data and refresh the whole list.
 */
package com.evlenix.rgznworld.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.activity.DetailActivity;
import com.evlenix.rgznworld.activity.MainActivity;
import com.evlenix.rgznworld.bean.NewsBean;

import java.util.ArrayList;

public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MainActivity.LoadingMore {

    private Context context;
    private ArrayList<NewsBean> homeItems = new ArrayList<>();
    private boolean loadingMore;

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOADING_MORE = -1;

    public HomePageAdapter(Context context) {
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null and is returned as null for any view type other than the two this adapter
        // produces.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_LOADING_MORE:
                holder = new LoadingMoreHolder(LayoutInflater.from(context).inflate(R.layout.infinite_loading, parent, false));
                break;
            case TYPE_NORMAL:
                holder = new HomeViewHolder(LayoutInflater.from(context).inflate(R.layout.home_layout_item, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so the casts
        // below match only because getItemViewType gives the same answer for the same position and
        // data size.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LOADING_MORE:
                bindLoadingViewHold((LoadingMoreHolder) holder, position);
                break;
            case TYPE_NORMAL:
                bindViewHolderNormal((HomeViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The progress row adds one to the count while loadingMore is set; for example 10 threads
        // while loading give 11 items.
        return homeItems.size() + (loadingMore ? 1 : 0);
    }

    public void addItems(ArrayList<NewsBean> list) {
        // New threads go after existing ones; refreshing the whole list also rebinds the progress
        // row if it is shown.
        this.homeItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the data size map to thread rows and any later one to the progress row,
        // so with 10 threads position 10 is the progress row.
        return position < getDataItemCount() && getDataItemCount() > 0 ? TYPE_NORMAL : TYPE_LOADING_MORE;
    }

    private int getDataItemCount() {
        return homeItems.size();
    }

    private int getLoadingMoreItemPosition() {
        return loadingMore ? getItemCount() - 1 : -1;
    }

    @Override
    public void loadingStart() {
        if (!loadingMore) {
            loadingMore = true;
            // The flag goes first so getLoadingMoreItemPosition counts the new row; with 10
            // threads the insert is reported at 10.
            notifyItemInserted(getLoadingMoreItemPosition());
        }
    }

    public void clearData() {
        homeItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void loadingfinish() {
        if (loadingMore) {
            // Captured before the flag is cleared, since getLoadingMoreItemPosition then returns
            // -1 and the removal would name no row.
            int loadingPos = getLoadingMoreItemPosition();
            loadingMore = false;
            notifyItemRemoved(loadingPos);
        }
    }

    private void bindViewHolderNormal(HomeViewHolder holder, int position) {
        // The item is read through the holder's adapter position rather than the position
        // argument.
        final NewsBean newsBeanItem = homeItems.get(holder.getAdapterPosition());

        // Null and empty image URLs both pick the text-only layout.
        if (newsBeanItem.getImg_large() == null || newsBeanItem.getImg_large().equals("")) {
            // Both containers get their visibility set on every bind because a recycled holder may
            // last have shown the other kind of item.
            holder.ll_nopic.setVisibility(View.VISIBLE);
            holder.ll_vispic.setVisibility(View.GONE);
            holder.tv_nopic_title.setText(newsBeanItem.getSubject());
            holder.nopic_author.setText(newsBeanItem.getAuthor());
            holder.nopic_column.setText(newsBeanItem.getCatename());
            holder.nopic_time.setText(newsBeanItem.getDateline());

            // The listener captures this bind's item, so rebinding replaces it; only the visible
            // container's listener is set.
            holder.ll_nopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("tid", newsBeanItem.getTid());
                    intent.putExtra("dateline", newsBeanItem.getDateline());
                    intent.putExtra("title", newsBeanItem.getSubject());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.ll_nopic.setVisibility(View.GONE);
            holder.ll_vispic.setVisibility(View.VISIBLE);
            holder.tv_title.setText(newsBeanItem.getSubject());
            holder.tv_author.setText(newsBeanItem.getAuthor());
            holder.column.setText(newsBeanItem.getCatename());
            holder.tv_time.setText(newsBeanItem.getDateline());
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so rebinding the row
            // can reuse it rather than fetch it again.
            Glide.with(context).load(newsBeanItem.getImg_large()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv_pic);

            holder.ll_vispic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("tid", newsBeanItem.getTid());
                    intent.putExtra("dateline", newsBeanItem.getDateline());
                    intent.putExtra("title", newsBeanItem.getSubject());
                    context.startActivity(intent);
                }
            });
        }

    }

    private void bindLoadingViewHold(LoadingMoreHolder holder, int position) {
        holder.progressBar.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
    }

    private static class HomeViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView column, tv_author, tv_time, tv_title, tv_nopic_title, nopic_column, nopic_author, nopic_time;
        RelativeLayout ll_nopic;
        LinearLayout ll_vispic;

        HomeViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            column = itemView.findViewById(R.id.column);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_nopic_title = itemView.findViewById(R.id.tv_nopic_title);
            nopic_column = itemView.findViewById(R.id.nopic_column);
            nopic_author = itemView.findViewById(R.id.nopic_author);
            nopic_time = itemView.findViewById(R.id.nopic_time);
            ll_nopic = itemView.findViewById(R.id.ll_nopic);
            ll_vispic = itemView.findViewById(R.id.ll_vispic);
        }
    }

    private static class LoadingMoreHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingMoreHolder(View itemView) {
            super(itemView);
            // The infinite_loading root is used directly as the ProgressBar, so the cast fails
            // unless that layout's root is one.
            progressBar = (ProgressBar) itemView;
        }
    }
}
