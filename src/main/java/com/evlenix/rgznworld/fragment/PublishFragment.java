/*
 * Lets the user write a forum post and submit it. Picking a board from a bottom popup sets fid and
 * the label on choose. Two text watchers cap the title and body lengths while typing. Tapping the
 * right header item runs pushThread, which checks the board, the text and the network before
 * publishContent sends a GET request with auth and saltkey. The submit button stays disabled for
 * the whole attempt and is re-enabled on every failure path, but it remains disabled after a
 * successful post.
 */
package com.evlenix.rgznworld.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.application.RgznWorldApplication;
import com.evlenix.rgznworld.bean.User;
import com.evlenix.rgznworld.utils.NetWorkUtil;
import com.evlenix.rgznworld.utils.OkHttpUtils;
import com.evlenix.rgznworld.utils.ValidUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class    PublishFragment extends BaseFragment implements View.OnClickListener{

    private PopupWindow popupWindow;

    private TextView choose;

    private EditText et_content,et_title;

    private LinearLayout include_publish;

    private TextView tv_text_dec,tv_pic,tv_comple;

    private LinearLayout right;

    private View publish_fragment;


    /**
     * Maximum body length in characters, enforced by the et_content watcher; titelNum bounds the
     * title the same way.
     */
    private int num = 2000;
    private int titelNum = 22;
    /**
     * Board code sent as the fid parameter. An empty value means no board has been chosen yet, and
     * pushThread then blocks submission.
     */
    private String fid = "";
    /**
     * Trimmed snapshots of the title and body, taken in pushThread and read later by
     * publishContent to build the request.
     */
    private String title_content = "";
    private String textContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        publish_fragment = inflater.inflate(R.layout.publish_fragment, container, false);

        et_title = publish_fragment.findViewById(R.id.et_title);

        et_content = publish_fragment.findViewById(R.id.et_content);

        choose = publish_fragment.findViewById(R.id.choose);

        include_publish = publish_fragment.findViewById(R.id.include_publish);

        tv_text_dec = include_publish.findViewById(R.id.tv_text_dec);

        tv_comple = include_publish.findViewById(R.id.tv_comple);

        right = include_publish.findViewById(R.id.right);

        tv_pic = include_publish.findViewById(R.id.tv_pic);

        right.setOnClickListener(this);

        return publish_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_text_dec.setText("帖子");

        tv_comple.setText("提交");

        tv_pic.setText("图片");

        choose.setOnClickListener(this);

        ediTextChange();

    }

    private void showPopu() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popu_choose, null);
        // A new popup is built on every tap of choose and replaces the one stored in popupWindow.
        // The board clicks in onClick dismiss whichever popup was built last. Passing true makes
        // the popup focusable.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        TextView home_science = contentView.findViewById(R.id.home_science);

        TextView home_library = contentView.findViewById(R.id.home_library);

        TextView home_apocalypto = contentView.findViewById(R.id.home_apocalypto);

        TextView home_ai = contentView.findViewById(R.id.home_ai);

        home_science.setOnClickListener(this);

        home_library.setOnClickListener(this);

        home_apocalypto.setOnClickListener(this);

        home_ai.setOnClickListener(this);


        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // 设置弹窗外可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        popupWindow.showAtLocation(publish_fragment, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Installs one watcher per field. Both apply the same rule and differ only in the limit:
     * titelNum for the title, num for the body.
     */
    private void ediTextChange(){
        et_title.addTextChangedListener(new TextWatcher() {
            private CharSequence tem;
            private int selectionStart, selectionEnd;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the text as it stands after the edit, so afterTextChanged can test its
                // length.
                tem = s;

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Warns when the title reaches exactly the limit. The same toast shows again when
                // the trimming below calls setText, because this watcher then runs again on the
                // shortened text.
                if(et_title.getText().length() == titelNum) {

                    Toast.makeText(RgznWorldApplication.getContext(), "输入字数已达到" + titelNum + "字", Toast.LENGTH_SHORT).show();
                }

                selectionStart = et_title.getSelectionStart();

                selectionEnd = et_title.getSelectionEnd();

                // Over the limit, only the character just before the cursor is removed in each
                // pass. With titelNum 22 and a 23rd character typed at the end, the selection is
                // 23..23, so s.delete(22, 23) drops that character and leaves 22.
                if (tem.length() > titelNum) {

                    s.delete(selectionStart - 1, selectionEnd);

                    // Saved before setText because setting the text resets the cursor, which is
                    // restored from this value afterwards.
                    int tempSelection = selectionEnd;

                    et_title.setText(s);

                    et_title.setSelection(tempSelection);
                }
            }

        });

        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                temp = s;


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same limit handling as the title watcher, with num (2000) as the
                // bound.
                if(et_content.getText().length() == num) {

                    Toast.makeText(RgznWorldApplication.getContext(), "输入字数已达到" + num + "字", Toast.LENGTH_SHORT).show();
                }

                selectionStart = et_content.getSelectionStart();

                selectionEnd = et_content.getSelectionEnd();

                if (temp.length() > num) {

                    s.delete(selectionStart - 1, selectionEnd);

                    int tempSelection = selectionEnd;

                    et_content.setText(s);

                    et_content.setSelection(tempSelection);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        // The board ids exist only inside the popup layout, so those cases can fire only after
        // showPopu has set popupWindow.
        switch (v.getId()) {

            case R.id.right:

                pushThread(v);

                break;

            case R.id.home_science:

                // Each board choice stores its fid code, closes the popup and shows the chosen
                // board name on choose.
                fid = "kehuan";

                popupWindow.dismiss();

                choose.setText(getString(R.string.home_science));

                break;

            case R.id.home_library:

                fid = "tushuguan";

                popupWindow.dismiss();

                choose.setText(getString(R.string.home_library));

                break;

            case R.id.home_apocalypto:

                fid = "qishilu";

                popupWindow.dismiss();

                choose.setText(getString(R.string.home_apocalypto));

                break;

            case R.id.home_ai:

                fid = "shenghuo";

                popupWindow.dismiss();

                choose.setText(getString(R.string.home_ai));

                break;

            case R.id.choose:

                showPopu();
                break;


        }
    }

    //提交帖子
    public void pushThread(View v){

        // Disabled first so that repeated taps cannot start a second submission; every branch that
        // stops here re-enables it.
        right.setEnabled(false);

        InputMethodManager imm = (InputMethodManager) (v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        if (imm.isActive()) {

            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

        title_content = et_title.getText().toString().trim();

        textContent = et_content.getText().toString().trim();

        // Checks run in this order and stop at the first failure: a board is chosen, neither field
        // is empty after trimming, the title has at least 4 characters, and the network is
        // available. For example, a title of "  abc " trims to "abc", length 3, and is rejected.
        if(fid.equals("")){

            Toast.makeText(RgznWorldApplication.getContext(),"请选择发布板块",Toast.LENGTH_SHORT).show();

            right.setEnabled(true);

        } else if(title_content.equals("") || textContent.equals("")){

            Toast.makeText(RgznWorldApplication.getContext(),"标题或内容不能为空",Toast.LENGTH_SHORT).show();

            right.setEnabled(true);

        }else if(title_content.length() < 4){

            Toast.makeText(RgznWorldApplication.getContext(),"标题长度不能少于4个字",Toast.LENGTH_SHORT).show();

            right.setEnabled(true);

        }else if(NetWorkUtil.checkNetwork(getActivity())){

            publishContent();

        }else {

            right.setEnabled(true);

            Toast.makeText(RgznWorldApplication.getContext(),getString(R.string.snack_infor),Toast.LENGTH_SHORT).show();
        }

    }

    // 对查询参数进行URL编码
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    private void publishContent() {

        User user = User.getInstance();

        String auth = user.getAuth(getActivity());

        String saltkey = user.getSaltkey(getActivity());

        // Subject and message go through encode because they hold free user text, such as spaces
        // and non-ASCII characters. Everything is sent as query parameters of a single GET.
        String url="http://forum.example/api/app/index.php?module=newthread&auth="+auth+"&saltkey="+saltkey+"&fid="+fid+"&subject="+encode(title_content)+"&message="+encode(textContent);

        OkHttpUtils.ResultCallback<String> publishCallback = new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A response that ValidUtil.isNullOrEmpty rejects is reported as a network
                    // error and is not parsed.
                    if (!ValidUtil.isNullOrEmpty(response)) {
                        Log.e("publish", response);

                        JSONObject object = new JSONObject(response);

                        JSONObject message = object.getJSONObject("message");

                        String messageval = message.getString("messageval");

                        // Success is recognised only when message.messageval equals
                        // post_newthread_succeed. Any other value counts as a rejected post and
                        // re-enables the button. On success the button is left disabled, so the
                        // same form cannot be sent twice.
                        if(messageval.equals("post_newthread_succeed")){

                            Toast.makeText(RgznWorldApplication.getApplication(),"提交成功",Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(RgznWorldApplication.getApplication(),"提交失败，请重新检查后在提交",Toast.LENGTH_SHORT).show();

                            right.setEnabled(true);

                        }
                    } else {
                        Toast.makeText(RgznWorldApplication.getApplication(),"网络错误",Toast.LENGTH_SHORT).show();

                        right.setEnabled(true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RgznWorldApplication.getApplication(),"提交失败，请重新检查后在提交",Toast.LENGTH_SHORT).show();
                    right.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(RgznWorldApplication.getApplication(),"网络错误",Toast.LENGTH_SHORT).show();
                right.setEnabled(true);
            }

        };

        OkHttpUtils.get(url, publishCallback);

    }

}
