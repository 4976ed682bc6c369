/*
 * Entry screen that lets the user continue with a stored account, log in, register, or browse
 * without logging in. initView reads the stored username. When it is neither null nor "-1", it
 * relabels the login button "进入" and hides the register and browse options. onClick then branches
 * on that label, and every branch starts its target and finishes this screen, so back never
 * returns here.
 */
package com.evlenix.rgznworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.bean.User;

/**
 * 登录或注册
 */
/*欢迎界面*/
public class LoadActivity extends BaseActivity implements View.OnClickListener {
    private TextView login;//登录按钮
    private TextView register;//注册按钮
    private TextView tv_browse;//浏览

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_activity);
        initView();
    }

    private void initView() {
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);
        tv_browse = findViewById(R.id.tv_browse);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        tv_browse.setOnClickListener(this);
        User instance = User.getInstance();
        String usernamestr = instance.getUsername(this);//获取用户的信息
        // "-1" is the stored value for no saved user. A null result is treated the same way.
        if (usernamestr != null && !usernamestr.equals("-1")) {
            login.setText("进入");
            register.setVisibility(View.INVISIBLE);
            tv_browse.setVisibility(View.INVISIBLE);
        } else {
            login.setText("登陆");
            register.setVisibility(View.VISIBLE);
            tv_browse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                //跳转到注册页面
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                finish();
                break;
            case R.id.login: {
                //以前存储的信息,
                if (login.getText().equals("进入")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            }
            break;
            //暂时浏览,不登录
            case R.id.tv_browse:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }

    }
}
