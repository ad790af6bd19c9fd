/*
 * Swaps a source view for another view in the source's parent. The substitute is inserted at the
 * source's index with the source's id and layout params, while the source stays in the parent set
 * to GONE. Only one substitute is held at a time, and restore() removes it and gives the source
 * back the visibility it had when this replacer was made. The parent is looked up on first use and
 * then cached.
 */
package com.taltevo.android.sdk.widget.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewReplacer {

    private final View sourceView;
    private final ViewGroup.LayoutParams sourceLayoutParams;
    private final int sourceId;
    private View targetView;
    private int targetIndex = 0;
    /**
     * -1 means no inflated layout is shown; replace(int) skips a layout that is already current.
     */
    private int currentLayoutRes = -1;

    private View currentView;
    private int sourceVisibility = View.VISIBLE;

    private ViewGroup parentGroup;

    public ViewReplacer(View sourceView){
        if(sourceView == null){
            throw new NullPointerException("sourceView == null");
        }

        this.sourceView = sourceView;

        // Captured once, so restore() returns the source to this visibility rather than to any
        // value set on it later.
        sourceVisibility = this.sourceView.getVisibility();

        sourceLayoutParams = this.sourceView.getLayoutParams();

        currentView = this.sourceView;
        sourceId = currentView.getId();
    }

    /**
     * 获取源 view 的父view
     */
    private boolean hasParent(){
        // The parent is cached on first success; while the source is detached, both replace
        // methods do nothing.
        if(parentGroup == null){
            parentGroup = (ViewGroup) sourceView.getParent();
            if(parentGroup == null){
                return false;
            }
        }

        return true;
    }

    /**
     * 记录 sourceView 在parentGroup的下标
     */
    private void recordSourceIndex(){
        if(parentGroup == null){
            return;
        }

        int count = parentGroup.getChildCount();
        for(int i = 0; i < count; i++){
            if(sourceView == parentGroup.getChildAt(i)){
                // The source is never removed, so inserting at its index puts the substitute just
                // in front of it.
                targetIndex = i;
                break;
            }
        }
    }

    /**
     * 返回当前view
     */
    public View getCurrentView() {
        return currentView;
    }

    public View getSourceView() {
        return sourceView;
    }

    public View getTargetView(){return targetView;}

    public void replace(int targetLayout) {

        if(currentLayoutRes == targetLayout){
            return;
        }

        if(hasParent()){
            currentLayoutRes = targetLayout;

            View view = LayoutInflater.from(sourceView.getContext()).inflate(currentLayoutRes, parentGroup, false);
            replace(view);
        }
    }

    /** 恢复 parentGroup 的状态 */
    public void restore(){
        if(parentGroup == null){
            return;
        }

        parentGroup.removeView(targetView);
        sourceView.setVisibility(sourceVisibility);
        currentView = sourceView;
        targetView = null;
        // Resetting the remembered layout lets the next replace(int) inflate the same layout
        // again.
        currentLayoutRes = -1;
    }

    public void replace(View target) {

        if(targetView == target || sourceView == target){
            return;
        }

        // A view may have only one parent, so the target is detached from any other one before
        // being added here.
        ViewParent parent = target.getParent();
        if (parent != null) {
            ((ViewGroup) target.getParent()).removeView(target);
        }

        if(hasParent()){
            parentGroup.removeView(targetView);

            targetView = target;

            recordSourceIndex();

            sourceView.setVisibility(View.GONE);

            // Because the substitute sits in front of the source, lookups by the shared id find
            // the visible substitute first.
            targetView.setId(sourceId);
            parentGroup.addView(targetView, targetIndex, sourceLayoutParams);

            currentView = targetView;
        }
    }
}
