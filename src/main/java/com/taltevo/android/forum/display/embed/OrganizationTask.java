/*
 * newView inflates the embed layout and keeps its status TextView; bindView then parses the post's
 * embedded JSON into a CreateOrganizationTaskCommand and sets one of two status strings. newView
 * must run before bindView, because bindView writes to the view that newView stores.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.CreateOrganizationTaskCommand;
import com.taltevo.rest.organization.OrganizationTaskStatus;

/**
 * Embed of an organization task post (PostEditorOrganizationTask): its description is the post
 * subject, so this shows the task's status.
 */
public class OrganizationTask extends PostView {

    /**
     * Set only by newView.
     */
    private TextView statusView;

    public OrganizationTask(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.embed_organization_task, null);
        statusView = (TextView) view.findViewById(R.id.tv_task_status);
        return view;
    }

    @Override
    public void bindView() {
        CreateOrganizationTaskCommand task = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), CreateOrganizationTaskCommand.class);
        // When the JSON gives no task, the status text is left as it was.
        if (task == null) {
            return;
        }
        // The code is compared with equals, so any other status, null included, shows the
        // processed text.
        if (OrganizationTaskStatus.UNPROCESSED.getCode().equals(task.getTaskStatus())) {
            statusView.setText(R.string.forum_organization_task_unprocessed);
        } else {
            statusView.setText(R.string.forum_organization_task_processed);
        }
    }
}
