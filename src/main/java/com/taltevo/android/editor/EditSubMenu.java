/*
 * Shows one tappable editor row, a title plus a value line, and keeps the value the user picked on
 * another screen. The host inflates it through getView, gets taps through the onClickListener it
 * set, and passes each returned result to onActivityResult. The request code there decides which
 * fields (scope, tags, address, category) are filled and what text is shown. Other code reads
 * those fields through the getters, can preset a scope with setCurrentScope, and saves or restores
 * the shown text through the draft methods. Methods that touch a view need getView to have run
 * first, because the views are only looked up there.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditSubMenu extends EditView {

    /**
     * Request codes for onActivityResult; each one decides which result keys are read and which
     * fields change.
     */
    public static final int REQUEST_VISIBLE_SCOPE = 3;
    public static final int REQUEST_TAGS = 4;
    public static final int REQUEST_LOCATION_BY_MAP = 5;
    public static final int REQUEST_ACTIVITY_TAG = 6;
    public static final int REQUEST_CONTENT_CATEGORY = 7;
    public static final int REQUEST_BULLETIN_VISIBLE_SCOPE = 8;

    private View rootView;
    private View topDivider;
    private LinearLayout layout;
    private TextView titleView;
    private TextView contentView;
    private View marginDivider;
    private View noMarginDivider;

    private String title;
    private String hint;
    private boolean showMargin = false;
    private boolean useDefaults = true;

    private Bundle extras;
    private long selectedId;
    /**
     * Zero means no scope has been chosen yet; setCurrentScope replaces a non-zero scope only when
     * it is told the topic was selected.
     */
    private long scopeId = 0;
    private String displayText;
    private Address address;

    private String tags = "";
    private long tagId = 0;

    /**
     * Keeps this initial value until a content category result replaces it.
     */
    private long contentCategoryId = 1001L;

    private Long embedAppId = 0l;
    private long visibleRegionId;
    private byte visibleRegionType;
    /**
     * A visible-scope result replaces the whole list, but only when the list in that result parses
     * to non-null.
     */
    private List<Long> selectVisibleRegionIdList = new ArrayList<>();


    public interface onClickListener {
        void onClick();
    }


    /**
     * Keeps the title, hint and divider choice for getView to apply; useDefaults decides whether
     * getView fills in a starting value.
     */
    public EditSubMenu(int viewId, String tagName, Context context, String title, String hint, boolean showMargin, boolean useDefaults) {
        super(tagName);
        this.title = title;
        this.hint = hint;
        this.showMargin = showMargin;
        this.useDefaults = useDefaults;
    }

    /**
     * Leaves useDefaults at true, so getView fills a default value for the known tag names.
     */
    public EditSubMenu(int viewId, String tagName, Context context, String title, String hint, boolean showMargin) {
        super(tagName);
        this.title = title;
        this.hint = hint;
        this.showMargin = showMargin;
    }

    /**
     * Uses the no-margin divider and the default useDefaults of true.
     */
    public EditSubMenu(int viewId, String tagName, Context context, String title, String hint) {
        super(tagName);
        this.title = title;
        this.hint = hint;
        this.showMargin = false;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates and wires the row once; later calls return the cached view and do not use the
        // parent passed to them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_editer_sub_menu, parent, false);
            topDivider = rootView.findViewById(R.id.top_divider);
            layout = (LinearLayout) rootView.findViewById(R.id.editer_sub_menu_layout);
            titleView = (TextView) rootView.findViewById(R.id.editer_sub_menu_title);
            contentView = (TextView) rootView.findViewById(R.id.editer_sub_menu_content);
            ImageButton button = (ImageButton) rootView.findViewById(R.id.editer_sub_menu_button);
            marginDivider = rootView.findViewById(R.id.divider_margin);
            noMarginDivider = rootView.findViewById(R.id.divider_no_margin);

            // Only one of the two dividers is shown, chosen by showMargin.
            if (showMargin) {
                marginDivider.setVisibility(View.VISIBLE);
                noMarginDivider.setVisibility(View.GONE);
            } else {
                marginDivider.setVisibility(View.GONE);
                noMarginDivider.setVisibility(View.VISIBLE);
            }

            // displayText starts as a resource string so the visible_scope default has text to
            // show; it is cleared again below when defaults are off.
            displayText = ModuleApplication.getContext().getString(R.string.view_addr_input_text_0);
            titleView.setText(title);
            contentView.setHint(hint);
            if (useDefaults) {
                // tagName comes from the base class; tag names other than these two get only the
                // hint.
                switch (tagName) {
                    case "category_constant":
                        contentView.setText(PostCategory.TOPIC.getCategory());
                        break;
                    case "visible_scope":
                        contentView.setText(displayText);
                        break;

                }
            } else {
                // Without defaults the row starts empty with no scope chosen, so checkValid fails
                // until a value is picked.
                scopeId = 0l;
                displayText = "";
            }

            layout.setOnClickListener(mildClickListener);

        }

        return rootView;
    }

    /**
     * Only taps on the row layout reach the listener; if no listener is set, the tap does nothing.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.editer_sub_menu_layout:
                    if (null != listener) {
                        listener.onClick();
                    }
                    break;
            }
        }
    };

    private onClickListener listener;

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null until the inflating getView has run.
     */
    public View getView() {
        return rootView;
    }

    @Override
    public String getString() {
        return contentView.getText().toString();
    }

    @Override
    public String toString() {
        return contentView.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves every field and the shown text as they
        // were.
        if(resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Kept for getBundle even when the request code matches no case.
        extras = data.getExtras();
        switch (requestCode) {
            case REQUEST_VISIBLE_SCOPE:
                List<Long> list = null;
                String listStr = data.getStringExtra("key_select_region_id_list");
                // The region id list arrives as JSON text. If it parses to null, the previous
                // selection is kept, while scope id, display text and region type are still
                // overwritten, with 0 as their default.
                list = (List<Long>) GsonHelper.fromJson(listStr, new TypeToken<List<Long>>() {
                }.getType());
                if (list != null) {
                    selectVisibleRegionIdList.clear();
                    selectVisibleRegionIdList.addAll(list);
                }

                scopeId = data.getLongExtra("key_forum_id", 0);
                displayText = data.getStringExtra("key_display");
                visibleRegionType = data.getByteExtra("key_visible_region_type", (byte) 0);
                contentView.setText(displayText);
                break;
            case REQUEST_TAGS:
                // This result only updates the tag name; tagId keeps its earlier value.
                tags = extras.getString("key_activity_category_name", "");
                contentView.setText(tags);
                break;
            case REQUEST_LOCATION_BY_MAP:
                address = (Address) data.getSerializableExtra("key_poi_info");
                contentView.setText(address.getAddress());
                break;
            case REQUEST_ACTIVITY_TAG:

                tags = extras.getString("key_activity_category_name", "");
                // A missing id falls back to the fragment's all-categories id.
                tagId = extras.getLong("key_activity_category_id", ActivityTagChoosenFragment.ALL_CATEGORY_ID);
                contentView.setText(tags);
                break;
            case REQUEST_CONTENT_CATEGORY:
                // The byte code is mapped to a PostCategory, which supplies the content category
                // id, the embed app id and the label shown.
                PostCategory category = PostCategory.fromCode(extras.getByte("key_post_category_code"));
                contentCategoryId = category.getContentCategoryId();
                embedAppId = category.getEmbedAppId();

                contentView.setText(category.getCategory());
                break;
            case REQUEST_BULLETIN_VISIBLE_SCOPE:
                // Bulletin results carry the scope under key_id and also bring a region id, which
                // the plain scope result does not.
                scopeId = data.getLongExtra("key_id", 0);
                displayText = data.getStringExtra("key_display");
                visibleRegionId = data.getLongExtra("key_visible_region_id", 0);
                visibleRegionType = data.getByteExtra("key_visible_region_type", (byte) 0);

                contentView.setText(displayText);
                break;
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void showTopDivider(boolean show) {
        topDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public long getSelectedId() {
        return selectedId;
    }

    public Address getAddress() {
        return address;
    }

    public long getScopeId() {
        return scopeId;
    }

    public Bundle getBundle() {
        return extras;
    }

    public String getTags() {
        return tags;
    }

    public long getTagId() {
        return tagId;
    }

    public long getContentCategoryId() {
        return contentCategoryId;
    }

    public void setCurrentScope(Long scopeId, String scopeDisplayText, Long visibleId, Byte posVisibleType, boolean isSelectedTopic) {
        // Overwrites only when the caller says the topic was chosen or no scope is set yet. For
        // example, with scopeId already 42 and isSelectedTopic false, nothing changes. Null values
        // fall back to scope 1, region id 0 and the community region type.
        if(isSelectedTopic || this.scopeId == 0) {
            this.scopeId = scopeId == null ? 1L : scopeId;
            this.displayText = scopeDisplayText;
            this.visibleRegionId = visibleId == null ? 0l : visibleId;
            this.visibleRegionType = (posVisibleType == null ? VisibleRegionType.COMMUNITY.getCode() :
                    posVisibleType);
            contentView.setText(displayText);
        }

    }

    @Override
    public void saveDraft(String namespace, SparseArray<String> params) {
        // Skipped before getView or without a tag name. Each key is the hash of namespace, tagName
        // and a suffix, so rows with different tag names keep separate entries in the shared
        // array.
        if (contentView != null && tagName != null) {
            params.put((namespace + tagName + "selectedId").hashCode(), String.valueOf(selectedId));
            params.put((namespace + tagName + "content").hashCode(), contentView.getText().toString());
        }
    }

    @Override
    public void useDraft(String namespace, SparseArray<String> params) {
        if (contentView != null && tagName != null) {
            contentView.setText(params.get((namespace + tagName + "content").hashCode()));
            // A missing selectedId entry reads as "0", which gives 0.
            selectedId = Long.valueOf(params.get((namespace + tagName + "selectedId").hashCode(), "0"));
        }
    }

    @Override
    public boolean checkValid() {
        // Passes before the row is inflated; after that it fails only while the shown text is
        // empty.
        if(contentView == null) {
            return true;
        }

        if(TextUtils.isEmpty(contentView.getText())) {
            return false;
        } else {
            return true;
        }
    }

    public long getEmbedAppId() {
        return embedAppId;
    }

    public List<Long> getSelectVisibleRegionIdList() {
        return selectVisibleRegionIdList;
    }

    public long getVisibleRegionId() {
        return visibleRegionId;
    }

    public byte getVisibleRegionType() {
        return visibleRegionType;
    }
}
