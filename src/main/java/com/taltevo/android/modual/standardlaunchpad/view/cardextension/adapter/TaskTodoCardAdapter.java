/*
 * Backs a list of workflow to-do cards, each showing a flow case's title, its creation time and
 * its entities as key and value rows. getCount caps the rows at showNum. getView reuses a
 * ViewHolder stored in the row's tag, and bindView rebuilds the entity rows on every bind because
 * recycled rows keep earlier children. Tapping a card opens the case's detail route with its id
 * and module id.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.flow.FlowCaseDTO;
import com.taltevo.rest.flow.FlowCaseEntity;
import com.taltevo.rest.flow.FlowCaseEntityType;
import com.taltevo.rest.flow.FlowUserType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 任务待办卡片适配器
 */
public class TaskTodoCardAdapter extends BaseAdapter {

    private List<FlowCaseDTO> list = new ArrayList<>();
    /**
     * Starts at 0, so the adapter shows no rows until setShowNum is called.
     */
    private int showNum;
    private LayoutInflater inflater;

    public TaskTodoCardAdapter(Context context, LayoutInflater inflater, List<FlowCaseDTO> list) {
        this.inflater = inflater;
        this.list = list;
    }

    public void setList(List<FlowCaseDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 5 cases with showNum 3 gives 3 rows; 2 cases with showNum 3 gives 2.
        return Math.min(list.size(), showNum);
    }

    @Override
    public FlowCaseDTO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_launchpad_card_extension_todo_task_card_view, parent, false);
        }
        FlowCaseDTO flowCase = getItem(position);
        ViewHolder holder = getViewHolder(convertView);
        // The divider shows under every visible row but the last: with getCount 3, positions 0 and
        // 1 get it and position 2 hides it.
        holder.bindView(flowCase, position < getCount() - 1);
        return convertView;
    }

    private ViewHolder getViewHolder(View convertView) {
        // The holder lives in the view's tag, so findViewById runs only when a row view is first
        // inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        Context context;
        View itemView;
        TextView titleView;
        TextView timeView;
        LinearLayout listLayout;
        LayoutInflater inflater;
        View divider;

        public ViewHolder(View convertView) {
            context = convertView.getContext();
            inflater = LayoutInflater.from(context);
            itemView = convertView;
            titleView = (TextView) convertView.findViewById(R.id.tv_task_name);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            listLayout = (LinearLayout) convertView.findViewById(R.id.layout_list);
            divider = convertView.findViewById(R.id.divider);
        }

        public void bindView(final FlowCaseDTO flowCase, boolean isShowDivider) {
            // A null case returns before anything is reset, leaving the row as it was last bound.
            if (flowCase == null) {
                return;
            }
            // Recycled rows still hold the previous case's entity views, so they are cleared
            // before new ones are added.
            listLayout.removeAllViews();
            divider.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
            titleView.setText(flowCase.getTitle());
            if (null != flowCase.getCreateTime()) {
                String time = DateUtils.formatTime(flowCase.getCreateTime().getTime(), context);
                timeView.setText(time);
            } else {
                // Cleared rather than left alone, so a reused row doesn't keep the previous case's
                // time.
                timeView.setText("");
            }
            List<FlowCaseEntity> entities = flowCase.getEntities();
            if (CollectionUtils.isNotEmpty(entities)) {
                for (int i = 0; i < entities.size(); i++) {
                    FlowCaseEntity entity = entities.get(i);
                    if (entity == null) {
                        continue;
                    }
                    // Entities whose type code fromCode can't resolve are skipped.
                    FlowCaseEntityType entityType = FlowCaseEntityType.fromCode(entity.getEntityType());
                    if (entityType == null) {
                        continue;
                    }
                    // Inflated without a parent, so the root's XML layout params are not applied;
                    // lp is supplied when the view is added.
                    View view = inflater.inflate(R.layout.item_launchpad_card_extension_todo_task_list_entity_view, null);
                    TextView keyView = (TextView) view.findViewById(R.id.tv_entity_key);
                    TextView valueView = (TextView) view.findViewById(R.id.tv_entity_value);
                    switch (entityType) {
                        case LIST:
                            keyView.setVisibility(View.VISIBLE);
                            valueView.setSingleLine(true);
                            keyView.setText(Utils.isNullString(entity.getKey())?"":entity.getKey());
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyView.getLayoutParams();
                            // The key column width is the measured width of a fixed four-character
                            // sample in the key's paint. Keys therefore line up across rows at the
                            // same width whatever their length.
                            float textWidth = keyView.getPaint().measureText( "显示四个");
                            params.width = (int) textWidth;
                            keyView.setLayoutParams(params);
                            break;
                        default:
                            keyView.setVisibility(View.GONE);
                            // Non-list entities hide the key and let the value wrap over several
                            // lines.
                            valueView.setSingleLine(false);
                            break;
                    }
                    valueView.setText(Utils.isNullString(entity.getValue())?"":entity.getValue());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 5dp gap follows every entity but the last by index; if the last entity is
                    // skipped, the one before it keeps its gap.
                    if (i < entities.size() - 1) {
                        lp.bottomMargin = DensityUtils.dp2px(context, 5.0F);
                    }
                    listLayout.addView(view, lp);
                }
            }

            // A new listener replaces the old one on each bind, so a recycled row opens the case
            // it currently shows. The route carries the case id, the module id and the processor
            // user type code.
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    Router.open(new Route.Builder(context).path("zl://workflow/toDealDetail")
                            .withParam("flowCaseId", flowCase.getId())
                            .withParam("moduleId", flowCase.getModuleId())
                            .withParam("flowUserType", FlowUserType.PROCESSOR.getCode())
                            .build());
                }
            });

        }
    }
}
