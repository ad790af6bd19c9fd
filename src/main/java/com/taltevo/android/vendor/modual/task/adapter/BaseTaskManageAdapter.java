package com.taltevo.android.vendor.modual.task.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.rest.generaltask.GeneralTaskDeadlineType;

/**
 * A task list adapter whose rows the item decoration groups by deadline type.
 */
public abstract class BaseTaskManageAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    public abstract GeneralTaskDeadlineType getDeadlineType(int position);
}
