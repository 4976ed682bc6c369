/*
 * Shows the paged detail list for the thread whose tid comes in the Intent, and lets the user
 * reply and toggle a local bookmark. onCreate reads the extras, finds the views, then builds the
 * presenter and adapter and at once asks for page 1. The presenter answers through
 * updateNewsListItem, showProgressDialog, hidProgressDialog and showError. Scrolling to the bottom
 * asks for the next page, and isLoading blocks repeat requests until a result arrives or an error
 * snackbar is dismissed. Replies go out as a GET request carrying the stored auth and saltkey.
 * Bookmark state is read from and written to DBHelper.
 */
package com.evlenix.rgznworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.adapter.HomeDetailAdapter;
import com.evlenix.rgznworld.application.RgznWorldApplication;
import com.evlenix.rgznworld.bean.NewsDetail;
import com.evlenix.rgznworld.bean.User;
import com.evlenix.rgznworld.db.DBHelper;
import com.evlenix.rgznworld.presenter.implpresenter.DetailPresenterImpl;
import com.evlenix.rgznworld.presenter.implview.IHomeDetailActivity;
import com.evlenix.rgznworld.utils.OkHttpUtils;
import com.evlenix.rgznworld.utils.ValidUtil;
import com.evlenix.rgznworld.view.GridItemDividerDecoration;
import com.evlenix.rgznworld.widget.WrapContentLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class DetailActivity extends BaseActivity implements IHomeDetailActivity, View.OnClickListener {
    private RecyclerView recycle;
    private LinearLayout in_bottm, back;
    private LinearLayoutManager mLinearLayoutManager;
    private HomeDetailAdapter homeDetailAdapter;
    private RecyclerView.OnScrollListener loadingMoreListener;
    /**
     * Set when a next page is requested. It is cleared by updateNewsListItem, or by dismissing the
     * error snackbar without retrying, so the scroll listener fires only once per page.
     */
    private boolean isLoading;
    /**
     * 1-based page number of the last request: loadData resets it to 1, loadMoreData adds one, and
     * a dismissed error without retry takes one back off.
     */
    private int currentIndex;
    private TextView edt_input, tv_pic;//评论
    private LinearLayout detail_title;
    private ImageView iv_collection;
    /**
     * Mirrors whether DBHelper holds this tid. isCollect sets it at start and collec flips it.
     */
    private boolean isCollection;
    private ProgressBar progress;
    private DetailPresenterImpl detailPresenter;
    private int tid;
    private LinearLayout shurukuang, right;
    private RelativeLayout in_reply;
    private EditText et_comment;
    private TextView quxiao, tijiao;
    private TextView zhengwen_backgroud;
    private String dateline;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homedetail);
        // Order matters: initIntent supplies tid before initBind loads page 1, initView finds
        // recycle and iv_collection before initBind and isCollect use them.
        initIntent();
        initView();
        initBind();
        isCollect();
    }

    //跳转过来的数据
    private void initIntent() {
        // The extra arrives as a string. If it is missing or not numeric, parseInt throws
        // NumberFormatException and creation fails.
        tid = Integer.parseInt(getIntent().getStringExtra("tid"));
        dateline = getIntent().getStringExtra("dateline");
        title = getIntent().getStringExtra("title");
    }

    //数据更新
    private void initBind() {
        detailPresenter = new DetailPresenterImpl(this);
        homeDetailAdapter = new HomeDetailAdapter(this);
        loadingMoreListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, so scrolling back up never triggers a load.
                if (dy > 0) { //检查是否滚动到底部
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading) {
                        // For example, 10 items with the first visible at position 6 and 4 on
                        // screen gives 6 + 4 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            isLoading = true;
                            loadMoreData();
                        }
                    }
                }
            }
        };
        // The listener only reads this on scroll, so creating it after the listener is fine as
        // long as it is set before the adapter shows items.
        mLinearLayoutManager = new WrapContentLinearLayoutManager(this);

        recycle.setLayoutManager(mLinearLayoutManager);
        recycle.setHasFixedSize(true);
        recycle.addItemDecoration(new GridItemDividerDecoration(this, R.dimen.divider_height, R.color.divider));// 添加分隔线
        recycle.setItemAnimator(new DefaultItemAnimator());
        recycle.setAdapter(homeDetailAdapter);
        recycle.addOnScrollListener(loadingMoreListener); // 添加滚动监听

        // Requests page 1 as soon as the list is wired up.
        loadData();
    }

    //初始化数据
    private void loadData() {
        // Empties any earlier items so a fresh load starts at page 1 with an empty list.
        if (homeDetailAdapter.getItemCount() > 0)
            homeDetailAdapter.clearData();
        currentIndex = 1;
        detailPresenter.getDetail(tid, currentIndex);
    }

    private void loadMoreData() {
        // Paired with loadingfinish, which updateNewsListItem or a dismissed error snackbar calls.
        homeDetailAdapter.loadingStart();
        currentIndex++;
        //去获取数据
        detailPresenter.getDetail(tid, currentIndex);
    }

    private void initView() {
        in_reply = findViewById(R.id.in_reply);
        detail_title = findViewById(R.id.detail_title);
        in_bottm = findViewById(R.id.in_bottm);
        edt_input = in_bottm.findViewById(R.id.edt_input);
        iv_collection = in_bottm.findViewById(R.id.iv_collection);//收藏按钮
        right = detail_title.findViewById(R.id.right);
        back = detail_title.findViewById(R.id.back);
        TextView tv_text_dec = detail_title.findViewById(R.id.tv_text_dec);
        tv_pic = detail_title.findViewById(R.id.tv_pic);
        tv_pic.setText("返回");
        back.setVisibility(View.VISIBLE);
        right.setVisibility(View.INVISIBLE);
        tv_text_dec.setText("详情");
        recycle = findViewById(R.id.recycle_detailnews);
        progress = findViewById(R.id.prograss);
        shurukuang = in_reply.findViewById(R.id.review_layout);//真正的输入框
        zhengwen_backgroud = in_reply.findViewById(R.id.zhengwen_backgroud);//半透明内容
        quxiao = in_reply.findViewById(R.id.iv_comment_cancel_new);
        tijiao = in_reply.findViewById(R.id.iv_comment_submit_new);
        et_comment = in_reply.findViewById(R.id.et_comment);
        back.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        edt_input.setOnClickListener(this);
    }

    @Override
    public void updateNewsListItem(ArrayList<NewsDetail> newsList) {
        // Reopens the scroll trigger so the next bottom-scroll can ask for the following page.
        isLoading = false;
        progress.setVisibility(View.INVISIBLE);
        homeDetailAdapter.loadingfinish();
        //适配器填充数据
        homeDetailAdapter.addItems(newsList);
    }

    @Override
    public void showProgressDialog() {
        // The full-screen progress bar is shown only for the first page. Later pages rely on the
        // adapter's loadingStart state.
        if (currentIndex == 1) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidProgressDialog() {
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String error) {
        if (recycle != null)
            Snackbar.make(recycle, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT)
                    .setAction("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry asks again for the same page: currentIndex was not rolled
                            // back, and isLoading stays set while the request runs.
                            detailPresenter.getDetail(tid, currentIndex);
                        }
                    }).addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // Without a retry, scrolling asks for the failed page again.
                            if (isLoading && event != DISMISS_EVENT_ACTION) {
                                isLoading = false;
                                currentIndex--;
                                homeDetailAdapter.loadingfinish();
                            }
                        }
                    }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy has already taken this activity out of the application
        // collection.
        detailPresenter.unsubscrible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_collection:
                collec();
                break;
            case R.id.edt_input:
                reply();
                break;
        }
    }

    //回复详情
    private void reply() {
        // Opens the reply overlay and keyboard. The three listeners below are set again on every
        // call, each replacing the one before.
        in_reply.setVisibility(View.VISIBLE);
        shurukuang.setVisibility(View.VISIBLE);
        setkeybord();
        zhengwen_backgroud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey();
                in_reply.setVisibility(View.GONE);
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKey();
                in_reply.setVisibility(View.GONE);
            }
        });

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//提交请求
                String str = et_comment.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast, and no request is sent.
                if (str.trim().equals("")) {
                    Toast.makeText(DetailActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //判断是否登录
                    User user = User.getInstance();
                    String auth = user.getAuth(DetailActivity.this);
                    // An auth of "-1" or empty counts as logged out. The typed text stays in
                    // et_comment while LoginActivity opens.
                    if (auth.equals("-1") || auth.equals("")) {
                        Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else
                        postReply(str);
                }
            }
        });
    }

    //提交回复的内容
    private void postReply(String str) {
        User user = User.getInstance();
        String auth = user.getAuth(this);
        String saltkey = user.getSaltkey(this);
        String message = str;
        try {
            // If encoding failed, the raw text would be sent. UTF-8 is always supported in Java,
            // so the catch is not reached in practice.
            message = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the message is URL-encoded. auth, saltkey and tid are added as stored.
        String url = "http://bbs.newsforum.example/api/app/index.php?module=sendreply&auth=" + auth + "&saltkey=" + saltkey + "&tid=" + tid + "&message=" + message;
        OkHttpUtils.ResultCallback<String> replyCallback = new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body shows a snackbar. A body without message or messageval throws
                    // and ends in the catch with "提交失败".
                    if (!ValidUtil.isNullOrEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject message = jsonObject.getJSONObject("message");
                        String messageval = message.getString("messageval");
                        // Only this exact value counts as success. Then the field is cleared, the
                        // keyboard hidden and the overlay closed.
                        if (messageval.equals("post_reply_succeed")) {
                            Toast.makeText(RgznWorldApplication.getApplication(), "回复成功", Toast.LENGTH_SHORT).show();
                            et_comment.setText("");
                            setKey();
                            in_reply.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(RgznWorldApplication.getApplication(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(recycle, "没有收藏信息", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RgznWorldApplication.getApplication(), "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failure only shows a toast. The overlay and the typed text stay as
                // they were.
                Toast.makeText(RgznWorldApplication.getApplication(), getString(R.string.snack_infor), Toast.LENGTH_SHORT).show();
            }
        };
        OkHttpUtils.get(url, replyCallback);
    }

    //收藏
    public void collec() {
        try {
            // Toggles the bookmark. Each branch opens its own DBHelper, writes by tid as a string,
            // closes it, then swaps the icon. Any exception is only printed.
            if (isCollection) {
                isCollection = false;
                DBHelper dbHelper = new DBHelper(this);
                dbHelper.deleteCollect(String.valueOf(tid));
                dbHelper.close();
                iv_collection.setImageResource(R.drawable.hot_shoucang);
                Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                isCollection = true;
                DBHelper dbHelper = new DBHelper(this);
                // Stores the title and dateline taken from the launching Intent, so the bookmark
                // list can show them without a network call.
                dbHelper.insertCollectArticle(String.valueOf(tid), title, dateline);
                dbHelper.close();
                iv_collection.setImageResource(R.drawable.shoucang02_new);
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断是否已收藏
    private void isCollect() {
        try {
            DBHelper dbHelper = new DBHelper(this);
            // Decides the starting icon and flag. If the query throws, both keep their defaults:
            // false and the layout's icon.
            boolean collect = dbHelper.isCollect(String.valueOf(tid));
            dbHelper.close();
            if (collect) {
                isCollection = true;
                iv_collection.setImageResource(R.drawable.shoucang02_new);
            } else {
                isCollection = false;
                iv_collection.setImageResource(R.drawable.hot_shoucang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置键盘
    public void setkeybord() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles rather than shows, so it relies on the keyboard being hidden when reply
            // opens the overlay.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置键盘
    public void setKey() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, so it hides the keyboard opened for that field.
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }
}
