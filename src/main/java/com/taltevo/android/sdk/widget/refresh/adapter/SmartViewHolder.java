/*
 * View holder that reports clicks on its item view to an item-click listener and offers chainable
 * setters for child views looked up by id. A click reports the adapter position, falling back to
 * the position recorded by setPosition when there is no adapter position. If the item view has no
 * background, the theme's selectableItemBackground is applied and its padding is kept.
 */
package com.taltevo.android.sdk.widget.refresh.adapter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;

public class SmartViewHolder extends RecyclerView.ViewHolder {

    /**
     * {@link SmartViewHolder#getAdapterPosition()}返回{@link RecyclerView#NO_POSITION}(-1)时使用的位置
     */
    private int boundPosition = -1;

    private MildClickListener clickListener;

    public SmartViewHolder(View itemView, OnMildItemClickListener listener) {
        super(itemView);

        clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // A null listener makes clicks do nothing. The adapter-view argument is always
                // null.
                if(listener != null) {
                    int position = getAdapterPosition();
                    // 位置为NO_POSITION(-1)时，改用绑定时记录的位置
                    if (position >= 0) {
                        listener.onItemClick(null, v, position, getItemId());
                    } else if (boundPosition > -1) {
                        listener.onItemClick(null, v, boundPosition, getItemId());
                    }
                }
            }
        };

        itemView.setOnClickListener(clickListener);
        // Only views without their own background get the themed one, so a background set in the
        // layout is kept.
        if(itemView.getBackground() == null){
            TypedValue baseValue = new TypedValue();
            Resources.Theme currTheme = itemView.getContext().getTheme();
            // Padding is saved first because setting a background drawable can replace it with the
            // drawable's own padding.
            int t = itemView.getPaddingTop();
            int b = itemView.getPaddingBottom();
            int l = itemView.getPaddingLeft();
            int r = itemView.getPaddingRight();
            // The true flag resolves references, so resourceId names the final drawable. If the
            // theme lacks the attribute, the view stays without a background.
            if(currTheme.resolveAttribute(android.R.attr.selectableItemBackground, baseValue, true)) {
                //get auto style resource
                itemView.setBackgroundResource(baseValue.resourceId);
            }
            itemView.setPadding(l, t, r, b);
        }

    }

    public View findViewById(int id) {
        // Id 0 addresses the item view itself, so the setters below can act on the root. An id not
        // found gives null.
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    public SmartViewHolder text(int vId, @StringRes int resId) {
        View view = findViewById(vId);
        // Each setter skips a missing view or one of the wrong type without error, and returns the
        // holder so calls can be chained.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(resId);
        }

        return this;
    }

    public SmartViewHolder text(int vId, CharSequence text) {
        View view = findViewById(vId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }

        return this;
    }

    public SmartViewHolder textColorId(int vId, int colorId) {
        View view = findViewById(vId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // colorId is a color resource id resolved through the view's context, not a color
            // value.
            textView.setTextColor(ContextCompat.getColor(view.getContext(), colorId));
        }
        return this;
    }

    public SmartViewHolder image(int vId, int resId) {
        View view = findViewById(vId);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(resId);
        }
        return this;
    }

    public SmartViewHolder visible(int vId) {
        View view = findViewById(vId);
        if (null != view) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SmartViewHolder gone(int vId) {
        View view = findViewById(vId);
        if (null != view) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public void setPosition(int position) {
        boundPosition = position;
    }

}
