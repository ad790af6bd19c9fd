/*
 * Base for account-page widgets. The constructor stores the shared settings and calls initView to
 * build the view. Each later update stores new data and calls bindData to refresh that view.
 */
package com.taltevo.android.user.account.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AccountBaseView<T> {

    protected boolean shown = true;
    protected T data;
    protected Activity activity;
    protected ViewGroup container;
    protected View view;
    protected boolean enabled;
    protected int type;
    protected int eventId;

    /**
     * initView runs inside this constructor, before a subclass's own field initializers run, so
     * fields assigned there must not have initializers of their own.
     */
    public AccountBaseView(Activity activity, ViewGroup container, boolean enabled, int type, int eventId) {
        this.activity = activity;
        this.container = container;
        this.enabled = enabled;
        this.type = type;
        this.eventId = eventId;
        initView();
    }

    public View getView() {
        return view;
    }

    public boolean isShow() {
        return shown;
    }

    /**
     * Final so that data is always set before bindData reads it.
     */
    public final void update(T data) {
        this.data = data;
        bindData();
    }

    protected abstract void initView();
    protected abstract void bindData();
}
