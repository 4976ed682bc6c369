/*
 * Runs a keyword search screen: a header bar supplies a text field, a cancel control that closes
 * the screen and a submit control that, when a network check passes, sends the trimmed keyword as
 * a GET query. The JSON reply's variables.forum_threadlist array is turned into SearchInfo objects
 * and handed to SearchAdapter for the ListView. The results list and the rl_show panel are toggled
 * as a pair, so after each branch that touches them only one is visible. initView must run after
 * setContentView, since every field is looked up in that layout.
 */
package com.evlenix.rgznworld.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.adapter.SearchAdapter;
import com.evlenix.rgznworld.bean.SearchInfo;
import com.evlenix.rgznworld.utils.NetWorkUtil;
import com.evlenix.rgznworld.utils.OkHttpUtils;
import com.evlenix.rgznworld.utils.ValidUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView recycle_collection;
    private LinearLayoutManager mLinearLayoutManager;
    private SearchAdapter searchAdapter;
    private LinearLayout back, right;
    private TextView tv_pic, search_comple;
    private EditText et_search;
    private RelativeLayout rl_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initView();
    }

    private void initView() {
        recycle_collection = findViewById(R.id.recycle_collection);
        rl_show = findViewById(R.id.rl_show);
        // The back, right, label and search field views live inside the coll_seartitle header, so
        // they are looked up from it rather than from the whole window.
        LinearLayout view = findViewById(R.id.coll_seartitle);
        back = view.findViewById(R.id.back);
        right = view.findViewById(R.id.right);
        tv_pic = view.findViewById(R.id.tv_pic);
        et_search = view.findViewById(R.id.et_search);
        search_comple = view.findViewById(R.id.search_comple);
        tv_pic.setText("取消");
        search_comple.setText("提交");
        searchAdapter = new SearchAdapter(this);
        recycle_collection.setAdapter(searchAdapter);
        // Only the back and right containers are wired to onClick; no listener is set on the other
        // header views here.
        back.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // Without a connection the request is never sent; a snackbar anchored to the list
                // reports it and the current results stay as they are.
                if (NetWorkUtil.checkNetwork(this)) {
                    getSearch();
                } else {
                    Snackbar.make(recycle_collection, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void getSearch() {
        // Trimming first means input made only of spaces counts as empty and is rejected before
        // any request.
        String search = et_search.getText().toString().trim();
        if (ValidUtil.isNullOrEmpty(search)) {
            Snackbar.make(recycle_collection, "关键词不能为空", Snackbar.LENGTH_SHORT).show();
        } else {
            // Uri.encode percent-encodes the keyword so spaces and non-ASCII text survive in the
            // query string; for example "a b" becomes "a%20b".
            String url = "http://forum.example/api/app/index.php?module=search&keyword=" + Uri.encode(search);
            OkHttpUtils.ResultCallback<String> searchCallback = new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Log.e("hmz", response + "resp");
                    try {

                        // An empty body takes the else branch below: a snackbar is shown and the
                        // placeholder panel replaces the list.
                        if (!ValidUtil.isNullOrEmpty(response)) {
                            // Malformed JSON or a missing variables, forum_threadlist or
                            // per-thread key throws, and the catch below only prints the trace, so
                            // the adapter's list is left unchanged.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject rec = jsonObject.getJSONObject("variables");
                            Log.e("hmz", rec + "variables");
                            JSONArray posts = rec.getJSONArray("forum_threadlist");
                            Log.e("hmz", posts + "posts");

                            if (posts.length() > 0 && posts != null) {
                                // Results are built in a fresh list and handed over only after the
                                // loop finishes, so a failure partway through drops the whole
                                // batch rather than showing part of it.
                                ArrayList<SearchInfo> searchInfos = new ArrayList<>();
                                recycle_collection.setVisibility(View.VISIBLE);
                                rl_show.setVisibility(View.GONE);
                                for (int i = 0; i < posts.length(); i++) {
                                    SearchInfo searchInfo = new SearchInfo();
                                    // opt returns the raw element, and the cast throws into the
                                    // catch if an entry is not a JSON object.
                                    JSONObject thread = (JSONObject) posts.opt(i);
                                    searchInfo.setTid(thread.getString("tid"));
                                    Log.e("hmz", thread.getString("tid") + "sss");
                                    searchInfo.setDateline(thread.getString("dateline"));
                                    Log.e("hmz", thread.getString("dateline") + "dsss");
                                    searchInfo.setSubject(thread.getString("subject"));
                                    Log.e("hmz", thread.getString("subject") + "ssss");
                                    searchInfo.setCatename(thread.getString("catename"));
                                    Log.e("hmz", thread.getString("catename") + "csss");
                                    searchInfo.setAuthor(thread.getString("author"));
                                    Log.e("hmz", thread.getString("author") + "asss");
                                    searchInfo.setDbdateline(thread.getString("dbdateline"));
                                    Log.e("hmz", thread.getString("dbdateline") + "dsss");
                                    searchInfo.setImg_large(thread.getString("img_large"));
                                    searchInfos.add(searchInfo);
                                }
                                searchAdapter.setList(searchInfos);
                            } else {
                                recycle_collection.setVisibility(View.GONE);
                                rl_show.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Snackbar.make(recycle_collection, "账号或密码错误", Snackbar.LENGTH_SHORT).show();
                            recycle_collection.setVisibility(View.GONE);
                            rl_show.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Exception e) {
                    Log.e("hmz", e + "e");
                    recycle_collection.setVisibility(View.GONE);
                    rl_show.setVisibility(View.VISIBLE);
                }
            };
            // The request starts only here, after the callback is built; results reach the screen
            // solely through its two methods.
            OkHttpUtils.get(url, searchCallback);
        }
    }
}
