/*
 * Default editor that keeps the base PostEditor behavior and, after inflation, wires the optional
 * visible_scope sub-menu. A click opens the scope chooser with the current region selection and
 * request code 3. createTopicEditor and createDefaultEditor both build this class, and only the
 * topic editor can add the sub-menu.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;

public class PostEditorOfDefault extends PostEditor {

    /**
     * Stays null when no visible_scope view exists, as in the feedback editor.
     */
    public EditSubMenu mSubMenuOfVisibleScope;
    private Context context;

    public PostEditorOfDefault(Context context) {
        this.context = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        super.inflateSubLayout(onRequest, inflater, parent);
        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");
        if (mSubMenuOfVisibleScope != null) {
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // getSelectVisibleRegionIdList is read when the click happens, not when the
                    // view is inflated, so the chooser gets the selection current at that moment.
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context,getSelectVisibleRegionIdList());
                    mSubMenuOfVisibleScope.startActivityForResult(intent,3);
                }
            });
        }
    }
}
