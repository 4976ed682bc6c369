/*
 * Shows the user's saved collection as a list read from the local database. onCreateView inflates
 * the layout and attaches an empty CollAdapter once. onResume queries the database each time the
 * page becomes visible and passes the result to that adapter, so entries saved or removed
 * elsewhere appear on return.
 */
package com.evlenix.rgznworld.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.adapter.CollAdapter;
import com.evlenix.rgznworld.bean.Collect;
import com.evlenix.rgznworld.db.DBHelper;

import java.util.List;

/**
 * 收藏
 */
public class CollectionFragment extends BaseFragment{

    private View inflate;

    private CollAdapter collectionAdapter;

    private ListView recycle_collection;

    /**
     * Replaced on every onResume with the latest query result, and null until the first resume.
     */
    private List<Collect> collects = null;

    private RelativeLayout rl_show;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.collection_activity, container, false);

        recycle_collection = inflate.findViewById(R.id.recycle_collection);

        rl_show = inflate.findViewById(R.id.rl_show);

        LinearLayout included = inflate.findViewById(R.id.coll_include);

        TextView tv_pic = included.findViewById(R.id.tv_pic);

        TextView tv_text_dec = included.findViewById(R.id.tv_text_dec);

        tv_text_dec.setText("收藏");


        // The adapter must exist before onResume runs, because onResume hands it data without a
        // null check.
        collectionAdapter = new CollAdapter(getActivity());

        recycle_collection.setAdapter(collectionAdapter);

        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new helper is opened and closed on each resume, so no database handle outlives the
        // query.
        DBHelper dbHelper = new DBHelper(getActivity());

        collects = dbHelper.queryCollect();

        dbHelper.close();

        collectionAdapter.setCollects(collects);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
