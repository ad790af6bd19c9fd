/*
 * A two-wheel picker for a duration, with hours 0–999 and minutes 0–59, inflated as a plain View
 * that the caller adds to its own layout and shows or hides through visibility. The total in
 * minutes is split across the wheels on creation and on setMinutes. Confirming joins the wheels
 * back into minutes, passes the total to the listener, then hides the view.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AskForOvertimeDurationPickerView {

    /**
     * Total duration in minutes. It sets the wheel positions and is overwritten with the wheel
     * result on confirm.
     */
    private int minutes;
    private Context context;
    private View rootView;
    private TextView cancelView;
    private TextView confirmView;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    private List<String> hourList = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();
    private OnPositiveClickListener positiveListener;

    public AskForOvertimeDurationPickerView(Context context, int minutes){
        this.context = context;
        this.minutes = minutes;

        init();
    }

    public View getView(){
        return rootView;
    }

    public void hide(){
        if(isShow()){
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow(){
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setCancelButtonVisibility(boolean show){
        if(show){
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
        refreshWheels();
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener){
        this.positiveListener = listener;
    }

    public void setPositiveText(String text){
        if(text == null){
            text = "";
        }
        confirmView.setText(text);
    }

    public void setPositiveTextColor(int color){
        confirmView.setTextColor(color);
    }

    public void setPositiveTextSize(float size){
        confirmView.setTextSize(size);
    }

    public void show(){
        if(!isShow()){
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {

        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                OnPositiveClickListener _listener = positiveListener;
                if(_listener != null){
                    // Example: hour item 2 and minute item 15 give 2 * 60 + 15 = 135. The total is
                    // recomputed only when a listener is set; cancel leaves minutes unchanged.
                    minutes = hourWheel.getCurrentItem() * 60 + minuteWheel.getCurrentItem();
                    _listener.onClick(minutes);
                }
                hide();
            }
        });
    }

    private void initViews() {
        // Inflated with no parent, so the XML root's layout params are not applied until the
        // caller attaches the view somewhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_ask_for_leave_duration_picker, null);
        cancelView = (TextView)rootView.findViewById(R.id.tv_cancel);
        confirmView = (TextView)rootView.findViewById(R.id.tv_confirm);
        hourWheel = (WheelView)rootView.findViewById(R.id.picker_hour);
        minuteWheel = (WheelView)rootView.findViewById(R.id.picker_minute);

        hourAdapter = new WheelAdapter();
        hourWheel.setAdapter(hourAdapter);

        minuteAdapter = new WheelAdapter();
        minuteWheel.setAdapter(minuteAdapter);
    }

    /**
     * Order matters: the views must exist before listeners are bound and the wheels are filled.
     */
    private void init() {
        initViews();
        bindListeners();
        refreshWheels();
    }

    private void refreshWheels(){
        
        // For non-negative input this equals minutes / 60; e.g. 135 gives 195 / 60 - 1 = 2 hours,
        // and 135 % 60 = 15 minutes.
        int hourCurrentItem = (minutes + 60) / 60 - 1;
        int minuteCurrentItem = minutes % 60;

        // Both lists are cleared before refilling so that repeated setMinutes calls do not append
        // duplicate labels.
        hourList.clear();
        minuteList.clear();

        for(int i = 0; i < 1000; i += 1){
            hourList.add(String.valueOf(i));
        }
        hourAdapter.setTitleList(hourList);
        hourWheel.setCurrentItem(hourCurrentItem);

        for(int i = 0; i < 60; i+= 1){
            minuteList.add(String.valueOf(i));
        }
        minuteAdapter.setTitleList(minuteList);
        minuteWheel.setCurrentItem(minuteCurrentItem);

    }

    public interface OnPositiveClickListener{
        void onClick(long minutes);
    }

}
