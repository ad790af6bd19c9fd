/*
 * An abstract footer for a form screen. It holds the activity, the post callback and the activity
 * callback, and it builds its view once in the constructor through createView. Subclasses supply
 * the view and button state. By default, form submission is delegated to the post callback.
 * onDestroy drops every reference.
 */
package com.taltevo.android.modual.form.custom.menu;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;

/**
 *  表单底部按钮基类
 */
public abstract class BaseFormMenuLayout implements FormLayoutController.OnFormListener {

    protected Activity activity;
    protected View view;
    protected OnPostGeneralFormValuesCallback postCallback;
    protected ActivityCallback activityCallback;


    /**
     * createView runs inside this constructor, so subclass fields set in a subclass constructor
     * body are not yet assigned when it runs.
     */
    public BaseFormMenuLayout(Activity activity, FormLayoutController formLayoutController, String moduleTypeParameter, OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        this.activity = activity;
        this.postCallback = callback;
        this.activityCallback = activityCallback;
        this.view = createView();
    }

    public View getView() {
        return this.view;
    }

    protected abstract View createView();

    /**
     *
     * @param state 提交按钮的状态，用于更新按钮到可点击或者不可点击状态
     */
    public abstract void updateBtnSubmit(int state);

    /**
     * After this, getView returns null and postGeneralFormValues does nothing.
     */
    public void onDestroy() {
        this.activity = null;
        this.view = null;
        this.postCallback = null;
        this.activityCallback = null;
    }

    /**
     *  交给回调提交表单值
     */
    public void postGeneralFormValues(PostGeneralFormValuesCommand cmd) {
        // The null check keeps a submission after onDestroy from throwing.
        if(postCallback != null){
            postCallback.postGeneralFormValues(cmd);
        }
    }

    public interface OnPostGeneralFormValuesCallback {
        void postGeneralFormValues(PostGeneralFormValuesCommand cmd);
        void setPostFormValuesSuccess(boolean success);
    }

}
