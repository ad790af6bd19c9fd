/*
 * Builds a settings panel for reminders with a choice between list (0) and timeline (1) display
 * styles, three filter sections for tags, source categories and creator types, and a four-column
 * grid of trustees. The host supplies a RemindFilterSettingBean that holds both the full lists and
 * the current selections. Item clicks and select-all clicks edit that bean in place, then push its
 * lists back into the adapters and redraw them. Each notifyDataSetChanged reaches a data observer,
 * when one is registered, which recomputes that section's visibility and its select-all button.
 * Style changes are persisted through RemindPreferences, while tag editing and trustee changes are
 * handed to the host through Callback.
 */
package com.taltevo.android.vendor.modual.remind.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.RemindTrusteesCache;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.remind.RemindFilterSettingBean;
import com.taltevo.android.vendor.modual.remind.RemindPreferences;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSettingCategoryAdapter;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSettingCreatorAdapter;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSettingTagsAdapter;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSettingTrusteeAdapter;
import com.taltevo.android.vendor.modual.remind.request.ListRemindTrusteesListRequest;
import com.taltevo.rest.remind.command.ListRemindTrusteesListCommand;
import com.taltevo.rest.remind.dto.RemindSourceDTO;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;

import java.util.List;

public class RemindSettingView extends FrameLayout {

    /**
     * Implemented by the host for actions this view does not complete itself; onChangeListStyle
     * receives 0 for list or 1 for timeline, and only when the style really changed.
     */
    public interface Callback {
        void onAddTag();
        void onEditTag(RemindTagsDTO tagsDTO);
        void onChangeListStyle(int listStyle);
        void onAddTrustee();
        void onDeleteTrustee(RemindTrusteesDTO trusteesDTO);
    }

    /**
     * Set by tag, category and creator item clicks and by the three select-all buttons. The host
     * resets it through setChangeFilter.
     */
    private boolean filterChanged;

    /**
     * Owner id put into the trustee-list command whose API key indexes the trustee count cache;
     * set it before setTargetUser so the key is built from the right id.
     */
    private Long organizationId;
    private Callback callback;
    /**
     * Current display style, 0 for list and 1 for timeline; setStyle leaves the style views
     * untouched for any other value.
     */
    private int style;
    /**
     * Viewed user; a null or 0 id, or one matching UserInfoCache.getUid(), selects the
     * own-settings title and trustee section. It is also passed to the creator adapter on each
     * refresh.
     */
    private Long targetUserId;
    private String targetUserName;
    /**
     * Shared filter model that this view mutates directly, so the host sees edits in the same
     * object; null hides the whole filter block.
     */
    private RemindFilterSettingBean filterSettingBean;

    private TextView titleView;
    private View listStyleButton;
    private FrameLayout listStrokeLayout;
    private ImageView listCheck;
    private TextView listStyleText;
    private View timelineStyleButton;
    private FrameLayout timelineStrokeLayout;
    private ImageView timelineCheck;
    private TextView timelineStyleText;

    private View filterLayout;

    private View tagsLayout;
    private TextView allTagsButton;
    private RecyclerView tagsRecyclerView;
    private RemindSettingTagsAdapter tagsAdapter;

    private View categoryLayout;
    private TextView allCategoryButton;
    private RecyclerView categoryRecyclerView;
    private RemindSettingCategoryAdapter categoryAdapter;


    private View creatorLayout;
    private TextView allCreatorButton;
    private RecyclerView creatorRecyclerView;
    private RemindSettingCreatorAdapter creatorAdapter;

    private View trusteeLayout;
    private RecyclerView trusteeRecyclerView;
    private RemindSettingTrusteeAdapter trusteeAdapter;

    /**
     * Derives the cache key for the trustee count: a ListRemindTrusteesListCommand whose owner is
     * organizationId is wrapped in a request object only to read its API key.
     */
    private String getListRemindTrusteeRequestApiKey() {
        ListRemindTrusteesListCommand command = new ListRemindTrusteesListCommand();
        command.setOwnerId(this.organizationId);
        return new ListRemindTrusteesListRequest(getContext(), command).getApiKey();
    }

    public RemindSettingView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Views and adapters must exist before listeners are attached to them, hence initViews runs
     * before bindListeners.
     */
    public RemindSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindListeners();
    }

    /**
     * Wires the style and select-all buttons to one shared click listener, and the four adapters
     * to handlers that either forward to callback (add or edit tag, add or delete trustee) or
     * toggle a selection in the bean.
     */
    private void bindListeners() {
        listStyleButton.setOnClickListener(clickListener);
        timelineStyleButton.setOnClickListener(clickListener);

        allTagsButton.setOnClickListener(clickListener);
        allCategoryButton.setOnClickListener(clickListener);
        allCreatorButton.setOnClickListener(clickListener);

        tagsAdapter.setOnItemClickListener(new RemindSettingTagsAdapter.OnItemClickListener() {
            @Override
            public void onAddClick() {
                if (callback != null) {
                    callback.onAddTag();
                }
            }

            @Override
            public void onEditClick(RemindTagsDTO tagsDTO) {
                if (callback != null) {
                    callback.onEditTag(tagsDTO);
                }
            }

            @Override
            public void onItemClick(RemindTagsDTO tagsDTO) {
                if (tagsDTO == null) {
                    return;
                }

                // The flag is raised before the bean check, so it is set even when no bean is
                // attached.
                filterChanged = true;

                if (filterSettingBean != null) {
                    // Toggle: a selected tag id is removed and an unselected one is added, then
                    // refreshTags rebinds the adapter from the bean.
                    if (filterSettingBean.isContainsTag(tagsDTO.getId())) {
                        filterSettingBean.removeTag(tagsDTO.getId());
                    } else {
                        filterSettingBean.addTag(tagsDTO.getId());
                    }

                    refreshTags();
                }
            }
        });

        categoryAdapter.setOnItemClickListener(new RemindSettingCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RemindSourceDTO sourceDTO) {
                if (sourceDTO == null) {
                    return;
                }

                filterChanged = true;

                if (filterSettingBean != null) {
                    // Same toggle as for tags, keyed by source type.
                    if (filterSettingBean.isContainsSourceType(sourceDTO.getSourceType())) {
                        filterSettingBean.removeSourceType(sourceDTO.getSourceType());
                    } else {
                        filterSettingBean.addSourceType(sourceDTO.getSourceType());
                    }

                    refreshCategories();
                }
            }
        });

        creatorAdapter.setOnItemClickListener(new RemindSettingCreatorAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Byte creatorType) {
                if (creatorType == null) {
                    return;
                }

                filterChanged = true;

                if (filterSettingBean != null) {
                    // Same toggle, keyed by the creator type byte.
                    if (filterSettingBean.isContainsCreator(creatorType)) {
                        filterSettingBean.removeCreator(creatorType);
                    } else {
                        filterSettingBean.addCreator(creatorType);
                    }

                    refreshCreators();
                }
            }
        });

        trusteeAdapter.setCallback(new RemindSettingTrusteeAdapter.Callback() {
            @Override
            public void onAddClick() {
                if (callback != null) {
                    callback.onAddTrustee();
                }
            }

            @Override
            public void onDeleteClick(RemindTrusteesDTO trusteesDTO) {
                if (callback != null) {
                    callback.onDeleteTrustee(trusteesDTO);
                }
            }
        });
    }

    /**
     * Dispatches by view id for the two style buttons and the three select-all buttons.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            int id = v.getId();
            if (id == R.id.btn_list_style) {
                // Clicking the style that is already active returns early, so nothing is saved and
                // callback is not called.
                if (style == 0)
                    return;
                style = 0;
                // Views are updated, the choice is persisted, then the host is notified; calling
                // setStyle alone neither persists nor notifies.
                setStyle(style);
                RemindPreferences.saveRemindStyle(style);
                if (callback != null) {
                    callback.onChangeListStyle(style);
                }
            } else if (id == R.id.btn_timeline_style) {
                if (style == 1)
                    return;
                style = 1;
                setStyle(style);
                RemindPreferences.saveRemindStyle(style);
                if (callback != null) {
                    callback.onChangeListStyle(style);
                }
            } else if (id == R.id.btn_all_tags) {
                filterChanged = true;
                // The button's selected flag mirrors isAllSelected from the last
                // updateTagsSelectState, so selected means every tag is chosen and the click
                // clears them all. Example: with 3 tags and 2 chosen the button is unselected, the
                // click calls addAllTags, and after the refresh the observer marks the button
                // selected with the cancel text.
                if (allTagsButton.isSelected()) {
                    if (filterSettingBean != null) {
                        filterSettingBean.removeAllTags();
                    }
                } else {
                    if (filterSettingBean != null) {
                        filterSettingBean.addAllTags();
                    }
                }

                refreshTags();
            } else if (id == R.id.btn_all_category) {
                filterChanged = true;

                if (allCategoryButton.isSelected()) {
                    if (filterSettingBean != null) {
                        filterSettingBean.removeAllSourceType();
                    }
                } else {
                    if (filterSettingBean != null) {
                        filterSettingBean.addAllSourceType();
                    }
                }

                refreshCategories();

            } else if (id == R.id.btn_all_creator) {
                filterChanged = true;

                if (allCreatorButton.isSelected()) {
                    if (filterSettingBean != null) {
                        filterSettingBean.removeAllCreator();
                    }
                } else {
                    if (filterSettingBean != null) {
                        filterSettingBean.addAllCreator();
                    }
                }

                refreshCreators();

            }
        }
    };

    /**
     * Runs on the adapter's onChanged, which notifyDataSetChanged triggers, but only between
     * registerAdapterDataObserver and unregisterAdapterDataObserver. Without registration, item
     * clicks redraw the list but leave the select-all button as it was.
     */
    private RecyclerView.AdapterDataObserver tagsDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateTagsSelectState();
        }
    };

    private RecyclerView.AdapterDataObserver categoryDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateCategorySelectState();
        }
    };

    private RecyclerView.AdapterDataObserver creatorDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateCreatorSelectState();
        }
    };

    /**
     * Hides the category section when the adapter has no items. Otherwise it shows the section,
     * shows the select-all button only when the adapter asks for it, and sets the button's
     * selected flag and text from isAllSelected; the click listener later reads that flag.
     */
    private void updateCategorySelectState() {
        if (categoryAdapter.hasItem()) {
            categoryLayout.setVisibility(View.VISIBLE);
            allCategoryButton.setVisibility(categoryAdapter.isNeedShowAll() ? View.VISIBLE : View.GONE);

            if (categoryAdapter.isAllSelected()) {
                allCategoryButton.setSelected(true);
                allCategoryButton.setText(R.string.btn_cancel_all_select);
            } else {
                allCategoryButton.setSelected(false);
                allCategoryButton.setText(R.string.btn_all_select);
            }
        } else {
            categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the full source list and the selected subset from the bean and redraws; requires a
     * non-null filterSettingBean.
     */
    private void refreshCategories() {
        categoryAdapter.setData(filterSettingBean.getSourceTypeList());
        categoryAdapter.setSelectedList(filterSettingBean.getSelectedSourceTypeList());
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same rules as updateCategorySelectState when the creator adapter has items.
     */
    private void updateCreatorSelectState() {
        if (creatorAdapter.hasItem()) {
            creatorLayout.setVisibility(VISIBLE);
            allCreatorButton.setVisibility(creatorAdapter.isNeedShowAll() ? View.VISIBLE : View.GONE);

            if (creatorAdapter.isAllSelected()) {
                allCreatorButton.setSelected(true);
                allCreatorButton.setText(R.string.btn_cancel_all_select);
            } else {
                allCreatorButton.setSelected(false);
                allCreatorButton.setText(R.string.btn_all_select);
            }
        } else {
            allCreatorButton.setVisibility(GONE);
        }
    }

    /**
     * Passes targetUserId to the adapter on every refresh, so a target set after the bean only
     * shows at the next refresh.
     */
    private void refreshCreators() {
        creatorAdapter.setData(filterSettingBean.getCreatorTypeList());
        creatorAdapter.setSelectedList(filterSettingBean.getSelectedCreatorTypeList());
        creatorAdapter.setTargetId(targetUserId);
        creatorAdapter.notifyDataSetChanged();
    }

    private void updateTagsSelectState() {
        if (tagsAdapter.hasItem()) {
            tagsLayout.setVisibility(View.VISIBLE);
            allTagsButton.setVisibility(tagsAdapter.isNeedShowAll() ? View.VISIBLE:View.GONE);

            if (tagsAdapter.isAllSelected()) {
                allTagsButton.setSelected(true);
                allTagsButton.setText(R.string.btn_cancel_all_select);
            } else {
                allTagsButton.setSelected(false);
                allTagsButton.setText(R.string.btn_all_select);
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a non-null filterSettingBean, which is the single source for both the full tag list
     * and the selection.
     */
    private void refreshTags() {
        tagsAdapter.setData(filterSettingBean.getTagsList());
        tagsAdapter.setSelectedList(filterSettingBean.getSelectedTagsList());
        tagsAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        // Attaches the layout to this FrameLayout, so the findViewById calls below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_remind_settings, this, true);

        titleView = (TextView)findViewById(R.id.tv_title);

        listStyleButton = findViewById(R.id.btn_list_style);
        listStrokeLayout = (FrameLayout)findViewById(R.id.layout_stroke_list);

        listCheck = (ImageView) findViewById(R.id.check_list);
        // Check-mark drawable tinted with the theme colour, with its bounds set to its minimum
        // size.
        Drawable listDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.calendar_setting_category_check_btn_pressed), ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
        listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
        listCheck.setImageDrawable(listDrawable);
        listStyleText = (TextView)findViewById(R.id.tv_list_style);

        timelineStyleButton = findViewById(R.id.btn_timeline_style);
        timelineStrokeLayout = (FrameLayout)findViewById(R.id.layout_stroke_timeline);

        timelineCheck = (ImageView) findViewById(R.id.check_timeline);
        Drawable timeDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.calendar_setting_category_check_btn_pressed), ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
        timeDrawable.setBounds(0, 0, timeDrawable.getMinimumWidth(), timeDrawable.getMinimumHeight());
        timelineCheck.setImageDrawable(timeDrawable);

        timelineStyleText = (TextView)findViewById(R.id.tv_timeline_style);

        filterLayout = findViewById(R.id.layout_filter);

        // orientation 1 = vertical, 0 = horizontal
        tagsLayout = findViewById(R.id.layout_tags);
        allTagsButton = (TextView)findViewById(R.id.btn_all_tags);
        tagsRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_tags);
        // Nested scrolling is turned off, so the list takes no part in a parent's nested scroll.
        tagsRecyclerView.setNestedScrollingEnabled(false);
        tagsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_nobg_with_margin_xl_c107), false);
        tagsRecyclerView.addItemDecoration(decoration);
        tagsAdapter = new RemindSettingTagsAdapter();
        tagsRecyclerView.setAdapter(tagsAdapter);

        categoryLayout = findViewById(R.id.layout_category);
        allCategoryButton = (TextView)findViewById(R.id.btn_all_category);
        categoryRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_category);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        decoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_nobg_with_margin_xl_c107), false);
        categoryRecyclerView.addItemDecoration(decoration);
        categoryAdapter = new RemindSettingCategoryAdapter();
        categoryRecyclerView.setAdapter(categoryAdapter);

        creatorLayout = findViewById(R.id.layout_creator);
        allCreatorButton = (TextView)findViewById(R.id.btn_all_creator);
        creatorRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_creator);
        creatorRecyclerView.setNestedScrollingEnabled(false);
        creatorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        decoration = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_nobg_with_margin_xl_c107), false);
        creatorRecyclerView.addItemDecoration(decoration);
        creatorAdapter = new RemindSettingCreatorAdapter();
        creatorRecyclerView.setAdapter(creatorAdapter);

        trusteeLayout = findViewById(R.id.layout_trustee);
        trusteeRecyclerView = (RecyclerView)findViewById(R.id.recycler_view_trustee);
        trusteeRecyclerView.setNestedScrollingEnabled(false);
        // Transparent horizontal and vertical dividers, each sdk_spacing_small thick, add gaps
        // between the cells of the four-column trustee grid.
        decoration = new DividerItemDecoration(getContext(), 0, ContextCompat.getDrawable(getContext(), R.drawable.shape_transparent));
        decoration.setWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        DividerItemDecoration rowSpacing = new DividerItemDecoration(getContext(), 1, ContextCompat.getDrawable(getContext(), R.drawable.shape_transparent));
        rowSpacing.setHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        trusteeRecyclerView.addItemDecoration(decoration);
        trusteeRecyclerView.addItemDecoration(rowSpacing);

        trusteeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        trusteeAdapter = new RemindSettingTrusteeAdapter();
        trusteeRecyclerView.setAdapter(trusteeAdapter);
    }

    /**
     * True after any filter item click or select-all click since the host last reset it through
     * setChangeFilter.
     */
    public boolean isChangeFilter() {
        return filterChanged;
    }

    /**
     * Must be called for the select-all buttons to follow item clicks. Registering an observer
     * that is already registered makes the adapter throw, and the catch discards that, so repeated
     * calls raise no error.
     */
    public void registerAdapterDataObserver() {
        try {
            tagsAdapter.registerAdapterDataObserver(tagsDataObserver);
            categoryAdapter.registerAdapterDataObserver(categoryDataObserver);
            creatorAdapter.registerAdapterDataObserver(creatorDataObserver);
        } catch (Exception e) {
        }
    }

    public void unregisterAdapterDataObserver() {
        try {
            tagsAdapter.unregisterAdapterDataObserver(tagsDataObserver);
            categoryAdapter.unregisterAdapterDataObserver(categoryDataObserver);
            creatorAdapter.unregisterAdapterDataObserver(creatorDataObserver);
        } catch (Exception e) {
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setChangeFilter(boolean changeFilter) {
        this.filterChanged = changeFilter;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Stores the bean and, when it is non-null, fills each section and sets its select-all state
     * directly, so the first display is correct even without registered observers. Null only hides
     * the filter block, and the adapters keep their old data.
     */
    public void setRemindFilterSettingBean(RemindFilterSettingBean remindFilterSettingBean) {
        this.filterSettingBean = remindFilterSettingBean;

        if (filterSettingBean == null) {
            filterLayout.setVisibility(GONE);
        } else {
            filterLayout.setVisibility(VISIBLE);
            refreshTags();
            updateTagsSelectState();

            refreshCategories();
            updateCategorySelectState();

            refreshCreators();
            updateCreatorSelectState();
        }
    }

    /**
     * Updates only the selected states and check marks of the two style buttons, with 0 selecting
     * list and 1 timeline; it neither persists nor notifies.
     */
    public void setStyle(int style) {
        this.style = style;
        if (style == 0) {
            listStrokeLayout.setSelected(true);
            listCheck.setVisibility(View.VISIBLE);
            listStyleText.setSelected(true);
            timelineStrokeLayout.setSelected(false);
            timelineCheck.setVisibility(View.GONE);
            timelineStyleText.setSelected(false);
        } else if (style == 1) {
            listStrokeLayout.setSelected(false);
            listCheck.setVisibility(View.GONE);
            listStyleText.setSelected(false);
            timelineStrokeLayout.setSelected(true);
            timelineCheck.setVisibility(View.VISIBLE);
            timelineStyleText.setSelected(true);
        }


    }

    /**
     * Another user (a non-null, non-zero id that differs from UserInfoCache.getUid()) gets a title
     * with their name and no trustee section. For the own view, the title names "mine" when the
     * cache holds at least one trustee under the organization key, otherwise it uses the plain own
     * title, and the trustee section is shown.
     */
    public void setTargetUser(Long targetUserId, String targetUserName) {
        this.targetUserId = targetUserId;
        this.targetUserName = targetUserName;
        if (targetUserId != null && targetUserId != 0 && targetUserId != UserInfoCache.getUid()) {
            titleView.setText(getContext().getString(R.string.remind_setting_title, targetUserName));
            trusteeLayout.setVisibility(GONE);
        } else {
            if (RemindTrusteesCache.getRemindTrusteesDTOCount(getContext(), getListRemindTrusteeRequestApiKey()) > 0) {
                titleView.setText(getContext().getString(R.string.remind_setting_title, getContext().getString(R.string.remind_mine)));
            } else {
                titleView.setText(getContext().getString(R.string.remind_setting_my_title));
            }
            trusteeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Hands the list to the adapter, then reapplies the stored target user to recompute the title
     * and the trustee section's visibility.
     */
    public void setTrusteesDTOS(List<RemindTrusteesDTO> trusteesDTOS) {
        trusteeAdapter.setRemindTrusteesDTOS(trusteesDTOS);
        setTargetUser(targetUserId, targetUserName);
    }
}
