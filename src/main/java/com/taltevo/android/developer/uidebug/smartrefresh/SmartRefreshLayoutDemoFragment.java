/*
 * Menu screen for the refresh demos. onViewCreated sets the title and registers this fragment as
 * the click listener on four text views. onClick maps the clicked view's id to one demo fragment
 * class and passes that class name to FragmentLaunch to open it. Clicks from ids outside the four
 * do nothing.
 */
package com.taltevo.android.developer.uidebug.smartrefresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

public class SmartRefreshLayoutDemoFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_refresh_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("下拉上滑demo");
        bindClickListeners(view);
    }

    /**
     * All four views share this listener, so onClick has to tell them apart by view id.
     */
    private void bindClickListeners(View view) {
        view.findViewById(R.id.tv_light_demo).setOnClickListener(this);
        view.findViewById(R.id.tv_light_chat).setOnClickListener(this);
        view.findViewById(R.id.tv_deep_demo).setOnClickListener(this);
        view.findViewById(R.id.tv_deep_chat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch of the if chain passes the target fragment's class name, not an instance.
        int id = v.getId();
        if (id == R.id.tv_light_demo) {  // 浅色下拉上滑加载
            FragmentLaunch.launch(getContext(), SmartRefreshLightDemoFragment.class.getName());
        } else if (id == R.id.tv_light_chat) {  // 浅色聊天
            FragmentLaunch.launch(getContext(), SmartRefreshLightChatDemoFragment.class.getName());
        } else if (id == R.id.tv_deep_demo) {  // 深色下拉上滑加载
            FragmentLaunch.launch(getContext(), SmartRefreshDeepDemoFragment.class.getName());
        } else if (id == R.id.tv_deep_chat) {  // 深色聊天
            FragmentLaunch.launch(getContext(), SmartRefreshDeepChatDemoFragment.class.getName());
        }
    }
}
