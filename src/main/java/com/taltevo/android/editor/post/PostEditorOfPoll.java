/*
 * Builds the poll part of a forum post from edit views looked up by tag name, and wires the
 * visible-scope controls once the layout exists. inflateSubLayout runs the base inflation first,
 * then caches the scope submenu, the "all scope visible" checkbox and the tag view, and hides both
 * scope controls. getEmbedJson reads the end-time picker, three option checkboxes, the vote items,
 * the optional tag and, only while it is visible, the vote-state view into a PollPostCommand that
 * GsonHelper serializes. initReleaseStatus hides the option checkboxes and shows the vote-state
 * view.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditDateTimePicker;
import com.taltevo.android.editor.EditNewTag;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditVote;
import com.taltevo.android.editor.EditVoteState;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollPostCommand;

import java.util.ArrayList;

/**
 * description: 发贴编辑器的投票插装
 */
public class PostEditorOfPoll extends PostEditor {

    /**
     * Tag names used with findEditViewByTagName to fetch the poll's edit views.
     */
    public static final String TAG_NAME_TIME = "time";
    public static final String TAG_NAME_VOTE = "vote";
    public static final String TAG_NAME_ANONYM = "anonym";
    public static final String TAG_NAME_MULTIPLE = "multiple";
    public static final String TAG_NAME_WECHAT_POLL = "wechat_poll";

    /**
     * Null until inflateSubLayout finds a view tagged "visible_scope".
     */
    public EditSubMenu mSubMenuOfVisibleScope;
    private EditCheckBox pollScopeVisibleCheckBox;

    public static final String TAG_NAME_POLL_VOTE_STATE = "vote_state";

    /**
     * Null until inflateSubLayout runs, and also when no view is tagged "tag"; getEmbedJson then
     * sends no tag.
     */
    public EditNewTag mEditTag;

    /**
     * Used only to build the scope-chooser intent when the submenu is clicked.
     */
    private Context context;

    public PostEditorOfPoll(Context context) {
        this.context = context;
    }

    @Override
    public Long getEmbedAppId() {
        return 14L;
    }

    @Override
    public String getEmbedJson() {
        // A new command is built on every call, so nothing carries over from an earlier
        // serialization.
        PollPostCommand cmd = new PollPostCommand();

        EditDateTimePicker editTimePicker = (EditDateTimePicker) findEditViewByTagName(TAG_NAME_TIME);
        // The start time is the moment of serialization, not a user choice; only the stop time
        // comes from the picker.
        cmd.setStartTime(TimeUtils.getDefaultDisplay(System.currentTimeMillis()));
        cmd.setStopTime(TimeUtils.getDefaultDisplay(editTimePicker.getDateAndTimeInMilles()));
        // Checkbox states become 1 or 0 flags; the WeChat flag is sent as a byte.
        cmd.setMultiChoiceFlag(((EditCheckBox) findEditViewByTagName(TAG_NAME_MULTIPLE)).isChecked() ? 1 : 0);
        cmd.setAnonymousFlag(((EditCheckBox) findEditViewByTagName(TAG_NAME_ANONYM)).isChecked() ? 1 : 0);
        cmd.setWechatPoll(((EditCheckBox) findEditViewByTagName(TAG_NAME_WECHAT_POLL)).isChecked() ? (byte) 1 : (byte) 0);

        EditVote editVote = (EditVote) findEditViewByTagName(TAG_NAME_VOTE);
        ArrayList<PollItemDTO> itemList = new ArrayList<>();
        int itemSize = editVote.getVoteItems().size();
        for (int i = 0; i < itemSize; i++) {
            EditVote.VoteItem voteItem = editVote.getVoteItems().get(i);
            PollItemDTO pollItemDTO = new PollItemDTO();
            // Item ids are list positions, so three items get ids 0, 1 and 2 and are renumbered on
            // every call.
            pollItemDTO.setItemId((long) i);
            pollItemDTO.setSubject(voteItem.text);
            pollItemDTO.setCoverUrl(voteItem.imagePath);
            itemList.add(pollItemDTO);
        }

        if (mEditTag != null) {
            cmd.setTag(mEditTag.getTag());
        }

        cmd.setItemList(itemList);

        EditVoteState editVoteState = (EditVoteState) findEditViewByTagName(TAG_NAME_POLL_VOTE_STATE);
        // Process status and pause description are sent only while the vote-state view reports
        // VISIBLE.
        if(editVoteState.getVisibility() == View.VISIBLE) {
            cmd.setProcessStatus(editVoteState.getPollStatus());
            cmd.setPauseDescription(editVoteState.getPauseDescription());
        }

        return GsonHelper.toJson(cmd);
    }

    /**
     * Joins the text of every vote item with no separator: items "Yes" and "No" give "YesNo", and
     * no items give "".
     */
    @Override
    public String getVoteContent() {
        EditVote editVote = (EditVote) findEditViewByTagName(TAG_NAME_VOTE);
        ArrayList<PollItemDTO> itemList = new ArrayList<>();
        String content = "";
        int size = editVote.getVoteItems().size();
        for (int i = 0; i < size; i++) {
            EditVote.VoteItem voteItem = editVote.getVoteItems().get(i);
            content += voteItem.text;
        }

        return content;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        // The base inflation runs first so that the lookups below find the views it has set up.
        super.inflateSubLayout(onRequest, inflater, container);

        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");
        pollScopeVisibleCheckBox = (EditCheckBox) findEditViewByTagName("all_scope_visible");
        if(mSubMenuOfVisibleScope != null) {
            // Clicking opens the scope chooser, seeded with the current region selection, using
            // request code 3.
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, getSelectVisibleRegionIdList());
                    mSubMenuOfVisibleScope.startActivityForResult(intent, 3);
                }
            });

            // The submenu gets a top divider but starts hidden.
            mSubMenuOfVisibleScope.showTopDivider(true);
            if(mSubMenuOfVisibleScope.getView() != null) {
                mSubMenuOfVisibleScope.getView().setVisibility(View.GONE);
            }
        }

        if(pollScopeVisibleCheckBox != null) {
            // Checking "all scope visible" hides the submenu and unchecking shows it, since a
            // scope only needs picking when the post is not open to all.
            pollScopeVisibleCheckBox.setCheckBoxOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSubMenuOfVisibleScope.getView().setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
            });
            // The checkbox and the submenu both start hidden, so neither appears until something
            // else makes them visible.
            if(pollScopeVisibleCheckBox.getView() != null) {
                pollScopeVisibleCheckBox.getView().setVisibility(View.GONE);
            }
            if(mSubMenuOfVisibleScope != null) {
                mSubMenuOfVisibleScope.getView().setVisibility(View.GONE);
            }
        }

        mEditTag = (EditNewTag)findEditViewByTagName("tag");
    }

    /**
     * Hides the multiple-choice, anonymous and WeChat checkboxes and shows the vote-state view, so
     * getEmbedJson then includes the poll's status.
     */
    public void initReleaseStatus() {
        ((EditCheckBox) findEditViewByTagName(TAG_NAME_MULTIPLE)).setVisibility(false);
        ((EditCheckBox) findEditViewByTagName(TAG_NAME_ANONYM)).setVisibility(false);
        ((EditCheckBox) findEditViewByTagName(TAG_NAME_WECHAT_POLL)).setVisibility(false);
        ((EditVoteState) findEditViewByTagName(TAG_NAME_POLL_VOTE_STATE)).setVisibility(true);
    }
}
