/*
 * Shows one wheel of text items and on confirm passes the selected row index to a
 * PickerDialog.OnCallBackListener. newBuilder stores the items as JSON and the initial row in a
 * Bundle. onPanelCreated then runs setup, which decodes them with Gson, binds the views and click
 * handlers, and fills the wheel.
 */
package com.taltevo.android.oa.base.picker.form;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SingleChoosePicker extends BasePanelHalfFragment {

    /**
     * Bundle key shared by newBuilder and parseArgument for the initial row.
     */
    private static String selectPositionKey = "SELECT_POSITION";

    private String strJsonObject;
    private int selectedIndex;

    private List<String> items;

    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView wheel;

    private WheelAdapter adapter;


    private PickerDialog.OnCallBackListener callbackListener;

    private void updateWheel() {
        adapter.setTitleList(items);
        // The initial row is applied only when there are items, since an empty or missing list has
        // no row to select.
        if (CollectionUtils.isNotEmpty(items)) {
            wheel.setCurrentItem(selectedIndex);
        }
    }

    private void bindClickListeners(){
        cancelButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                closeDialog();
            }
        });
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                int index = wheel.getCurrentItem();
                // A negative index is not reported to the listener, but the dialog closes either
                // way.
                if (callbackListener != null && index >= 0) {
                    callbackListener.onClick(index);
                }
                closeDialog();
            }
        });
    }

    public static BasePanelHalfFragment.Builder newBuilder(List<String> items, int selectedIndex) {
        Bundle mBundle = new Bundle();
        // An empty list writes no JSON, so parseArgument leaves items null, and the stored
        // position becomes -1.
        if (CollectionUtils.isNotEmpty(items)) {
            mBundle.putString("KEY_JSON", GsonHelper.toJson(items));
        }
        // The stored position is capped at the last index, items.size() - 1.
        mBundle.putInt(selectPositionKey, Math.min(items.size() - 1, selectedIndex));
        return new BasePanelHalfFragment.Builder()
                .setPanelArguments(mBundle)
                .setPanelClassName(SingleChoosePicker.class.getName());
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        // This wheel id comes from the app's R class, while the button ids come from the imported
        // widget R class.
        wheel = (WheelView) findViewById(com.taltevo.android.R.id.picker);

        adapter = new WheelAdapter();
        wheel.setAdapter(adapter);
    }

    private void setup(){
        parseArgument();
        bindViews();
        bindClickListeners();

        // Runs after bindViews because it needs the adapter and wheel created there.
        updateWheel();
    }

    private void parseArgument(){
        Bundle bundle = getArguments();
        if(bundle != null){
            strJsonObject = bundle.getString("KEY_JSON");
            selectedIndex = bundle.getInt(selectPositionKey, 0);
            // Gson needs the TypeToken to rebuild a List<String> rather than a raw list. Without
            // JSON, items stays null.
            if (!TextUtils.isEmpty(strJsonObject)) {
                Type listType = new TypeToken<List<String>>() {}.getType();
                items = (List<String>) GsonHelper.fromJson(strJsonObject, listType);
            }
        }
    }

    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.taltevo.android.R.layout.picker_single_choose;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onPanelCreated() {
        setup();
    }

    @Override
    protected void initData() {

    }

    /**
     * 设置取消按钮是否显示
     */
    public void setCancelButtonVisibility(boolean isVisibility){
        // cancelButton is assigned in bindViews, so this must be called after onPanelCreated.
        if(isVisibility){
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setOnPositiveClickListener(PickerDialog.OnCallBackListener listener){
        callbackListener = listener;
    }
}
