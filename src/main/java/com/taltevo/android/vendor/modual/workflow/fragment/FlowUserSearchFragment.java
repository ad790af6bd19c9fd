/*
 * Full-screen panel that filters a JSON-passed list of flow users by title as the user types, and
 * lets the user change a selection that is shared with other panels over the event bus. Each edit
 * schedules filterItems 300 ms after the last change. Results are grouped by selection type at the
 * top level, or listed flat when a parent node was given. Every selection change is posted as a
 * FlowUserChangeSelectedEvent carrying the whole selected list, and this fragment, registered in
 * onCreate, rebuilds selectedList from that event and refreshes its adapter and bottom bar.
 * Confirming posts a FlowUserSelectionEvent and finishes the host activity.
 */
package com.taltevo.android.vendor.modual.workflow.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.R;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.oa.contacts.view.OAContactsMultiSelectBottom;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSearchAdapter;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionCallback;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemGroupNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserSearchItemGroupNode;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserChangeSelectedEvent;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserSelectionEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowUserSearchFragment extends BasePanelFullFragment {

    private EditText searchEdit;
    private View clearButton;
    private RecyclerView recyclerView;
    private FlowUserSearchAdapter adapter;
    private View emptyView;
    private OAContactsMultiSelectBottom multiSelectBottom;
    private String keyword;
    /**
     * Set only when parentData parses to a node. Its presence switches filterItems from grouped to
     * flat results.
     */
    private FlowUserItemNode parentNode;

    /**
     * sourceList is the fixed pool being searched, and selectedList is the current selection, kept
     * in step with bus events.
     */
    private List<FlowUserItemNode> sourceList = new ArrayList<>();
    private List<FlowUserItemNode> selectedList = new ArrayList<>();
    /**
     * Reused between runs and cleared at the start of every filterItems call.
     */
    private List<BaseNode> searchResults = new ArrayList<>();

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_clear) {
                // Clearing the field goes through the text watcher, which hides the clear button
                // and schedules a filter with an empty keyword.
                searchEdit.setText(null);
            } else if (viewId == R.id.tv_cancel) {
                closeDialog();
            }
        }
    };

    /**
     * Kept in a field so the same instance can be removed and reposted by the debounce, and
     * removed again in onDestroyView.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            filterItems();
        }
    };

    /**
     * All three inputs travel as JSON strings in the panel arguments, and initViews reads them
     * back under the same keys.
     */
    public static Builder newBuilder(List<FlowUserItemNode> source, List<FlowUserItemNode> selected, FlowUserItemNode parent) {
        Bundle bundle = new Bundle();
        bundle.putString("sourceData", GsonHelper.toJson(source));
        bundle.putString("selectedData", GsonHelper.toJson(selected));
        bundle.putString("parentData", GsonHelper.toJson(parent));

        return new Builder()
                .setPanelArguments(bundle)
                .setPanelClassName(FlowUserSearchFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_flow_user_search_fragment;
    }

    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected void initViews() {
        List<FlowUserItemNode> sources = (List<FlowUserItemNode>) GsonHelper.fromJson(getArguments().getString("sourceData"),
                new TypeToken<List<FlowUserItemNode>>() {
                }.getType());
        // CollectionUtils treats null as empty, so a missing or empty list leaves sourceList, and
        // below selectedList, empty.
        if (CollectionUtils.isNotEmpty(sources)) {
            sourceList.addAll(sources);
        }
        List<FlowUserItemNode> selected = (List<FlowUserItemNode>) GsonHelper.fromJson(getArguments().getString("selectedData"),
                new TypeToken<List<FlowUserItemNode>>() {
                }.getType());
        if (CollectionUtils.isNotEmpty(selected)) {
            selectedList.addAll(selected);
        }

        String jsonData = getArguments().getString("parentData");
        // parentNode is parsed only when the helper reports text present. Otherwise it stays null
        // and results are grouped.
        if (!Utils.isNullString(jsonData)) {
            parentNode = GsonHelper.fromJson(jsonData, FlowUserItemNode.class);
        }

        searchEdit = (EditText) findViewByRes(R.id.edt_search);
        // The listener removes itself on the first pre-draw, so the keyboard opens once, as the
        // field is about to appear. Returning true lets that frame draw.
        searchEdit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                searchEdit.getViewTreeObserver().removeOnPreDrawListener(this);
                SmileyUtils.showKeyBoard(getContext(), searchEdit);
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // clearButton is looked up further down in initViews, before any typing can fire
                // this watcher.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                keyword = s.toString();
                // Debounce: filter only after typing pauses
                searchEdit.removeCallbacks(searchRunnable);
                // For example, typing three letters less than 300 ms apart removes two pending
                // runs, so filterItems runs once, 300 ms after the last letter.
                searchEdit.postDelayed(searchRunnable, 300);
            }
        });

        clearButton = findViewByRes(R.id.iv_clear);
        clearButton.setOnClickListener(clickListener);
        findViewByRes(R.id.tv_cancel).setOnClickListener(clickListener);

        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the results hides the soft keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SmileyUtils.hideSoftInput(getContext(), searchEdit);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onNext does nothing here. A selection change broadcasts the full selectedList as JSON,
        // and this fragment's own subscriber then refreshes from it.
        adapter = new FlowUserSearchAdapter(sourceList, selectedList, new FlowUserSelectionCallback() {
            @Override
            public void onNext(FlowUserItemNode item) {
            }

            @Override
            public void onChangeSelected() {
                EventBus.getDefault().post(new FlowUserChangeSelectedEvent(GsonHelper.toJson(selectedList)));
            }
        });
        recyclerView.setAdapter(adapter);

        emptyView = findViewByRes(R.id.layout_empty_data);

        String json = ContactHelper.getWaterMarkText(getContext());
        // The watermark is applied to the list only when the helper returns text.
        if (!Utils.isNullString(json)) {
            ContactHelper.setWaterMarkText(json, recyclerView);
        }

        LinearLayout root = (LinearLayout) findViewByRes(R.id.root);

        // The bottom bar is built in code, appended to the root layout, and given the same
        // selectedList.
        multiSelectBottom = new OAContactsMultiSelectBottom(getContext(), false);
        root.addView(multiSelectBottom.getView(root));

        multiSelectBottom.setListFlowUserSelected(selectedList);
        multiSelectBottom.setOnMoreClickListener(new OAContactsMultiSelectBottom.OnMoreClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Removes by position in selectedList, so the bar's positions must match this
                // list's order. The posted event then refreshes every subscriber, this fragment
                // included.
                FlowUserSearchFragment.this.selectedList.remove(position);
                EventBus.getDefault().post(new FlowUserChangeSelectedEvent(GsonHelper.toJson(selectedList)));
            }

            @Override
            public void onMoreClick() {
                // Opens the selected-users panel with a JSON snapshot of the current selection.
                new PanelFullDialog.Builder(getActivity())
                        .setDraggable(false)
                        .setPanelFragmentBuilder(FlowUserSelectedFragment.newBuilder(selectedList))
                        .show();
            }

            @Override
            public void onSureClick() {
                // Posted before finishing, so subscribers receive the final selection.
                EventBus.getDefault().post(new FlowUserSelectionEvent(GsonHelper.toJson(selectedList)));
                getActivity().finish();
                // From a sub-level the host's finish only goes back to its top list, so a second
                // call closes it.
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels a pending debounced filter, so it cannot run after the views are gone.
        searchEdit.removeCallbacks(searchRunnable);
    }

    @Override
    protected void initData() {

    }

    private void filterItems() {
        searchResults.clear();
        // An empty keyword hides both the list and the empty view and clears the adapter, so
        // nothing shows until the user types.
        if (TextUtils.isEmpty(keyword)) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            adapter.setList(null);
            return;
        }

        List<FlowUserItemNode> keywordMatchedList = new ArrayList<>();
        for (FlowUserItemNode item : sourceList) {
            // The match is a case-sensitive substring test, and untitled items never match. For
            // example, keyword "li" matches "Alice", but "Li" does not.
            if (item.getTitle() != null && item.getTitle().contains(keyword)) {
                keywordMatchedList.add(item);
            }
        }

        // Without a parent, matches are bucketed into one group node per selection type.
        if (parentNode == null) {
            if (CollectionUtils.isNotEmpty(keywordMatchedList)) {
                // Group matches by selection type
                for (FlowUserItemNode item : keywordMatchedList) {

                    if (item == null) {
                        continue;
                    }

                    // The empty-list branch and the not-found branch below both create a new group
                    // for the item's type.
                    if (CollectionUtils.isEmpty(searchResults)) {
                        FlowUserItemGroupNode node = new FlowUserSearchItemGroupNode(item.getSelectionType());
                        node.addChild(item);
                        searchResults.add(node);
                    } else {
                        boolean isFind = false;
                        for (BaseNode baseNode : searchResults) {
                            FlowUserItemGroupNode node = (FlowUserSearchItemGroupNode) baseNode;
                            // Groups are matched on the converted Type, and the search stops at
                            // the first hit, so each type gets at most one group. For example,
                            // items typed X, Y, X give two groups, X holding two items and Y one,
                            // in first-seen order.
                            if (node.getType() == FlowUserItemGroupNode.change2Type(item.getSelectionType())) {
                                isFind = true;
                                node.addChild(item);
                                break;
                            }
                        }
                        if (!isFind) {
                            FlowUserItemGroupNode node = new FlowUserSearchItemGroupNode(item.getSelectionType());
                            node.addChild(item);
                            searchResults.add(node);
                        }
                    }
                }

                // Sorts the groups by the ordinal of their Type. Collections.sort is stable, and a
                // null type compares as equal to anything.
                Collections.sort(searchResults, new Comparator<BaseNode>() {
                    @Override
                    public int compare(BaseNode o1, BaseNode o2) {
                        if (o1 instanceof FlowUserSearchItemGroupNode && o2 instanceof FlowUserSearchItemGroupNode) {
                            FlowUserItemGroupNode.Type type1 = ((FlowUserSearchItemGroupNode) o1).getType();
                            FlowUserItemGroupNode.Type type2 = ((FlowUserSearchItemGroupNode) o2).getType();
                            return null != type1 && null != type2 ? Integer.compare(type1.ordinal(), type2.ordinal()) : 0;
                        }
                        return 0;
                    }
                });
            }
        } else {
            // Under a parent, the matches are added flat, with no group nodes.
            searchResults.addAll(keywordMatchedList);
        }

        // Shows the list when anything matched, and the empty view otherwise.
        adapter.setList(searchResults);
        if (CollectionUtils.isNotEmpty(searchResults)) {
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowUserChangeSelectedEvent(FlowUserChangeSelectedEvent event) {
        if (null != event) {
            List<FlowUserItemNode> items = (List<FlowUserItemNode>) GsonHelper.fromJson(event.getJsonData(),
                    new TypeToken<List<FlowUserItemNode>>() {
                    }.getType());
            if (CollectionUtils.isNotEmpty(items)) {
                this.selectedList.clear();
                this.selectedList.addAll(items);
            } else {
                this.selectedList.clear();
            }
            if (null != multiSelectBottom) {
                multiSelectBottom.setListFlowUserSelected(this.selectedList);
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
