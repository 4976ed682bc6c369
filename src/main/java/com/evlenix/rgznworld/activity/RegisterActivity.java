/*
 * Registers a new account by phone number in three steps. First it requests an SMS code after the
 * user confirms a dialog, then it checks the form locally, and finally it posts the registration
 * and logs in with the same credentials. getVerifycode stores the server-returned code in
 * verifycode, records the time in time_authcode and starts the TimeCount cooldown. registeValidate
 * compares the typed code and the elapsed time against those fields, and it captures phone and pwd
 * for requestRegiste and login to reuse. A successful login saves the user data in the User
 * singleton and returns to MainActivity; the back button and the back key return there as well.
 */
package com.evlenix.rgznworld.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.bean.LoginInfo;
import com.evlenix.rgznworld.bean.User;
import com.evlenix.rgznworld.utils.Md5Utils;
import com.evlenix.rgznworld.utils.NetWorkUtil;
import com.evlenix.rgznworld.utils.OkHttpUtils;
import com.evlenix.rgznworld.utils.ValidUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_code, et_password;
    private TextView bt_register, title, bt_get_code, country,
            china, num_code;
    private LinearLayout back, view;
    private LinearLayout ll;
    /**
     * verifycode is the code the server sent back, and authCode is what the user typed. phone and
     * pwd are filled in by registeValidate and read later by requestRegiste and login.
     */
    private String verifycode, authCode, phone, pwd;
    private TextView tv_pic;
    private TimeCount time;
    /**
     * Empty until a verify response arrives; timeCode then fills it in the same format that
     * registeValidate builds for the current time.
     */
    private String time_authcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_act);
        // 计时器初始化
        time = new TimeCount(60000, 1000);
        initView();

    }


    private void initView() {
        view = findViewById(R.id.in_title);
        tv_pic = view.findViewById(R.id.tv_pic);
        back = view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        tv_pic.setText(getString(R.string.fade));

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        bt_register = findViewById(R.id.bt_register);
        title = findViewById(R.id.title);
        bt_get_code = findViewById(R.id.bt_get_code);
        country = findViewById(R.id.country);
        china = findViewById(R.id.china);
        num_code = findViewById(R.id.num_code);
        ll = findViewById(R.id.ll);
        country.setText(getString(R.string.country));
        china.setText(getString(R.string.china));
        title.setText(getString(R.string.phone));
        num_code.setText(getString(R.string.quhao));
        et_phone.setHint(getString(R.string.phone_two));
        bt_register.setText(getString(R.string.register));


        bt_register.setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.bt_get_code:
                try {
                    // Both network actions are guarded by a connectivity check, and only a short
                    // Snackbar is shown when offline.
                    if (NetWorkUtil.checkNetwork(RegisterActivity.this)) {
                        getVerifycode();

                    } else {
                        Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.bt_register:
                if (NetWorkUtil.checkNetwork(RegisterActivity.this)) {
                    nextRegiste();
                } else {
                    Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();

                }

                break;

            default:
                break;

        }
    }

    private void nextRegiste() {
        if (registeValidate()) {
            requestRegiste();
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a Snackbar message. As a side
     * effect it stores the trimmed phone, authCode and pwd in fields, which requestRegiste then
     * sends.
     */
    private boolean registeValidate() {
        phone = et_phone.getText().toString().trim();

        if (ValidUtil.isNullOrEmpty(phone)) {
            Snackbar.make(ll, getString(R.string.phone), Snackbar.LENGTH_SHORT).show();
            return false;
        }
        if (!ValidUtil.isMobileNO(phone)) {
            Snackbar.make(ll, getString(R.string.invalid), Snackbar.LENGTH_SHORT).show();
            return false;
        }

        authCode = et_code.getText().toString().trim();
        if (ValidUtil.isNullOrEmpty(authCode)) {
            Snackbar.make(ll, getString(R.string.code), Snackbar.LENGTH_SHORT).show();
            return false;
        }
        // verifycode stays null until a code has been fetched, and equals(null) is false, so
        // registration is blocked until a code arrives.
        if (!authCode.equals(verifycode)) {
            Snackbar.make(ll, getString(R.string.error), Snackbar.LENGTH_SHORT).show();
            return false;
        }
        pwd = et_password.getText().toString().trim();
        if (ValidUtil.isNullOrEmpty(pwd)) {
            Snackbar.make(ll, getString(R.string.r_password), Snackbar.LENGTH_SHORT).show();
            return false;
        }
        if (!ValidUtil.isValidPWD(pwd)) {
            Snackbar.make(ll, getString(R.string.passworderror), Snackbar.LENGTH_SHORT).show();
            return false;
        }

        // Builds the current time from parts 0 and 2 of StringData(), matching timeCode, so
        // getDataIntCha1 compares two strings of the same format; a result of 10 or more rejects
        // the code as expired.
        String time2=ValidUtil.StringData().split(",")[0] + " " + ValidUtil.StringData().split(",")[2];
        int times= ValidUtil.getDataIntCha1(time_authcode ,time2);
        if(times>=10)
        {
            Snackbar.make(ll, getString(R.string.outtime), Snackbar.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    /**
     * Posts the phone, the typed code and the MD5 of the password. The registration result is read
     * from message.messageval in the JSON reply.
     */
    private void requestRegiste() {

        OkHttpUtils.ResultCallback<String> registerCallback = new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {


                try {
                    if (!ValidUtil.isNullOrEmpty(response)) {

                        JSONObject json = new JSONObject(response);
                        // A reply without message or messageval throws JSONException, which the
                        // catch below turns into the failure Snackbar.
                        String messageval = json.getJSONObject("message").getString("messageval");
                        Log.e("hmz",messageval+"messageval");
                        if (messageval != null && messageval.equals("register_succeed")) {

                            Snackbar.make(ll, getString(R.string.register_succeed), Snackbar.LENGTH_SHORT).show();
                            // After a successful registration it logs in at once with the same
                            // phone and password held in the fields.
                            login(phone, pwd);

                        } else {
                            Snackbar.make(ll, "注册失败", Snackbar.LENGTH_SHORT).show();
                        }

                    } else {
                        Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(ll, "注册失败", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error){
                Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
            }
        };

        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param1 = new OkHttpUtils.Param("phone", phone);
        Log.e("hmz",phone+"phone");
        OkHttpUtils.Param param2 = new OkHttpUtils.Param("verifycode", authCode);
        Log.e("hmz",authCode+"authCode");
        // The password is sent as its MD5 hash here and in login, so both requests carry the same
        // value.
        OkHttpUtils.Param param3 = new OkHttpUtils.Param("password", Md5Utils.getMD5(pwd));

        params.add(param1);
        params.add(param2);
        params.add(param3);
        OkHttpUtils.post("http://forum.example/api/app/index.php? module=register",
                registerCallback, params);
    }

    /**
     * Logs in with a GET request that carries the phone and the MD5 password. Only messageval
     * "login_succeed" stores the username, avatar, auth and saltkey in the User singleton and
     * opens MainActivity; any other value shows nothing.
     */
    private void login(String phone, String pwd) {
        String url = "http://forum.example/api/app/index.php? module=login"
                + "&phone=" + phone + "&password=" + Md5Utils.getMD5(pwd);

        OkHttpUtils.ResultCallback<String> loginCallback = new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!ValidUtil.isNullOrEmpty(response)) {
                        Gson gson = new Gson();
                        LoginInfo loginInfo = gson.fromJson(response, LoginInfo.class);
                        if (loginInfo != null) {
                            // A null message or messageval throws here, and the exception is only
                            // printed by the catch below.
                            String messageval = loginInfo.getMessage().getMessageval();
                            Log.e("hmz", messageval+"messagestr");
                            if (messageval.equals("login_succeed")) {
                                User instance = User.getInstance();
                                instance.setUsername(RegisterActivity.this, loginInfo
                                        .getVariables().getMember_username());
                                instance.setAvatar(RegisterActivity.this, loginInfo
                                        .getVariables().getMember_avatar());
                                instance.setAuth(RegisterActivity.this, loginInfo
                                        .getVariables().getAuth());
                                instance.setSaltkey(RegisterActivity.this, loginInfo
                                        .getVariables().getSaltkey());

                                Log.e("hmz",instance.getUsername(RegisterActivity.this));
                                Log.e("hmz",instance.getAvatar(RegisterActivity.this));
                                Snackbar.make(ll, "登陆成功",Snackbar.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }	else{
                        // Only an empty response reaches this branch; a non-empty failure reply
                        // shows no message.
                        Snackbar.make(ll, "账号或密码错误", Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
            }
        };
        OkHttpUtils.get(url, loginCallback);
    }



    /**
     * Records when the code was received, using the same two parts of StringData() that
     * registeValidate compares against.
     */
    private void timeCode()
    {
         time_authcode = ValidUtil.StringData().split(",")[0] + " " + ValidUtil.StringData().split(",")[2];
    }


    /**
     * Reads its own local phone value instead of the phone field, and checks it before asking for
     * confirmation. The network request is sent only from the dialog's positive button.
     */
    private void getVerifycode() {

        String phone = et_phone.getText().toString().trim();
        final String url = "http://forum.example/api/app/index.php?module=verify&phone=" + phone;


        if (ValidUtil.isNullOrEmpty(phone)) {
            Snackbar.make(ll, getString(R.string.phone), Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (!ValidUtil.isMobileNO(phone)) {
            Snackbar.make(ll, getString(R.string.invalid), Snackbar.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this, R.style.customAlertDialog);
        builder.setMessage("我们将发送验证码短信到这个号码：" + phone);
        builder.setTitle("提示");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                OkHttpUtils.ResultCallback<String> verifyCallback = new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("hmz","onsuccess");
                            if (!ValidUtil.isNullOrEmpty(response)) {
                                Log.e("hmz",response+"response");
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("hmz",jsonObject.toString());
                                JSONObject json = jsonObject.getJSONObject("variables");
                                // The cooldown starts before "code" is read, so a reply without it
                                // leaves the timer running while verifycode and time_authcode stay
                                // unchanged.
                                time.start();
                                verifycode = json.getString("code");
                                Log.e("hmz",verifycode+"verifycode");
                                // Runs only after verifycode has been set, so the stored time
                                // always belongs to the code that was last received.
                                timeCode();

                            } else {
                                Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Log.e("hmz","onFailure");
                        Snackbar.make(ll, getString(R.string.snack_infor), Snackbar.LENGTH_SHORT).show();

                    }
                };
                Log.e("hmz",url);

                OkHttpUtils.get(url, verifyCallback);
            }
        });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to a fresh MainActivity and finishes this screen instead of using
        // default back navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent it = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(it);
            finish();

            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }


    // 计时器：60s 内不能重新获取验证码
    class TimeCount extends CountDownTimer {

        /**
         * Ticks update bt_get_code, so instances must only be started after initView has assigned
         * it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button style is restored and it becomes clickable
            // again, allowing a new code request.
            bt_get_code.setBackgroundResource(R.drawable.register_shape);
            bt_get_code.setPadding(10, 10, 10, 10);
            bt_get_code.setTextColor(getResources().getColor(R.color.white));
            bt_get_code.setText("获取验证码");
            bt_get_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_get_code.setBackgroundResource(R.drawable.get_code);
            bt_get_code.setTextColor(getResources().getColor(R.color.card));
            bt_get_code.setPadding(10, 10, 10, 10);
            bt_get_code.setClickable(false);
            // Shows the whole seconds left, for example millisUntilFinished 45300 gives 45300 /
            // 1000 = 45 with integer division.
            bt_get_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
