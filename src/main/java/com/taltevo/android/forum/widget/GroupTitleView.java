/*
 * Section header that inflates a title layout into this frame and offers calls to set the title,
 * show or hide the whole header, and toggle a top divider line.
 */
package com.taltevo.android.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;

public class GroupTitleView extends FrameLayout {
    private TextView tvTitle;
    private View topLine;

    public GroupTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GroupTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this frame, so the lookups below search the new
        // children and both fields are ready as soon as any constructor returns.
        View view = LayoutInflater.from(context).inflate(R.layout.group_title_layout, this, true);
        tvTitle = view.findViewById(R.id.tv_title);
        topLine = view.findViewById(R.id.top_line);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
    public void show() {
        setVisibility(VISIBLE);
    }

    public void showTopLine(boolean b) {
        // GONE also frees the line's space in the layout, unlike INVISIBLE.
        topLine.setVisibility(b?VISIBLE:GONE);
    }
}
