/*
 * Shows a clickable bar with the selected filter's name and an arrow, and drops a full-width popup
 * list of filter items below it. Clicking the bar toggles the popup, and choosing a row stores it
 * as the current item, updates the bar, closes the popup and reports the choice to
 * OnFilterChanged. The popup and its adapter are built on first show and discarded on every
 * dismissal, so the next show rebuilds them over the same items list. reset must give at least one
 * item before the popup can open, since toggling does nothing while the list is empty.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterView {

    private View rootView;
    private View popupView;
    private Context context;
    private TextView nameView;
    private ImageView arrowView;
    private ListView listView;
    private FilterAdapter adapter;
    /**
     * Null until reset receives a non-empty list; refresh reads its name, so it must be set before
     * refresh runs.
     */
    private FilterItem currentItem;
    private OnFilterChanged listener;
    /**
     * Passed by reference to each FilterAdapter, so reset's clear and addAll change what an
     * existing adapter shows.
     */
    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
    private PopupWindow popupWindow;
    /**
     * Read only when a row Holder is built, so a change reaches only rows created afterwards.
     */
    private boolean avatarVisible = true;

    public FilterView(Context context, OnFilterChanged listener){
        this.context = context;
        this.listener = listener;

        rootView = LayoutInflater.from(context).inflate(R.layout.launchpad_layout_filter, null);
        nameView = (TextView)rootView.findViewById(R.id.tv_display_name);
        arrowView = (ImageView)rootView.findViewById(R.id.img_detail);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup();
            }
        });
    }

    public void destroy() {
        dismissPopup();
        popupWindow = null;
    }

    public FilterItem getCurrentItem() {
        return currentItem;
    }

    public View getView(){
        return rootView;
    }

    public void hide(){
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void hideBottomDivider(){
        if(rootView != null) {
            rootView.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
        }
    }

    public void hideTopDivider(){
        if(rootView != null) {
            rootView.findViewById(R.id.divider_top).setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty input keeps the old items and selection. Otherwise the selection goes back to
     * the first item, and any open popup is closed and dropped with the arrow collapsed before the
     * bar is redrawn.
     */
    public void reset(List<FilterItem> items){
        if(items == null || items.size() == 0){
            return;
        }else{
            this.items.clear();
            this.items.addAll(items);
            this.currentItem = this.items.get(0);

            onDismissed();

            refresh();
        }
    }

    public void setAvatarVisible(boolean avatarVisible) {
        this.avatarVisible = avatarVisible;
    }

    public void show(){
        if(rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The arrow is set here as well as in the dismiss listener, so it is right even when no
     * dismissal callback runs.
     */
    private void togglePopup(){
        if(items == null || items.size() == 0){
            return;
        }
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            updateArrow(false);
        }else{
            showPopup();
            updateArrow(true);
        }
    }

    /**
     * Nulling the window makes showPopup inflate a new popup, list and adapter next time.
     */
    private void onDismissed(){
        dismissPopup();
        popupWindow = null;
        updateArrow(false);
    }

    /**
     * Builds the window only when none is cached, then measures, sizes and shows it on every call.
     */
    private void showPopup(){
        if(popupWindow == null){
            popupView = View.inflate(context, R.layout.popup_launchpad_postlistview_filter, null);
            // Focusable and outside-touchable, so a tap outside or back closes it and fires the
            // dismiss listener; the transparent background lets that outside-touch dismissal take
            // effect.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.Animation_Dialog);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onDismissed();
                }
            });

            listView = (ListView)popupView.findViewById(R.id.list_filter);
            adapter = new FilterAdapter(context, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item comes from the list view, so the clicked position maps to the
                    // shared items list. refresh then closes the popup, which triggers onDismissed
                    // and drops the window before the listener is told.
                    currentItem = (FilterItem)listView.getItemAtPosition(position);
                    refresh();

                    if (listener != null) {
                        listener.onFilterChanged(currentItem);
                    }
                }
            });
        }
        // Measures the content with the display size as an upper bound on both sides before the
        // window is shown.
        int w = View.MeasureSpec.makeMeasureSpec(StaticUtils.getDisplayWidth(), View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(StaticUtils.getDisplayHeight(), View.MeasureSpec.AT_MOST);

        popupView.measure(w, h);

        // The window is as wide as the display, not the bar, and hangs directly under the bar.
        popupWindow.setWidth(StaticUtils.getDisplayWidth());
        popupWindow.showAsDropDown(rootView);

        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the bar and any open list so the check mark moves, then closes the popup.
     */
    private void refresh(){
        nameView.setText(currentItem.name);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dismissPopup();
    }

    private void dismissPopup(){
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void updateArrow(boolean expand){
        if(expand){
            arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
        }else{
            arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_collapse));
        }
    }

    /**
     * A row of the filter list. The id drives selection and the avatar choice, and data carries a
     * caller payload.
     */
    public static class FilterItem {
        public String name;
        public long id;
        public String avatarUrl;
        /**数据**/
        public Object data;

        /**
         * A String third argument picks this overload over the Object one because it is more
         * specific, so it sets avatarUrl; cast to Object to pass a String as data.
         */
        public FilterItem(String name, long id, String url) {
            this(name, id, url, null);
        }

        public FilterItem(String name, long id, Object data) {
            this.name = name;
            this.id = id;
            this.data = data;
        }

        public FilterItem(String name, long id, String avatarUrl, Object data) {
            this.name = name;
            this.id = id;
            this.avatarUrl = avatarUrl;
            this.data = data;
        }
    }

    /**
     * Inner class so rows can read currentItem, avatarVisible and the outer context.
     */
    class FilterAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
        /**
         * Read once when the adapter is built, which happens on each rebuild of the popup.
         */
        private long defaultForumId = ForumHelper.getDefaultForumId();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FilterItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            FilterItem entity = getItem(position);
            // A null entry reports id 0.
            return entity == null ? 0 : entity.id;
        }

        public FilterAdapter(Context context, ArrayList<FilterItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_post_filter, viewGroup, false);
            }

            Holder holder = getHolder(view);
            FilterItem item = getItem(position);

            holder.titleView.setText(item.name);
            // Selection is matched by id, not identity, so a reset list with equal ids keeps the
            // check on the matching row.
            if(currentItem != null && currentItem.id == item.id){
                holder.checkedView.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sdk_color_012));
            }else{
                holder.checkedView.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_white));
            }

            // Three avatar cases: the default forum id gets a fixed image and background, negative
            // ids get the all-posts icon, and any other id loads avatarUrl.
            if (item.id == defaultForumId) {
                holder.avatarView.setImageResource(R.drawable.default_avatar_forum_community_around);
                holder.avatarView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_community_avatar));
            } else if (item.id < 0) {
                RequestManager.applyPortrait(holder.avatarView, R.drawable.ic_post_all, null);
            } else {
                // The placeholder background cycles by position; with four BACKGROUNDS entries,
                // position 5 uses index 5 % 4 = 1.
                RequestManager.applyPortrait(holder.avatarView, Constant.BACKGROUNDS[position % Constant.BACKGROUNDS.length], R.drawable.default_avatar_forum_community_around, item.avatarUrl);
            }

            return view;
        }

        /**
         * Caches the Holder in the view's tag so recycled rows skip the findViewById lookups.
         */
        public Holder getHolder(View view){
            Holder holder = (Holder) view.getTag();
            if(holder == null){
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class Holder {
            private TextView titleView;
            private CircleImageView avatarView;
            private ImageView checkedView;
            private LinearLayout itemLayout;

            public Holder(View view) {
                titleView = (TextView)view.findViewById(R.id.tv_display_name);
                avatarView = (CircleImageView) view.findViewById(R.id.img_avatar);
                checkedView = (ImageView) view.findViewById(R.id.img_checked);
                itemLayout = (LinearLayout)view.findViewById(R.id.layout_item);
                // The check icon is tinted once per Holder with the theme color, keeping its shape
                // from the layout.
                avatarView.setVisibility(avatarVisible ? View.VISIBLE : View.GONE);
                Drawable drawable = checkedView.getDrawable();
                if (null != drawable) {
                    checkedView.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.sdk_color_theme)));
                }
            }
        }
    }

    /**
     * Called after a row click, with the newly selected item.
     */
    public interface OnFilterChanged {
        public void onFilterChanged(FilterItem item);
    }
}
