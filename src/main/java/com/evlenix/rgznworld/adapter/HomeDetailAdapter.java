/*
 * Backs a RecyclerView listing NewsDetail posts, each with its author, a floor number, an
 * HTML-rendered message and a marker on the first post, plus an optional trailing progress row.
 * The loadingMore flag, toggled through the MainActivity.LoadingMore callbacks, adds that row to
 * the count, and getItemViewType maps any position past the data to it. addItems appends and
 * clearData empties the posts, both refreshing the whole list.
 */
package com.evlenix.rgznworld.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.activity.MainActivity;
import com.evlenix.rgznworld.bean.NewsDetail;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;

public class HomeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MainActivity.LoadingMore {


    private Context context;
    private ArrayList<NewsDetail> homeItems = new ArrayList<>();
    private boolean loadingMore;

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOADING_MORE = -1;

    public HomeDetailAdapter(Context context) {
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_LOADING_MORE:
                holder = new LoadingMoreHolder(LayoutInflater.from(context).inflate(R.layout.infinite_loading, parent, false));
                break;
            case TYPE_NORMAL:
                holder = new HomeViewHolder(LayoutInflater.from(context).inflate(R.layout.detail_item, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
        // For example, 3 posts with loadingMore set give 4 items, the last being the progress row.
        return homeItems.size() + (loadingMore ? 1 : 0);
    }

    public void addItems(ArrayList<NewsDetail> list) {

        this.homeItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Positions below the data size are posts and any later one is the progress row; with no
        // posts and loading on, the single item at position 0 is the progress row.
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
            // The flag is set before notifying so the inserted position comes from the enlarged
            // count; 3 posts give position 3.
            notifyItemInserted(getLoadingMoreItemPosition());
        }
    }

    public void clearData() {
        // Only posts are cleared; a progress row already showing stays until loadingfinish.
        homeItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void loadingfinish() {
        if (loadingMore) {
            // The position is read before clearing the flag, because getLoadingMoreItemPosition
            // returns -1 once loadingMore is false.
            int loadingPos = getLoadingMoreItemPosition();
            loadingMore = false;
            notifyItemRemoved(loadingPos);
        }
    }

    private void bindViewHolderNormal(HomeViewHolder holder, int position) {
        NewsDetail newsDetail = homeItems.get(position);
        holder.author.setText(newsDetail.getUsername());

        // Only the first position gets the marker; it is reset to GONE otherwise because holders
        // are recycled.
        if (position == 0) {
            holder.louzhu.setVisibility(View.VISIBLE);
        } else {

            holder.louzhu.setVisibility(View.GONE);
        }

        // Java adds position + 1 numerically before appending the suffix, so position 0 shows
        // floor 1.
        holder.floor.setText(position + 1 + "楼");
        RichText.fromHtml(newsDetail.getMessage()).into(holder.medium_text_view);
    }

    private void bindLoadingViewHold(LoadingMoreHolder holder, int position) {
        holder.progressBar.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
    }

    private static class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView author, louzhu, floor, medium_text_view;


        HomeViewHolder(View itemView) {
            super(itemView);

            author = itemView.findViewById(R.id.author);
            louzhu = itemView.findViewById(R.id.louzhu);
            floor = itemView.findViewById(R.id.floor);
            medium_text_view = itemView.findViewById(R.id.medium_text_view);
        }
    }

    private static class LoadingMoreHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingMoreHolder(View itemView) {
            super(itemView);
            // The inflated infinite_loading root itself is the ProgressBar, so that layout's root
            // must be one or this cast throws.
            progressBar = (ProgressBar) itemView;
        }
    }

}
