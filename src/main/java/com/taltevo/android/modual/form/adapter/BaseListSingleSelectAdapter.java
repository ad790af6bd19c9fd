/*
 * Base for ListView adapters that show a single-choice list in which each row has a text and a
 * check icon. The icon is visible only on the row whose item matches the current selection.
 * Subclasses decide matching and row text through isSameOption and getDisplayText. getView reuses
 * a recycled row and the ViewHolder cached in its tag, then bindHolder sets the text and toggles
 * the check. setList and setSelectedOption replace state and call notifyDataSetChanged so the
 * ListView redraws.
 */
package com.taltevo.android.modual.form.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseListSingleSelectAdapter<T> extends BaseAdapter {


    private Context context;
    private List<T> items;

    private T selectedOption;

    public BaseListSingleSelectAdapter(Context context, List<T> items, T selectedOption) {
        this.context = context;
        this.items = items;
        this.selectedOption = selectedOption;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        if (CollectionUtils.isNotEmpty(items)){
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * 注意越界
     */
    @Override
    public T getItem(int position) {
        // An empty list or an index outside 0..size-1 returns null instead of throwing, so
        // getDisplayText and isSameOption must accept null.
        if (CollectionUtils.isNotEmpty(items) &&
                position >= 0 && position < items.size()){
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change after setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder holder;

        if (convertView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.list_item_form_single_select,parent,false);
        } else {
            itemView = convertView;
        }
        // The holder is looked up through the view's tag, so a recycled row keeps its cached child
        // views.
        holder = getViewHolder(itemView);

        bindHolder(holder,getItem(position));

        return itemView;
    }

    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A view with no holder in its tag gets a new one stored there.
        if (holder == null){
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * 设置新的列表数据
     */
    public void setList(List<T> list){
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * 设置已选中项
     */
    public void setSelectedOption(T selectedOption){
        this.selectedOption = selectedOption;
        notifyDataSetChanged();
    }

    private void bindHolder(ViewHolder holder, T t) {
        holder.textView.setText(getDisplayText(t));
        // INVISIBLE rather than GONE keeps the icon's space, so the text sits in the same place on
        // checked and unchecked rows.
        holder.checkIcon.setVisibility(isSameOption(t,selectedOption) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 判断两个选项是否相同（用于判断显示选中/不选中）
     */
    protected abstract boolean isSameOption(T t1,T t2);

    /**
     * 获取选项显示的文字
     * 值有可能是null
     */
    protected abstract CharSequence getDisplayText(T t);

    class ViewHolder{

        TextView textView;
        View checkIcon;

        public ViewHolder(View itemView) {
            textView = (TextView) itemView.findViewById(R.id.tv_option_display);
            checkIcon = itemView.findViewById(R.id.iv_checked);
        }
    }
}
