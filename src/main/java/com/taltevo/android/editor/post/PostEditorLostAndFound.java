/*
 * Editor for lost-and-found posts. getEmbedAppId returns 30. getEmbedJson serializes a
 * LostAndFoundCommand built from the scope id and the OPEN status through GsonHelper.
 * inflateSubLayout first calls the base inflation and then looks up the visible_scope sub-menu.
 * When that menu exists, a click starts PostVisibleScopeChosenFragment with the selected region
 * ids and request code 3.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundStatus;

public class PostEditorLostAndFound extends PostEditor {
    /**
     * Held for the click listener, which builds its intent only when the user taps the scope menu.
     */
    private Context context;

    public PostEditorLostAndFound(Context context) {
        this.context = context;
    }

    @Override
    public Long getEmbedAppId() {
        return 30L;
    }

    @Override
    public String getEmbedJson() {
        LostAndFoundCommand lostAndFoundCommand = new LostAndFoundCommand();
        lostAndFoundCommand.setId(getScopeId());
        // A new command is built on each call, so the JSON reflects getScopeId() at the moment it
        // is requested.
        lostAndFoundCommand.setStatus(LostAndFoundStatus.OPEN.getCode());
        return GsonHelper.toJson(lostAndFoundCommand);
    }

    public EditSubMenu subMenuOfVisibleScope;

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        super.inflateSubLayout(onRequest, inflater, parent);
        subMenuOfVisibleScope = (EditSubMenu)findEditViewByTagName("visible_scope");
        // PostEditorConfigs adds the scope menu only when the forum check passes, so this block
        // may not run.
        if(subMenuOfVisibleScope !=null) {
            subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context,getSelectVisibleRegionIdList());
                    // Request code 3 equals the sub-menu id used in PostEditorConfigs.
                    subMenuOfVisibleScope.startActivityForResult(intent,3);
                }
            });
        }
    }
}
