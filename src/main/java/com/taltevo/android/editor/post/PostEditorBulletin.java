/*
 * Extends the base editor so that, once the base views are inflated, tapping the visible-scope
 * menu opens a scope chooser seeded with the current scope id.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.vendor.modual.bulletinmanage.fragment.PostVisibleScopeChoosenForBulletinFragment;

public class PostEditorBulletin extends PostEditor {
    /**
     * Used only to build the chooser intent.
     */
    private Context context;
    public EditSubMenu mSubMenuOfVisibleScope;

    public PostEditorBulletin(Context context) {
        this.context = context;
    }

    @Override
    public String getSubject() {
        return super.getSubject();
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        // The base call must run first, because it inflates the views that the lookup below
        // searches.
        super.inflateSubLayout(onRequest, inflater, container);
        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        if (mSubMenuOfVisibleScope != null) {
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostVisibleScopeChoosenForBulletinFragment.buildIntent(context, getScopeId());
                    // Request code 8 identifies the chooser's result when it comes back to the
                    // menu.
                    mSubMenuOfVisibleScope.startActivityForResult(intent, 8);
                }
            });
        }
    }
}
