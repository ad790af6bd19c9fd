/*
 * Filter bar with tag, scope and category text views, inflated from a layout into this frame.
 * Child references are bound in onFinishInflate, which also hides the scope section and attaches
 * the tinted icons. The setters then change text and click listeners on those children, and
 * updateScopeFilter reveals the scope section once a project is known.
 */
package com.taltevo.android.forum.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.acl.ProjectDTO;

public class ForumFilterView extends FrameLayout {
    private View layoutScopeFilter;
    private TextView tvTag;
    private TextView tvScope;
    private TextView tvCategory;
    public ForumFilterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ForumFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ForumFilterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this frame;
     * references to them are taken later, not here.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_forum_filter_view, this, true);
    }
    public TextView getTvCategory() {
        return tvCategory;
    }
    public TextView getTvScope() {
        return tvScope;
    }
    public TextView getTvTag() {
        return tvTag;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate only when this view is itself inflated from XML, and every
        // getter and setter here reads fields assigned below, so the view has to be declared in a
        // layout file.
        layoutScopeFilter = findViewById(R.id.layout_scope_filter);
        tvTag = findViewById(R.id.tv_tag);
        tvScope = findViewById(R.id.tv_scope);
        tvCategory = findViewById(R.id.tv_category);
        // Stays hidden until updateScopeFilter receives a non-null project.
        layoutScopeFilter.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.forum_address_icon);
        drawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(),R.color.theme));
        // setCompoundDrawables draws a drawable within its current bounds, which start empty, so
        // the bounds are set to the minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界

        Drawable drawableDown = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
        drawableDown = TintUtils.tintDrawable(drawableDown, ContextCompat.getColor(getContext(),R.color.theme));
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());// 设置边界
        // One drawableDown instance serves as the right icon of all three text views.
        tvScope.setCompoundDrawables(drawable, null, drawableDown, null);  // 设置左边的图片
        tvCategory.setCompoundDrawables(null, null, drawableDown, null);
        tvTag.setCompoundDrawables(null, null, drawableDown, null);
    }

    public void setCategoryName(String categoryName) {
        tvCategory.setText(categoryName);
    }

    public void setLayoutCategoryFilterClickListener(OnClickListener listener) {
        tvCategory.setOnClickListener(listener);
    }

    /**
     * Unlike the tag and category listeners, this one goes on the scope container rather than on
     * tvScope.
     */
    public void setLayoutScopeFilterClickListener(OnClickListener listener) {
        layoutScopeFilter.setOnClickListener(listener);
    }
    public void setLayoutTagFilterClickListener(OnClickListener listener) {
        tvTag.setOnClickListener(listener);
    }

    public void setScopeName(String categoryName) {
        tvScope.setText(categoryName);
    }

    public void setTagName(String categoryName) {
        tvTag.setText(categoryName);
    }

    /**
     * A null project leaves the section's visibility and text as they were.
     */
    public void updateScopeFilter(ProjectDTO projectDTO) {
        if (projectDTO == null) {
            return;
        }
        layoutScopeFilter.setVisibility(View.VISIBLE);
        tvScope.setText(projectDTO.getProjectName());
    }
}
