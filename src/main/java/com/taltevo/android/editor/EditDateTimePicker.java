/*
 * Form item that lets the user pick a future date and time and shows it as text. getView inflates
 * the row once and wires both the content text and the button to one click handler. That handler
 * opens a year-to-minute picker dialog seeded from mCalendar. A confirmed time earlier than now is
 * rejected with a toast; otherwise it is stored in mCalendar, shown in the content text and passed
 * to the optional listener. saveDraft and useDraft store and restore the chosen time in
 * milliseconds under a key derived from the tag and tagName.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditDateTimePicker extends EditView{
    private View rootView;
    public TextView mTvTitle;
    public TextView mTvContent;
    public ImageButton mIbButton;

    public String mTitle;
    public String mHint;
    public Drawable mDrawable;

    /**
     * Stays null until the user confirms a time or useDraft restores a stored draft. While it is null,
     * getDateAndTimeInMilles returns the current time.
     */
    public Calendar mCalendar;

    private Context context;

    private boolean marginEnabled = false;
    private onDateValueChangeListener dateValueChangeListener;

    private View marginDivider;

    private View noMarginDivider;

    /**
     * Display pattern is a four-digit year, month and day, then 24-hour hour and minute; the
     * default locale and time zone apply, so the shown text follows the device settings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Receives the chosen time in milliseconds, both when the user confirms a time in the picker
     * and when useDraft restores one.
     */
    public interface onDateValueChangeListener{
        void onDateValueChange(long time);
    }
    /**
     * The context is kept for string lookups and for opening the picker, which casts it to
     * Activity, so it must be an Activity context.
     */
    public EditDateTimePicker(int itemType, String tagName, Context context, String title, String hint, Drawable drawable, boolean marginEnabled) {
        super(tagName);
        this.context = context;
        mTitle = title;
        mHint = hint;
        mDrawable = drawable;
        this.marginEnabled = marginEnabled;
    }

    @Override
    public boolean checkValid() {
        if (mTvContent != null){
            if (TextUtils.isEmpty(mTvContent.getText())){
                showMessage(mTvContent.getContext(), context.getString(R.string.post_set_deadline_for_voting));
                return false;
            }
        }
        return true;
    }

    @Override
    public String getString() {
        // Returns the displayed text, which is either the formatted time or whatever setContent
        // set, not the raw milliseconds; getView must have run first.
        return mTvContent.getText().toString();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Inflates and binds only once; later calls return the same view, so text and listeners
        // already set on it are kept.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.topic_editer_date_time_picker,container, false);
            mTvTitle = (TextView) rootView.findViewById(R.id.editer_date_time_picker_title);
            mTvContent = (TextView) rootView.findViewById(R.id.editer_date_time_picker_content);
            mIbButton = (ImageButton) rootView.findViewById(R.id.editer_date_time_picker_button);
            marginDivider = rootView.findViewById(R.id.divider_margin);
            noMarginDivider = rootView.findViewById(R.id.divider_no_margin);

            // Exactly one of the two dividers is shown, chosen by the marginEnabled flag given to
            // the constructor.
            if (marginEnabled){
                marginDivider.setVisibility(View.VISIBLE);
                noMarginDivider.setVisibility(View.GONE);
            }else {
                marginDivider.setVisibility(View.GONE);
                noMarginDivider.setVisibility(View.VISIBLE);
            }

            mTvTitle.setText(mTitle);
            mTvContent.setHint(mHint);
            mIbButton.setImageDrawable(mDrawable);
            mTvContent.setOnClickListener(clickListener);
            mIbButton.setOnClickListener(clickListener);
        }
        return rootView;
    }

    /**
     * Shared by the content text and the button; MildClickListener delivers the click through
     * onMildClick.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.editer_date_time_picker_content || v.getId() == R.id.editer_date_time_picker_button){
                // Without a context no picker can be shown, so the click is ignored.
                if (EditDateTimePicker.this.context == null){
                    return;
                }

                //如果之前没拾取过时间，拾取器默认从当前时间开始
                if (mCalendar == null){
                    mCalendar = Calendar.getInstance();
                }
                com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog timePickerDialog = new com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog(EditDateTimePicker.this.context, com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM);
                timePickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String text, long dateTimeSpan) {

                        // A time strictly earlier than the moment of confirmation is refused;
                        // mCalendar, the text and the listener are left alone, so the previous
                        // choice stays in force.
                        if (System.currentTimeMillis() > dateTimeSpan) {
                            ToastManager.show(rootView.getContext(), context.getString(R.string.post_deadline_must_later_current));
                            return;
                        }
                        // mCalendar is non-null here because the click handler created it before
                        // opening the dialog.
                        mCalendar.setTimeInMillis(dateTimeSpan);
                        mTvContent.setText(dateFormat.format(mCalendar.getTime()));
                        // Clears any error marker left on the content text.
                        mTvContent.setError(null);

                        if (dateValueChangeListener != null){
                            dateValueChangeListener.onDateValueChange(mCalendar.getTimeInMillis());
                        }
                    }

                    @Override
                    public void onClear() {

                    }
                });
                // Opens at the previous choice, or at the current time on first use.
                timePickerDialog.setInitialPickerTime(mCalendar.getTimeInMillis());
                timePickerDialog.show((Activity) EditDateTimePicker.this.context);
                timePickerDialog.showClear(false);
            }
        }
    };

    public void setOnDateValueChangeListener(onDateValueChangeListener listener){
        this.dateValueChangeListener = listener;
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> drafts) {
        if (mTvContent != null) {
            if (tagName != null) {
                if (mCalendar != null) {
                    drafts.put((tag+tagName).hashCode(), String.valueOf(mCalendar.getTimeInMillis()));
                }
            }
        }
    }

    /**
     * Sets the text directly without touching mCalendar, so getDateAndTimeInMilles and saveDraft
     * do not see this value.
     */
    public void setContent(String contentTime){
        mTvContent.setText(contentTime);
    }

    public void setTitle(String title){
        mTvTitle.setText(title);
    }

    @Override
    public void useDraft(String tag, SparseArray<String> drafts) {
        if (mTvContent != null) {
            if (tagName != null) {
                // mCalendar is set only after the draft check. With no draft stored, it
                // keeps its current value.
                if(Utils.isNullString(drafts.get((tag+tagName).hashCode())))
                    return;
                // The listener gets the stored string parsed as a long before mCalendar and the
                // text are updated from the result of DateUtils.timeStrToSecond.
                mCalendar = Calendar.getInstance();
                if (dateValueChangeListener != null){
                    dateValueChangeListener.onDateValueChange(Long.valueOf(drafts.get((tag+tagName).hashCode())));
                }
                Long time1 = DateUtils.timeStrToSecond(drafts.get((tag+tagName).hashCode()));
                mCalendar.setTimeInMillis(time1);
                mTvContent.setText(dateFormat.format(time1));
            }
        }
    }
    /**
     * 获取拾取后的时间，如果没有拾取则返回当前时间
     */
    public long getDateAndTimeInMilles(){
        if (mCalendar != null){
            return mCalendar.getTimeInMillis();
        }else {
            return System.currentTimeMillis();
        }
    }
}
