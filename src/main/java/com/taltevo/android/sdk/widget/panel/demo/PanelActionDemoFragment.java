/*
 * Demo screen with three buttons, each opening an ActionPanelDialog built through its Builder in a
 * different item style. One has a single confirm item, one a flat list of items, and one items
 * wrapped in a group. All three dialogs share the same item click listener. onCreateView wires
 * every button to onClick, which picks the dialog by view id.
 */
package com.taltevo.android.sdk.widget.panel.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 操作面板demo
 */
public class PanelActionDemoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One listener instance is shared by all three dialogs.
     */
    private final OnActionPanelItemClickListener itemClickListener = new OnActionPanelItemClickListener() {
        @Override
        protected void onItemSelected(ActionPanelDialog.Item item) {
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; a click from any other view does nothing.
        int id = v.getId();
        if (id == R.id.tv_action_confirm) {
            // A single confirm-type item with the WARN style, built by a static factory of
            // ActionPanelDialog.
            new ActionPanelDialog.Builder(getActivity())
                    .setTitle("确认操作")
                    .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem("删除", ActionPanelDialog.Item.OperationStyle.WARN))
                    .setItemClickListener(itemClickListener)
                    .show();
        } else if (id == R.id.tv_action_list) {
            // List items get the ids 1 and 2.
            new ActionPanelDialog.Builder(getActivity())
                    .setTitle("列表操作")
                    .setListTypeItems(Arrays.asList(
                            ActionPanelDialog.createListTypeItem(1, "拍照", null, null, 0),
                            ActionPanelDialog.createListTypeItem(2, "从相册选择", null, null, 0)))
                    .setItemClickListener(itemClickListener)
                    .show();
        } else if (id == R.id.tv_action_group) {
            // Group items are collected first, then wrapped in one Group passed as a one-element
            // list.
            List<ActionPanelDialog.Item> items = new ArrayList<>();
            items.add(ActionPanelDialog.createGroupTypeItem(1, "分享", null, 0));
            items.add(ActionPanelDialog.createGroupTypeItem(2, "收藏", null, 0));
            new ActionPanelDialog.Builder(getActivity())
                    .setTitle("分组操作")
                    .setGroupTypeItems(Arrays.asList(new ActionPanelDialog.Group("操作", items)))
                    .setItemClickListener(itemClickListener)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("操作面板demo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view; all three buttons route to this fragment's onClick.
        View view = inflater.inflate(R.layout.fragment_panel_action_demo, container, false);
        view.findViewById(R.id.tv_action_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_action_list).setOnClickListener(this);
        view.findViewById(R.id.tv_action_group).setOnClickListener(this);
        return view;
    }
}
