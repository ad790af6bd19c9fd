/*
 * Shows a half-height panel that lists the flow user roles passed in and reports the role the user
 * taps. `newBuilder` serialises the `FlowCaseUserInfo` list to JSON for the panel arguments, and
 * `onCreate` turns it back into `userInfos`. `initViews` builds the list from those records. A tap
 * posts an `UpdateFlowCaseUserRoleEvent` on the default EventBus and closes the panel, so the
 * caller gets the choice by subscribing to that event, not through a return value.
 */
package com.taltevo.android.vendor.modual.workflow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.vendor.modual.workflow.event.UpdateFlowCaseUserRoleEvent;
import com.taltevo.android.vendor.modual.workflow.model.FlowCaseUserTypeText;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowCaseUserInfo;
import com.taltevo.rest.flow.FlowUserType;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class SelectFlowCaseUserRoleFragment extends BasePanelHalfFragment {

    private List<FlowCaseUserInfo> userInfos;

    public static Builder newBuilder(List<FlowCaseUserInfo> userInfos) {
        Bundle args = new Bundle();
        // The list is stored as a JSON string because a `Bundle` cannot hold these objects
        // directly.
        args.putString("userInfos", GsonHelper.toJson(userInfos));

        return new Builder()
                .setPanelArguments(args)
                .setPanelClassName(SelectFlowCaseUserRoleFragment.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setNavigatorType(1)
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_flow_case_user_role;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViews() {
        // The adapter gets `userInfos` as it stands here, so this depends on `onCreate` having
        // parsed the arguments first.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.divider_c107)));
        recyclerView.setNestedScrollingEnabled(false);
        Adapter adapter = new Adapter(getContext(), userInfos);
        adapter.setOnClickListener(new Adapter.OnClickListener() {
            @Override
            public void onClick(FlowUserType type) {
                // The event is posted before the dialog closes, so subscribers get the selected
                // type even though the panel is then dismissed.
                EventBus.getDefault().post(new UpdateFlowCaseUserRoleEvent(type));
                closeDialog();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A `TypeToken` keeps the generic element type so Gson builds a
            // `List<FlowCaseUserInfo>`; with no arguments `userInfos` stays null and the list
            // shows no rows.
            userInfos = GsonHelper.fromJson(args.getString("userInfos"), new TypeToken<List<FlowCaseUserInfo>>() {
            }.getType());
        }
    }

    private static class Adapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {
        private Context context;
        private List<FlowCaseUserInfo> userInfos;
        private Adapter.OnClickListener clickListener;

        public Adapter(Context context, List<FlowCaseUserInfo> userInfos) {
            this.context = context;
            this.userInfos = userInfos;
        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, so `onBindViewHolder` never indexes into it.
            return CollectionUtils.isNotEmpty(userInfos) ? userInfos.size() : 0;
        }

        public void setOnClickListener(Adapter.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int i) {
            // The code stored on each record is turned into a `FlowUserType` once per bind, and
            // the click handler captures that value.
            FlowUserType type = FlowUserType.fromCode(userInfos.get(i).getFlowUserType());
            // A fresh handler is set on every bind, so a recycled row reports the type of the row
            // it now shows.
            holder.itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(type);
                    }
                }
            });
            ((TextView) holder.getView(R.id.tv_user_role_operation)).setText(FlowCaseUserTypeText.fromType(type).getText());
        }

        @NonNull
        @Override
        public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SimpleRcvViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_select_flow_case_user_role, viewGroup, false));
        }

        private interface OnClickListener {
            void onClick(FlowUserType type);
        }
    }
}
