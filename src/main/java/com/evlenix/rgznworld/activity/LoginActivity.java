/*
 * Login form. It checks phone and password locally, then sends the phone and an MD5 of the
 * password as GET parameters to the forum login API. On "login_succeed" it stores username,
 * avatar, auth and saltkey in the User singleton, which DetailActivity reads to decide whether a
 * reply may be sent. The back button and the hardware back key both start MainActivity and finish
 * this screen, instead of returning to whatever opened it.
 */
package com.evlenix.rgznworld.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.bean.User;
import com.evlenix.rgznworld.utils.Md5Utils;
import com.evlenix.rgznworld.utils.NetWorkUtil;
import com.evlenix.rgznworld.utils.OkHttpUtils;
import com.evlenix.rgznworld.utils.ValidUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_username;//用户名
    private EditText et_password;//密码
    private TextView bt_login;
    private LinearLayout ll_login;
    private LinearLayout view;
    private LinearLayout back;
    private TextView tv_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        initView();
    }

    private void initView() {
        view = findViewById(R.id.include_login);
        tv_pic = view.findViewById(R.id.tv_pic);
//        返回按钮
        back = view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        bt_login = findViewById(R.id.bt_login);
        ll_login = findViewById(R.id.ll_login);
        tv_pic.setText(getString(R.string.fade));
        bt_login.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back: {
                //返回
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.bt_login: {
                //联网判断
                if (NetWorkUtil.checkNetwork(this)) {
                    loginVa();
                } else {
                    Snackbar.make(ll_login, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * 登陆
     */
    private void loginVa() {
        String phone = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // Checks run in order: empty phone, then empty password, then isValidPWD. Only the first
        // failure is reported.
        if (ValidUtil.isNullOrEmpty(phone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.phone), Toast.LENGTH_SHORT).show();
        } else if (ValidUtil.isNullOrEmpty(password)) {
            Toast.makeText(getApplicationContext(), getString(R.string.r_password), Toast.LENGTH_SHORT).show();
        } else if (ValidUtil.isValidPWD(password) == false) {
            Toast.makeText(getApplicationContext(), getString(R.string.passworderror), Toast.LENGTH_SHORT).show();
        } else {
            // The phone is escaped with Uri.encode, and the password is sent only as its MD5 hash
            // from Md5Utils.
            String url = "http://bbs.newsforum.example/api/app/index.php? module=login&phone=" + Uri.encode(phone) + "&password=" + Md5Utils.getMD5(password);
            OkHttpUtils.ResultCallback<String> loginCallback = new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // An empty body is reported as wrong credentials, the same as a rejected
                        // login.
                        if (!ValidUtil.isNullOrEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            //Message
                            JSONObject message = jsonObject.getJSONObject("message");
                            //Variables
                            JSONObject variables = jsonObject.getJSONObject("variables");
                            //用户名
                            String member_username = variables.getString("member_username");
                            //用户头像
                            String member_avatar = variables.getString("member_avatar");
                            //保存信息使用
                            String saltkey = variables.getString("saltkey");
                            //auth
                            String auth = variables.getString("auth");
                            // All four fields are read before messageval is checked. A reply
                            // missing any of them throws and shows the failure snackbar, even if
                            // it said success.
                            String messageval = message.getString("messageval");
                            // Only this exact value logs in. Any other messageval leaves the
                            // stored user unchanged.
                            if (messageval.equals("login_succeed")) {
                                User instance = User.getInstance();
                                //保存用户的信息
                                instance.setUsername(LoginActivity.this, member_username);
                                instance.setAvatar(LoginActivity.this, member_avatar);
                                instance.setAuth(LoginActivity.this, auth);
                                instance.setSaltkey(LoginActivity.this, saltkey);
                                //登陆成功判断
                                Snackbar.make(ll_login, "登陆成功", Snackbar.LENGTH_SHORT).show();
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing keeps the login form off the back stack once
                                // MainActivity is up.
                                finish();
                            } else {
                                Snackbar.make(ll_login, "登陆失败，请检查账号密码", Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Snackbar.make(ll_login, "账号或密码错误", Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(ll_login, "登陆失败，请检查账号密码", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Network-level failure, kept apart from a rejected login.
                    Snackbar.make(ll_login, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
                }
            };
            OkHttpUtils.get(url, loginCallback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is caught: it opens MainActivity and finishes this screen. Returning
        // false after that skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
