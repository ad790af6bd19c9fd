/*
 * Posts a used-goods or rental item: getEmbedJson sends a UsedAndRentalCommand holding the scope
 * id and OPEN status, serialized by GsonHelper under a fixed embed app id. inflateSubLayout runs
 * the base inflation and then, if a "visible_scope" submenu exists, makes it open the scope
 * chooser with the current region selection and request code 3.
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
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalStatus;

public class PostEditorUsedAndRental extends PostEditor {


    /**
     * Used only to build the scope-chooser intent.
     */
    private Context context;
    public EditSubMenu subMenuOfVisibleScope;

    public PostEditorUsedAndRental(Context context){
        this.context = context;
    }

    @Override
    public Long getEmbedAppId() {
        return 28L;
    }

    @Override
    public String getEmbedJson() {

        UsedAndRentalCommand cmd = new UsedAndRentalCommand();
        // The command id is the base editor's scope id, not a value taken from any field here.
        cmd.setId(getScopeId());
        // Every post starts in OPEN status; nothing in this editor changes it.
        cmd.setStatus(UsedAndRentalStatus.OPEN.getCode());

        return GsonHelper.toJson(cmd);
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        super.inflateSubLayout(onRequest, inflater, container);

        subMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");
        // Without a "visible_scope" view nothing is wired.
        if(subMenuOfVisibleScope != null) {
            subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, getSelectVisibleRegionIdList());
                    subMenuOfVisibleScope.startActivityForResult(intent, 3);
                }
            });
        }
    }
}
