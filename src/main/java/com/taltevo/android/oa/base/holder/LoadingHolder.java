/*
 * A RecyclerView footer row that shows a LoadingFooter inside the item's fl_container frame and
 * remembers which of the status codes it last entered. Each state method sets the footer's look
 * and the stored code together. The click listener reports that stored code, so a caller can, for
 * example, retry when the footer is tapped while in ERROR.
 */
package com.taltevo.android.oa.base.holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.LoadingFooter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingHolder extends RecyclerView.ViewHolder {

    /**
     * Status codes kept in state and handed to OnItemClickListener; they are plain ints, and no
     * method in this class sets UNLOAD.
     */
    public static final int COMPLETED = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    public static final int LOADEND = 3;
    public static final int UNLOAD = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }

    private FrameLayout container;
    private LoadingFooter footer;
    private final View footerView;
    /**
     * Starts as COMPLETED, but both constructors end by calling loading(), so a new holder reports
     * LOADING.
     */
    private int state = COMPLETED;

    /**
     * Builds the footer in Idle, adds its view to fl_container, then switches to loading; the item
     * layout must contain a FrameLayout with that id.
     */
    public LoadingHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.fl_container);
        footer = new LoadingFooter(itemView.getContext());
        footer.setState(LoadingFooter.State.Idle);
        footerView = footer.getView();
        container.addView(footerView);
        loading();
    }

    public void completed() {
        footer.setState(LoadingFooter.State.Loading);
        state = COMPLETED;
    }

    /**
     * Stores the same code as completed() but puts the footer in Idle instead of the loading look.
     */
    public void completedAndHideLoading() {
        footer.setState(LoadingFooter.State.Idle);
        state = COMPLETED;
    }
    /**
     * when loading data, call
     */
    public void loading() {
        footer.setState(LoadingFooter.State.Loading);
        state = LOADING;
    }

    /**
     * when load data is error, should call
     */
    public void error() {
        footer.setState(LoadingFooter.State.Error);
        state = ERROR;
    }

    /**
     * when load data is empty
     */
    public void loadEnd() {
        footer.setTheEndHint("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
        footer.setState(LoadingFooter.State.TheEnd);
        state = LOADEND;
    }

    /**
     * Records LOADEND while leaving the footer Idle, so no end hint is shown.
     */
    public void loadEndAndHide() {
        footer.setState(LoadingFooter.State.Idle);
        state = LOADEND;
    }

    public void loadEnd(String msg) {
        footer.setTheEndHint(msg);
        footer.setState(LoadingFooter.State.TheEnd);
        state = LOADEND;
    }

    /**
     * The state is read when the footer view is tapped, not when the listener is registered, so
     * the callback sees the latest code; a null listener makes taps do nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(state);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int state);
    }

    /**
     * Same setup as the one-argument constructor, but paints the footer view with bgColor, which
     * is resolved as a color resource id through the application context.
     */
    public LoadingHolder(View itemView, int bgColor) {
        super(itemView);
        container = itemView.findViewById(R.id.fl_container);
        footer = new LoadingFooter(itemView.getContext());
        footer.setState(LoadingFooter.State.Idle);
        footerView = footer.getView();
        footerView.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), bgColor));
        container.addView(footerView);
        loading();
    }
}
