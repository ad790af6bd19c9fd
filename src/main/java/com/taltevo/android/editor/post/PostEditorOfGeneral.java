/*
 * Editor that reports embed app id 0 and content category 1001. After the base inflation it looks
 * up the visible_scope sub-menu and the all_scope_visible checkbox. It gives the sub-menu the
 * scope-chooser click, with request code 3, and a top divider, then hides both views with GONE.
 * The checkbox listener is the only code here that makes the sub-menu visible again, showing it
 * when unchecked and hiding it when checked.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditTag;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.rest.app.AppConstants;

public class PostEditorOfGeneral extends PostEditor implements AppConstants {

    public EditSubMenu mSubMenuOfVisibleScope;
    /**
     * The checkbox whose checked state decides whether the scope sub-menu is shown.
     */
    private EditCheckBox mAllScopeVisibleBox;
    private Context context;

    public PostEditorOfGeneral(Context context) {
        this.context = context;
    }

    @Override
    public Long getEmbedAppId() {
        return 0L;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        super.inflateSubLayout(onRequest, inflater, parent);
        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");
        mAllScopeVisibleBox = (EditCheckBox)findEditViewByTagName("all_scope_visible");
        if (mSubMenuOfVisibleScope != null) {
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context,getSelectVisibleRegionIdList());
                    mSubMenuOfVisibleScope.startActivityForResult(intent,3);
                }
            });
            mSubMenuOfVisibleScope.showTopDivider(true);

            // getView() is checked for null before hiding the sub-menu, so an editor without a
            // view skips this step.
            if(mSubMenuOfVisibleScope.getView()!=null){
                mSubMenuOfVisibleScope.getView().setVisibility(View.GONE);
            }
        }

        if(mAllScopeVisibleBox != null) {
            mAllScopeVisibleBox.setCheckBoxOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checked means visible to all scopes, so the sub-menu hides. Unchecked shows
                    // it so a scope can be chosen.
                    mSubMenuOfVisibleScope.getView().setVisibility(b ? View.GONE : View.VISIBLE);
                }
            });
            if(mAllScopeVisibleBox.getView()!=null){
                // The checkbox itself also starts hidden, so its listener fires only if other code
                // shows it or changes its state.
                mAllScopeVisibleBox.getView().setVisibility(View.GONE);
            }

            if(mSubMenuOfVisibleScope != null){
                // Hides the sub-menu again whenever the checkbox exists, even though the block
                // above already hid it.
                mSubMenuOfVisibleScope.getView().setVisibility(View.GONE);
            }
        }

        EditTag editTag = (EditTag)findEditViewByTagName("tag");
    }

    @Override
    public long getContentCategory() {
        // 1001 is the value getEditor routes to createTopicEditor, not to the general editor that
        // builds this class.
        return 1001L;
    }
}
