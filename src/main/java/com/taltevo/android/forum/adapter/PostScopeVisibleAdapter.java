/*
 * Each row shows one entry of scopes, and its check state is worked out on every getView from
 * selectedScopes.contains, so it follows TopicScopeDTO's equals. The adapter never changes either
 * list and never refreshes itself. A row tap only passes the wanted new state to the listener, so
 * the caller's listener must update selectedScopes and call notifyDataSetChanged before the box
 * changes.
 */
package com.taltevo.android.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.List;

/**
 * Rows of the scopes a post can be made visible in, each with a check box that shows whether the
 * scope is in the selected list. The lists are the caller's own: a tap reports to the listener,
 * which changes the selection and refreshes.
 */
public class PostScopeVisibleAdapter extends BaseAdapter {

    /**
     * isChecked is the state the tap asks for, the opposite of what the box shows.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked, TopicScopeDTO mTopicScope);
    }

    private Context context;
    /**
     * Kept by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    private List<TopicScopeDTO> scopes;
    private List<TopicScopeDTO> selectedScopes;
    private OnCheckedChangeListener onCheckedChangeListener;

    public PostScopeVisibleAdapter(Context context, List<TopicScopeDTO> scopes, List<TopicScopeDTO> selectedScopes) {
        this.context = context;
        this.scopes = scopes;
        this.selectedScopes = selectedScopes;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int getCount() {
        return scopes.size();
    }

    @Override
    public TopicScopeDTO getItem(int position) {
        return scopes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only inflated when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_post_scope_visible, parent, false);
        }
        final TopicScopeDTO scope = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        nameView.setText(scope.getName());
        // Set on every bind, so a recycled row never keeps the previous scope's state.
        checkBox.setChecked(selectedScopes.contains(scope));
        // A new listener replaces the recycled row's one, so the captured scope and checkBox
        // belong to this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckedChangeListener != null) {
                    // Example: tapping an unchecked row reports true, but the box stays unchecked
                    // until the caller adds the scope and refreshes; with no listener, nothing
                    // happens.
                    onCheckedChangeListener.onCheckedChanged(!checkBox.isChecked(), scope);
                }
            }
        });
        return convertView;
    }
}
