package com.taltevo.android.sdk.widget.tagflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.taltevo.android.R;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of the adapter's tags. Each tag view lies in a checkable container ({@link TagView}) whose checked
 * state the tag view shares, so its drawables draw on state_checked. A tap picks or unpicks the tag (the adapter's
 * onSelected / unSelected get the tag view) and is then handed to the click listener.
 * <p>
 * The max_select attribute caps the picked tags; -1, the default, means no cap. At 1 the tags are a
 * single choice: picking one unpicks the other, and a tap on the picked one keeps it picked.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private final Set<Integer> selectedPositions = new LinkedHashSet<>();
    private final int maxSelectCount;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelectCount = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selectedPositions.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedPositions);
    }

    @Override
    public void onChanged() {
        selectedPositions.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            // The container takes the tag view's place in the flow (its size and margins); the tag view fills it and
            // shares its checked and pressed states.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            tagView.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            view.setDuplicateParentStateEnabled(true);
            tagView.addView(view);
            addView(tagView);
            if (preChecked.contains(i)) {
                selectedPositions.add(position);
                setChildChecked(position, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position, tagView);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView.getTagView(), position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        adapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        adapter.unSelected(position, view.getTagView());
    }

    private void doSelect(int position, TagView view) {
        if (view.isChecked()) {
            if (maxSelectCount != 1) {
                selectedPositions.remove(position);
                setChildUnChecked(position, view);
            }
            return;
        }
        if (maxSelectCount == 1 && selectedPositions.size() == 1) {
            int previous = selectedPositions.iterator().next();
            selectedPositions.clear();
            selectedPositions.add(position);
            View previousView = getChildAt(previous);
            if (previousView instanceof TagView) {
                setChildUnChecked(previous, (TagView) previousView);
            }
            setChildChecked(position, view);
            return;
        }
        if (maxSelectCount > 0 && selectedPositions.size() >= maxSelectCount) {
            return;
        }
        selectedPositions.add(position);
        setChildChecked(position, view);
    }

    /**
     * The container of one tag view: checkable, its checked state a drawable state that the tag view shares.
     */
    public static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        public TagView(Context context) {
            super(context);
        }

        public View getTagView() {
            return getChildAt(0);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
