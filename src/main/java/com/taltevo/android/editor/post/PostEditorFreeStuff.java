/*
 * Editor for free-stuff posts. Its embedded app id is 29, and its embed JSON is a FreeStuffCommand
 * carrying the scope id and the OPEN status. After the base layout inflates, it looks up the
 * visible_scope sub-menu and, if one is present, makes clicks open the scope chooser. The chooser
 * starts from the current region selection and uses request code 3, the same value as the sub-menu
 * id in PostEditorConfigs.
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
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffStatus;

public class PostEditorFreeStuff extends PostEditor {
    /**
     * Kept so the click handler can build the chooser intent long after the constructor returns.
     */
    private Context context;

    public PostEditorFreeStuff(Context context) {
        this.context = context;
    }

    @Override
    public Long getEmbedAppId() {
        return 29L;
    }

    @Override
    public String getEmbedJson() {
        FreeStuffCommand freeStuffCommand = new FreeStuffCommand();
        freeStuffCommand.setId(getScopeId());
        // The status is always OPEN when the JSON is built, whatever the editor's other state.
        freeStuffCommand.setStatus(FreeStuffStatus.OPEN.getCode());
        return GsonHelper.toJson(freeStuffCommand);
    }

    public EditSubMenu subMenuOfVisibleScope;

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        super.inflateSubLayout(onRequest, inflater, parent);
        // Done after super.inflateSubLayout so the lookup runs against the views the base class
        // has just set up.
        subMenuOfVisibleScope = (EditSubMenu)findEditViewByTagName("visible_scope");
        // Skipped when the editor has no visible_scope view, so no listener is attached and the
        // field stays null.
        if(subMenuOfVisibleScope !=null) {
            subMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context,getSelectVisibleRegionIdList());
                    // The result arrives with request code 3, matching the id given to the scope
                    // sub-menu.
                    subMenuOfVisibleScope.startActivityForResult(intent,3);
                }
            });
        }
    }
}
