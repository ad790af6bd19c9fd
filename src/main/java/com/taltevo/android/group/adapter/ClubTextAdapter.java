/*
 * A ListView adapter that shows the text of each ClubTextItem and puts a themed check icon on each
 * item whose text equals the text given to setText. Rows are recycled: getView inflates only when
 * convertView is null, and viewHolderOf stores one ViewHolder in each view's tag. Because of this,
 * the lookups and the icon tint run once per inflated view.
 */
package com.taltevo.android.group.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.group.model.ClubTextItem;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表选择适配器
 */
public class ClubTextAdapter extends BaseAdapter {

    private Context context;
    private List<ClubTextItem> clubs = new ArrayList<>();
    private String text;

    public ClubTextAdapter(Context context, @NonNull List<ClubTextItem> clubs) {
        this.context = context;
        this.clubs = clubs;
    }

    /**
     * On a view with no ViewHolder tag yet, creates one and stores it in the tag. Later calls
     * reuse the stored holder.
     */
    private  ViewHolder viewHolderOf(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (null == viewHolder) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }


    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public ClubTextItem getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_club_text, parent, false);
        }
        // The current selection text is passed on every bind, so recycled rows always show the
        // latest check state.
        viewHolderOf(convertView).bindView(clubs.get(position), text);
        return convertView;
    }

    /**
     * Rebinds all rows so the check mark moves. A null value leaves no item checked.
     */
    public void setText(String text) {
        this.text = text;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameText;
        ImageView checkIcon;
        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_display_name);
            checkIcon = (ImageView) view.findViewById(R.id.img_checkable);
            // The check icon is tinted with the theme color, but only when the layout gives it a
            // drawable.
            Drawable drawable = checkIcon.getDrawable();
            if (null != drawable) {
                checkIcon.setImageDrawable(TintUtils.tintDrawable(drawable,
                        ContextCompat.getColor(ModuleApplication.getContext(), R.color
                                .sdk_color_theme)));
            }
        }

        public void bindView(ClubTextItem clubTextItem, String preSelectedText) {
            nameText.setText(clubTextItem.getText());
            // An item with empty text is never checked. When several items have the same text, all
            // of them are checked.
            checkIcon.setVisibility((!TextUtils.isEmpty(clubTextItem.getText()) && clubTextItem.getText().equals(preSelectedText))? View
                    .VISIBLE : View.GONE);
        }
    }

}
