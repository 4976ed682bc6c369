/*
 * Shows the personal center. It asks User for the stored username; when that is "-1", it shows a
 * login link that opens LoginActivity, and otherwise it shows the name and loads the avatar with
 * Glide.
 */
package com.evlenix.rgznworld.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlenix.rgznworld.R;
import com.evlenix.rgznworld.activity.LoginActivity;
import com.evlenix.rgznworld.bean.User;

/**
 * 个人中心：已登录显示头像和用户名，未登录显示登陆入口
 */
public class PersonalCenterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.personal_center_fragment, container, false);
        ImageView iv_avatar = inflate.findViewById(R.id.iv_avatar);
        TextView tv_username = inflate.findViewById(R.id.tv_username);
        TextView tv_login = inflate.findViewById(R.id.tv_login);
        User instance = User.getInstance();
        String username = instance.getUsername(getActivity());
        // "-1" is the logged-out value, the same one AccountTest expects after a failed login. The
        // branch is chosen once per view creation, so a login finished elsewhere appears here only
        // when this view is built again.
        if (username.equals("-1")) {
            tv_login.setVisibility(View.VISIBLE);
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        } else {
            tv_username.setText(username);
            // DiskCacheStrategy.SOURCE makes Glide keep the downloaded original on disk rather
            // than resized copies.
            Glide.with(getActivity()).load(instance.getAvatar(getActivity())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_avatar);
        }
        return inflate;
    }
}
