/*
 * Builds a read-only label-and-value row whose view is inflated lazily, on the first call to
 * getView or bindData, through a Kotlin Lazy holder.
 */
package com.taltevo.android.vendor.module.aclink.main.key.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.vendor.module.aclink.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * @see [key,value],
 */
public final class KeyValueItem {
    private final Context context;
    private final Lazy itemViewLazy;

    public KeyValueItem(Context context) {
        this.context = context;
        itemViewLazy = LazyKt.lazy(new ItemViewInitializer());
    }

    public final View getView() {
        return getItemView();
    }

    /**
     * Looks both text views up on each call instead of caching them. A null key does nothing, and
     * an empty or null value shows the placeholder string.
     */
    public final void bindData(String key, String value) {
        if (key == null) {
            return;
        }
        TextView keyView = getItemView().findViewById(R.id.tv_keyname);
        keyView.setText(key);
        TextView valueView = getItemView().findViewById(R.id.tv_value);
        valueView.setText(TextUtils.isEmpty(value) ? context.getString(R.string.aclink_null) : value);
    }

    private View getItemView() {
        return (View) itemViewLazy.getValue();
    }

    /**
     * Zero-argument Kotlin function object handed to LazyKt.lazy; its invoke runs once and
     * inflates the layout without a parent.
     */
    final class ItemViewInitializer extends Lambda<View> implements Function0<View> {
        ItemViewInitializer() {
            super(0);
        }

        @Override
        public final View invoke() {
            return LayoutInflater.from(context).inflate(R.layout.aclink_item_key_value, null);
        }
    }
}
