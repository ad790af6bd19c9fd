/*
 * A form entry for editing poll options, each held by an EditVoteItem inside a vertical container
 * that ends with an add button. The container starts with two empty options. The add button
 * appends more until maxItemCount is reached, and the delete icon removes options but never the
 * last one. useDraft can rebuild the options from a stored poll response in JSON, padding them to
 * two, and getVoteItems reads the current text and image of each option. Validation passes only
 * when every option passes.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollShowResultResponse;

import java.util.ArrayList;
import java.util.List;

public class EditVote extends EditView {

    /**
     * Text and image path of one option; useDraft fills them from a poll item's subject and cover
     * URL.
     */
    public static class VoteItem {
        public String text;
        public String imagePath;
    }

    private ArrayList<EditVoteItem> editItems = new ArrayList<EditVoteItem>();
    private LinearLayout container;
    private View addButtonRoot;
    private TextView addButton;
    private int maxItemCount;


    public EditVote(String tagName, int maxItemCount) {
        super(tagName);
        this.maxItemCount = maxItemCount;
    }

    /**
     * 点X删除事件
     */
    private EditVoteItem.OnDeleteItemListener deleteListener = new EditVoteItem.OnDeleteItemListener() {
        @Override
        public void onDeleteItem(EditVoteItem item) {
            // The last remaining option cannot be deleted. After a delete, only the first item's
            // icon is updated: going from 3 to 2 options keeps it shown, and going from 2 to 1
            // hides it.
            if (editItems.size() > 1) {
                item.removeView();
                editItems.remove(item);
                editItems.get(0).showDeleteIcon(editItems.size() > 1);
                // A delete always leaves room below the maximum, so the add button is shown again.
                addButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private MildClickListener addClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.topic_editer_vote_add) {
                addItem(null);
                addButton.setError(null);//初始默认值设置为null, 可以取消error的红色背景色
                // Hides the button once the count reaches the maximum; with maxItemCount 5, adding
                // the fifth option hides it.
                if(maxItemCount == editItems.size()) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public View getView(LayoutInflater inflater, ViewGroup root) {
        // On the first call, the two starting options are added before the add button exists, so
        // addItem skips the button handling here.
        if (container == null) {
            container = new LinearLayout(root.getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            addItem(null);
            addItem(null);
        }

        // add button
        if (addButtonRoot == null) {
            // Inflated once and added after the options, which makes it the container's last
            // child.
            addButtonRoot = inflater.inflate(R.layout.topic_editer_vote, root, false);
            addButton = (TextView) addButtonRoot.findViewById(R.id.topic_editer_vote_add);
            addButton.setOnClickListener(addClickListener);
            container.addView(addButtonRoot);
        }

        return container;
    }

    @Override
    public boolean checkValid() {
        for (EditVoteItem item : editItems) {
            if (!item.checkValid()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> outState) {
        if (editItems.size() == 0) {

        }
    }

    @Override
    public void useDraft(String tag, SparseArray<String> savedInstanceState) {
        if (container != null && tagName != null) {
            // The key is the hash of tag plus tagName; without a stored poll the current options
            // stay.
            String postString = savedInstanceState.get((tag + tagName).hashCode());
            PollShowResultResponse rsp = GsonHelper.fromJson(postString, PollShowResultResponse.class);
            if (rsp != null && rsp.getPoll() != null) {
                // Only a stored poll replaces the current options.
                container.removeAllViews();
                editItems.clear();

                // Each stored item becomes an option in order, and a poll with fewer than two
                // items is padded with empty options up to two.
                List<PollItemDTO> items = rsp.getItems();
                for (int i = 0; i < items.size(); i++) {
                    PollItemDTO item = items.get(i);
                    // import to edit view
                    VoteItem voteItem = new VoteItem();
                    voteItem.text = item.getSubject();
                    voteItem.imagePath = item.getCoverUrl();
                    addItem(voteItem);
                }
                // auto generate 2 empty item
                while (editItems.size() < 2) {
                    addItem(null);
                }

                updateEmptyState();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void setVisibility(boolean visibility) {
        // Acts only on built views and leaves the inherited visibility flag unchanged, so nothing
        // happens before getView has run.
        if (container != null) {
            if (visibility) {
                addButtonRoot.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                for (EditVoteItem editVoteItem : editItems) {
                    editVoteItem.setVisibility(View.VISIBLE);
                }
            } else {
                addButtonRoot.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                for (EditVoteItem editVoteItem : editItems) {
                    editVoteItem.setVisibility(View.GONE);
                }
            }
        }
    }

    private void addItem(VoteItem voteItem) {
        // remove add button root if necessary
        if (container != null && addButtonRoot != null) {
            // Removing and re-adding the add button keeps it after every option.
            container.removeView(addButtonRoot);
        }
        // A null voteItem gives an option with empty text and image.
        EditVoteItem item = new EditVoteItem(requestListener, container, deleteListener, voteItem == null ? new VoteItem() : voteItem);
        editItems.add(item);

        // show the delete icon only when more than one item exists
        editItems.get(0).showDeleteIcon(editItems.size() > 1);

        // add add button root if necessary
        if (container != null && addButtonRoot != null) {
            container.addView(addButtonRoot);
        }
    }

    private void updateEmptyState() {
        if (editItems.size() == 0) {
            container.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new list with one VoteItem per option, in list order.
     */
    public ArrayList<VoteItem> getVoteItems() {
        ArrayList<VoteItem> items = new ArrayList<VoteItem>();

        for (EditVoteItem item : editItems) {
            items.add(item.getVoteItem());
        }

        return items;
    }

    /**
     * Returns the internal list itself, so changes the caller makes affect this entry.
     */
    public ArrayList<EditVoteItem> getEditVoteItems(){
        return editItems;
    }
}
