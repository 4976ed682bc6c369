/*
 * Feeds a ListView with saved Collect entries, showing each one's title and save time and opening
 * DetailActivity for the tapped entry. setCollects swaps in the caller's list and refreshes, and
 * getView recycles rows through a CollHolder stored as the view tag.
 */
package com.evlenix.rgznworld.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.activity.DetailActivity;
import com.evlenix.rgznworld.bean.Collect;

import java.util.ArrayList;
import java.util.List;

public class CollAdapter extends BaseAdapter {

    private List<Collect> collects = new ArrayList<>();
    private Context context;

    public CollAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so the argument must not be
     * null, since getCount calls size on it; later outside changes show only after another
     * refresh.
     */
    public void setCollects(List<Collect> collects) {
        this.collects = collects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collects.size();
    }

    @Override
    public Object getItem(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay tied to an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CollHolder collHolder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.coll_item, null);
            collHolder = new CollHolder();
            collHolder.tv_title = convertView.findViewById(R.id.tv_title);
            collHolder.t_time = convertView.findViewById(R.id.t_time);
            collHolder.ll_click = convertView.findViewById(R.id.ll_click);
            collHolder.view = convertView.findViewById(R.id.view);
            convertView.setTag(collHolder);
        } else {
            // A recycled row reuses its holder, so all its views are rebound below for the current
            // position.
            collHolder = (CollHolder) convertView.getTag();
        }

        Collect collection = collects.get(position);
        final String saveTime = collection.getSaveTime();
        final String id = collection.getId();
        final String title = collection.getTitle();
        Log.e("hmz", saveTime);
        Log.e("hmz", id);
        Log.e("hmz", title);
        collHolder.t_time.setText(saveTime);
        collHolder.tv_title.setText(title);

        // The listener is replaced on every bind so a recycled row opens the entry it now shows,
        // passing its id as tid, its save time as dateline and its title.
        collHolder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("tid", id);
                intent.putExtra("dateline", saveTime);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public static class CollHolder {

        TextView tv_title, t_time;
        LinearLayout ll_click;
        View view;
    }
}
