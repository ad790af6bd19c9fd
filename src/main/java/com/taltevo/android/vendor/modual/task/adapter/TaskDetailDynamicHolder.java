/*
 * Draws one operation-record row: an avatar, a name, a date and a content area built from widgets.
 * createViewHolder asks DynamicWidgetMapping for the widget classes of the row's view type and
 * inflates the row layout. The constructor then creates each widget by reflection and adds its
 * view to the content area once. bindData reuses those same widgets for every record the holder
 * shows, so all records bound to one holder get the same set of widgets. That set is the one for
 * the view type the holder was created with.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.task.view.BaseDynamicWidget;
import com.taltevo.android.vendor.modual.task.view.DynamicWidgetMapping;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TaskDetailDynamicHolder extends SimpleRcvViewHolder {

    private Context context;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView dateView;
    private LinearLayout contentLayout;
    /**
     * Filled once in the constructor, in the same order as the views added to contentLayout.
     */
    private List<BaseDynamicWidget> widgets = new ArrayList<>();

    public TaskDetailDynamicHolder(View itemView, List<Class<? extends BaseDynamicWidget>> widgetClass) {
        super(itemView);

        this.context =itemView.getContext();
        avatarView = (CircleImageView) getView(R.id.avatar);
        nameView = (TextView) getView(R.id.tv_name);
        dateView = (TextView) getView(R.id.tv_date);
        contentLayout = (LinearLayout) getView(R.id.layout_content);

        // A null or empty class list leaves the content area hidden.
        if(CollectionUtils.isNotEmpty(widgetClass)){
            for (Class<? extends BaseDynamicWidget> clazz : widgetClass) {
                // Null entries are skipped, and the remaining classes still get widgets.
                if(clazz!=null){
                    try {
                        // getConstructor finds only a public constructor that takes exactly
                        // (Context, ViewGroup).
                        Constructor<? extends BaseDynamicWidget> constructor = clazz.getConstructor(Context.class,ViewGroup.class);
                        // contentLayout is passed as the parent, but the widget's view is attached
                        // separately below.
                        BaseDynamicWidget dynamicWidget = constructor.newInstance(context,contentLayout);
                        widgets.add(dynamicWidget);
                        View view = dynamicWidget.getView();
                        // Each widget view fills the width and takes its own height, stacked in
                        // class order.
                        contentLayout.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }
            }
            // Hidden when every class failed, so an empty area takes no space.
            contentLayout.setVisibility(CollectionUtils.isNotEmpty(widgets)? View.VISIBLE:View.GONE);

        }else {
            contentLayout.setVisibility(View.GONE);
        }
    }


    public static TaskDetailDynamicHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        List<Class<? extends BaseDynamicWidget>> classes = DynamicWidgetMapping.getWidgets(viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_task_details_dynamics, parent, false);
        return new TaskDetailDynamicHolder(view,classes);
    }

    public void bindData(GeneralTaskOperationRecordDTO detail) {

        // A null record resets every view, so a recycled row keeps no stale avatar, text or
        // content.
        if(detail==null){
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, null);
            nameView.setText("");
            dateView.setText("");
            contentLayout.setVisibility(View.GONE);
        }else {
            // Passes the default avatar drawable together with the record's avatar URL.
            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, detail.getAvatar());
            nameView.setText(detail.getUserName());
            // Formats the create time with DateUtils.formatTimeForTask using the holder's context.
            if(detail.getCreateTime()!=null){
                // Passes the create time as a timestamp. A missing time blanks the date
                // instead of keeping a stale one.
                dateView.setText(DateUtils.formatTimeForTask(detail.getCreateTime(),context));
            }else {
                dateView.setText("");
            }

            // Visibility is set again on each bind, since a null-record bind may have hidden the
            // area.
            if(CollectionUtils.isNotEmpty(widgets)){
                contentLayout.setVisibility(View.VISIBLE);
                for (BaseDynamicWidget widget : widgets) {
                    if(widget!=null){
                        // Every widget gets the whole record, and each reads from it what it
                        // needs.
                        widget.bindData(detail);
                    }
                }
            }else {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }
}
