/*
 * Renders a poll embedded in a forum post and lets the user vote on it. bindView parses the post's
 * embedded JSON into the poll and its items. refreshView then sets the header and submit button
 * and calls refreshItems, which binds either selectable rows or result rows with percentage bars.
 * Row taps edit selectedItemIds, and the submit button sends a vote request (id 2). A successful
 * vote triggers a result request (id 1), whose response replaces poll and items and redraws
 * everything. newView must run before bindView, since every bind step writes into the views it
 * looks up.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.forum.PollSucEvent;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.widget.PollProgressView;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.rest.poll.ShowPollResultRequest;
import com.taltevo.android.rest.poll.VoteRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.AutoFitNetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollShowResultCommand;
import com.taltevo.rest.poll.PollShowResultResponse;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.ShowResultRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PollInDetail extends PostView implements RestCallback, PollConstants {

    /**
     * Stays -1 until a poll has been parsed; it is sent as the poll id of both the vote and the
     * result requests.
     */
    private long pollId = -1L;
    private PollDTO poll;
    /**
     * Items in display order; row i of itemLayout is bound to items.get(i), so the list and the
     * rows must stay in step.
     */
    private ArrayList<PollItemDTO> items = new ArrayList();
    /**
     * Item ids the user has ticked; neither a vote nor a refresh clears this list, so ticks
     * persist across redraws.
     */
    private ArrayList<Long> selectedItemIds = new ArrayList<>();

    private TextView finishView;
    private TextView titleView;
    private TextView countView;
    private SubmitMaterialButton submitButton;
    private View dividerView;

    private ViewGroup itemLayout;

    public PollInDetail(Activity activity, PostHandler postHandler, byte viewType) {
        super(activity, postHandler, viewType);
    }

    /**
     * Shared by the submit button, row roots, check buttons and cover images, which it tells apart
     * by view id.
     */
    private MildClickListener clickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {

            if (v.getId() == R.id.topic_editer_vote_item_check
                    || v.getId() == R.id.poll_item_root) {
                // The row root and its check button both carry the PollItemDTO as tag, set in
                // bindSupportItems.
                PollItemDTO itemDTO = (PollItemDTO) v.getTag();

                // With single choice, tapping the selected item clears the selection and tapping
                // another replaces it. With multiple choice, the tapped id is simply toggled.
                if (isSingleChoice()) {
                    if (selectedItemIds.contains(itemDTO.getItemId())) {
                        selectedItemIds.remove(itemDTO.getItemId());
                    } else {
                        selectedItemIds.clear();
                        selectedItemIds.add(itemDTO.getItemId());
                    }
                } else {
                    if (selectedItemIds.contains(itemDTO.getItemId())) {
                        selectedItemIds.remove(itemDTO.getItemId());
                    } else {
                        selectedItemIds.add(itemDTO.getItemId());
                    }
                }

                // Rebinds the existing rows without recreating them so the check icons match the
                // new selection, then enables submit only while something is selected.
                refreshItems(false);

                updateVoteButton(selectedItemIds.size() > 0);
            } else if (v.getId() == R.id.topic_editer_vote_item_image) {
                // Cover images carry their URL as tag, set when the row was bound.
                String url = (String) v.getTag();

                AlbumPreviewActivity.activeActivity(activity, url);

            } else if (v.getId() == R.id.stub_object_data_vote_details_submit) {
                // A failed access check stops here and leaves the button state untouched.
                if (!AccessController.verify(activity, Access.AUTH)) {
                    return;
                }

                // The button stays in state 2 while the request runs; onRestStateChanged puts it
                // back to 1 when the vote request is DONE or QUIT.
                submitButton.updateState(2);

                submitVote();
            }

        }
    };

    /**
     * Sends the current selection for pollId; id 2 lets the callbacks recognise the vote among the
     * requests that share this callback.
     */
    private void submitVote(){
        PollVoteCommand cmd = new PollVoteCommand();
        cmd.setPollId(pollId);
        cmd.setItemIds(selectedItemIds);
        VoteRequest request = new VoteRequest(activity, cmd);
        request.setId(2);
        request.setRestCallback(this);
        handler.call(request.call());
    }

    @Override
    public void bindView() {
        // If the JSON cannot be parsed or carries no poll, the view is left as it was.
        PollShowResultResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);

        if (response == null || response.getPoll() == null) {
            return;
        }

        List<PollItemDTO> items = response.getItems();
        // A null item list keeps the previous items, whereas a result response clears them first.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        poll = response.getPoll();
        pollId = poll.getPollId();

        long postId = post.getPostDTO().getId();
        refreshView();
    }

    /**
     * True when a process status is present and differs from 3; a null poll or a null status
     * counts as not active.
     */
    public boolean isActive() {
        return poll != null && poll.getProcessStatus() != null && poll.getProcessStatus() != 3;
    }

    /**
     * True when a status is present and differs from 4. When it is false, refreshView shows the
     * pause dialog and the support rows are disabled.
     */
    public boolean isPause() {
        return poll != null && poll.getProcessStatus() != null && poll.getProcessStatus() != 4;
    }

    @Override
    public View newView() {
        // Only the submit button gets the listener here; row and image listeners are attached each
        // time rows are bound.
        View view = View.inflate(activity, R.layout.embed_poll_result, null);

        itemLayout = (ViewGroup) view.findViewById(R.id.stub_object_data_vote_details_vote_item_layout);

        finishView = (TextView) view.findViewById(R.id.tv_poll_finish);
        countView = (TextView) view.findViewById(R.id.tv_poll_count);
        titleView = (TextView) view.findViewById(R.id.stub_object_data_vote_details_title);
        submitButton = (SubmitMaterialButton) view.findViewById(R.id.stub_object_data_vote_details_submit);
        submitButton.setOnClickListener(clickListener);
        dividerView = view.findViewById(R.id.divider);

        return view;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // Ids are set by requestResult (1) and submitVote (2).
        switch (request.getId()) {
            case 1:
                ShowResultRestResponse resultResponse = (ShowResultRestResponse) response;

                // Items are cleared before copying, so a null list in the result empties the
                // poll's rows.
                List<PollItemDTO> items = resultResponse.getResponse().getItems();
                this.items.clear();
                if (items != null) {
                    this.items.addAll(items);
                }

                poll = resultResponse.getResponse().getPoll();

                pollId = poll.getPollId();

                refreshView();
                break;
            case 2:
                // After a successful vote this fetches fresh counts from the server, broadcasts
                // PollSucEvent and re-enables submit.
                requestResult();
                EventBus.getDefault().post(new PollSucEvent());
                updateVoteButton(true);
                break;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        // Only a failed vote re-enables submit; a failed result request leaves the current display
        // as it is.
        if (request.getId() == 2) {
            updateVoteButton(true);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        // Result requests (id 1) never touch the button state.
        if (request.getId() == 2) {
            switch(state) {
                case DONE:
                case QUIT:
                    submitButton.updateState(1);
                    break;
            }
        }
    }

    private boolean isAnonymous() {
        return poll != null && poll.getAnonymousFlag() != null && poll.getAnonymousFlag() != 0;
    }

    private boolean hasVoted() {
        return poll != null && poll.getPollVoterStatus() != null && poll.getPollVoterStatus() == 1;
    }

    private boolean isSingleChoice() {
        // Defaults to single choice when the poll or its flag is missing; any non-zero flag means
        // multiple choice.
        return poll == null || poll.getMultiChoiceFlag() == null || poll.getMultiChoiceFlag() == 0;
    }

    /**
     * Views of a result row: subject, optional cover, vote count with percentage, and a progress
     * bar.
     */
    private class FinishPollViewHolder {
        TextView subjectText, numberText;
        ImageView selectedIcon;
        PollProgressView progressView;
        AutoFitNetworkImageView coverImage;

        public FinishPollViewHolder(View v) {
            subjectText = (TextView) v.findViewById(R.id.topic_editer_vote_item_text);
            numberText = (TextView) v.findViewById(R.id.topic_editer_vote_item_number);
            progressView = (PollProgressView) v.findViewById(R.id.topic_editer_vote_item_progress);
            selectedIcon = (ImageView) v.findViewById(R.id.topic_editer_vote_item_selected_ic);
            coverImage = (AutoFitNetworkImageView) v.findViewById(R.id.topic_editer_vote_item_image);
            coverImage.setOnClickListener(clickListener);

        }
    } ;

    private class SupportPollViewHolder {
        TextView subjectText;
        View divider;
        AutoFitNetworkImageView coverImage;
        ImageButton checkButton;

        /**
         * Rows are interactive only while isPause holds. Otherwise both the row and its check
         * button are disabled and lose their listeners.
         */
        public SupportPollViewHolder(View v) {
            subjectText = (TextView) v.findViewById(R.id.topic_editer_vote_item_text);
            divider = v.findViewById(R.id.stub_object_data_vote_details_item_divider);
            coverImage = (AutoFitNetworkImageView) v.findViewById(R.id.topic_editer_vote_item_image);
            coverImage.setOnClickListener(clickListener);
            checkButton = (ImageButton) v.findViewById(R.id.topic_editer_vote_item_check);
            if (!isPause()) {
                v.setEnabled(false);
                checkButton.setEnabled(false);
                checkButton.setOnClickListener(null);
                v.setOnClickListener(null);
            } else {
                checkButton.setEnabled(true);
                v.setEnabled(true);
                checkButton.setOnClickListener(clickListener);
                v.setOnClickListener(clickListener);
            }
        }
    } ;

    private void bindFinishItems() {

        // Percentages are taken against the sum of the item votes; poll.getPollCount() only has to
        // be positive.
        int totalCount = sumVoteCount(items);
        int roundIdx = 0;

        for (int i = 0, j = items.size(); i < j; i++) {

            PollItemDTO itemDTO = items.get(i);
            // Relies on refreshItems having already made at least items.size() children.
            View itemView = itemLayout.getChildAt(i);
            FinishPollViewHolder holder = new FinishPollViewHolder(itemView);

            holder.subjectText.setText(itemDTO.getSubject());

            if (Utils.isNullString(itemDTO.getCoverUrl())) {
                holder.coverImage.setVisibility(View.GONE);
            } else {
                holder.coverImage.setTag(itemDTO.getCoverUrl());
                RequestManager.applyPortrait(holder.coverImage, itemDTO.getCoverUrl());
                holder.coverImage.setVisibility(View.VISIBLE);
            }

            // Default bar color; items whose voter status is 2 get the selected icon and a
            // different color.
            int colorId = ContextCompat.getColor(activity, R.color.sdk_color_099);

            if (itemDTO.getPollVoterStatus() != null && itemDTO.getPollVoterStatus() == 2) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                colorId = ContextCompat.getColor(activity, R.color.sdk_color_153);
                holder.progressView.setBgColor(colorId);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }

            long progress = 0;
            int voteCount = itemDTO.getVoteCount() ==null ? 0 : itemDTO.getVoteCount();
            // Zero votes, a zero total, or a missing or zero poll count give 0 percent, which also
            // avoids dividing by zero.
            if (poll.getPollCount() != null && poll.getPollCount() > 0 && voteCount > 0 && totalCount > 0) {
                // Equals voteCount * 100 / totalCount as a double; 3 votes out of 8 give 37.5.
                double percentage = voteCount * 1000 * 0.1 / totalCount;

                // Exact halves are nudged up and down alternately before rounding
                if (percentage > 0 && percentage % 1 == 0.5) {
                    // With 3 and 1 votes out of 8, the first half 37.5 becomes 37.6 and rounds to
                    // 38. The next half 12.5 becomes 12.4 and rounds to 12, so the pair totals 50
                    // rather than 51.
                    percentage += (roundIdx == 0 ? 1 : -1) * 0.1;
                    roundIdx ^= 1;
                }
                progress = Math.round(percentage);
            }

            holder.numberText.setText(activity.getString(R.string.forum_poll_vote_count, voteCount, progress));

            holder.progressView.setBgColor(colorId);
            // The bar takes a fraction, so 38 percent becomes 0.38.
            holder.progressView.setProgress(progress * 0.01f);
        }
    }

    private void bindSupportItems() {

        for (int i = 0, j = items.size(); i < j; i++) {

            PollItemDTO itemDTO = items.get(i);
            View itemView = itemLayout.getChildAt(i);
            // The click listener reads this tag to find which item a row tap belongs to.
            itemView.setTag(itemDTO);
            SupportPollViewHolder holder = new SupportPollViewHolder(itemView);

            holder.subjectText.setText(itemDTO.getSubject());

            // Without a cover the subject is centred vertically; with one it is aligned left
            // beside the image.
            LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) holder.subjectText.getLayoutParams();
            if (Utils.isNullString(itemDTO.getCoverUrl())) {
                tvLp.gravity = Gravity.CENTER_VERTICAL;
                holder.coverImage.setVisibility(View.GONE);
            } else {
                tvLp.gravity = Gravity.LEFT;
                holder.coverImage.setTag(itemDTO.getCoverUrl());
                RequestManager.applyPortrait(holder.coverImage, itemDTO.getCoverUrl());
                holder.coverImage.setVisibility(View.VISIBLE);
            }

            holder.subjectText.setLayoutParams(tvLp);

            holder.checkButton.setTag(itemDTO);

            // Selected items show the checked icon. Unselected items show the pause variant when
            // isPause is false and the plain icon otherwise.
            int checkedResID = isSingleChoice() ? R.drawable.forum_vote_opiton_single_selected_icon : R.drawable.forum_vote_option_multiple_selected_ico;
            int disableCheckedResID = isSingleChoice() ? R.drawable.forum_vote_opiton_single_icon : R.drawable.forum_vote_option_multiple_icon;
            int uncheckedResID = isSingleChoice() ? R.drawable.forum_vote_opiton_single_pause_icon : R.drawable.forum_vote_option_multiple_pause_icon;

            if (selectedItemIds.contains(itemDTO.getItemId())) {
                holder.checkButton.setImageResource(checkedResID);
            } else if (!isPause()){
                holder.checkButton.setImageResource(uncheckedResID);
            } else {
                holder.checkButton.setImageResource(disableCheckedResID);
            }

            // The divider is hidden under the last row only.
            holder.divider.setVisibility(i == items.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    private void refreshView() {

        // When isPause is false, a dialog shows the pause description, or a default string when
        // that is empty, and voting is disabled. The branches below can still change the button
        // state.
        if (!isPause()) {
            String pauseDsp = poll.getPauseDescription();

            if (Utils.isNullString(pauseDsp)) {
                pauseDsp = activity.getString(R.string.vote_state_editer_layout_text_0);
            }

            showPauseDialog(activity, pauseDsp);
            updateVoteButton(false);
        } else {
            updateVoteButton(true);
        }

        titleView.setText(activity.getString(R.string.forum_poll_item_list_title, isSingleChoice() ? activity.getString(R.string.single_choice) : activity.getString(R.string.multiple_choice), ""));

        // A null poll count is shown as "0".
        String countStr = poll.getPollCount() == null ? "0" : String.valueOf(poll.getPollCount());

        countView.setText(activity.getString(R.string.num_people_vote_format, countStr));

        // A poll that is not active shows the finished label. The button reappears only when
        // hasVoted is false, and then it is disabled and shows the "you have to vote" text.
        if (!isActive()) {

            finishView.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);

            if (hasVoted()) {
                dividerView.setVisibility(View.GONE);

            } else {
                dividerView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                updateVoteButton(false);
                submitButton.setDiasbleText(activity.getString(R.string.you_have_to_vote_format, isAnonymous() ? activity.getString(R.string.poll_anonymous) : ""));
            }
        } else {

            finishView.setVisibility(View.GONE);

            // For an active poll with voter status 1, the button is enabled only while a selection
            // exists. Its idle and disabled text are the same vote label, with the anonymous
            // string added when the anonymous flag is non-zero.
            if (hasVoted()) {
                dividerView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setIdleText(activity.getString(R.string.poll_vote_format, isAnonymous() ? activity.getString(R.string.poll_anonymous) : ""));
                submitButton.setDiasbleText(activity.getString(R.string.poll_vote_format, isAnonymous() ? activity.getString(R.string.poll_anonymous) : ""));
                if (selectedItemIds.size() > 0) {
                    updateVoteButton(true);
                } else {
                    updateVoteButton(false);
                }
            } else {
                dividerView.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                updateVoteButton(false);
                submitButton.setDiasbleText(activity.getString(R.string.you_have_to_vote_format, isAnonymous() ? activity.getString(R.string.poll_anonymous) : ""));
            }
        }

        // Rows are rebuilt from scratch here, so a switch between the support and finish layouts
        // takes effect.
        refreshItems(true);
    }

    /**
     * State 1 with one text color means enabled, and state 0 with another means disabled; canvote
     * is unboxed, so it must not be null.
     */
    private void updateVoteButton(Boolean canvote) {
        if (canvote) {
            submitButton.updateState(1);
            submitButton.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_134));
        } else {
            submitButton.updateState(0);
            submitButton.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_106));
        }
    }

    /**
     * Null counts add nothing, and an empty list gives 0.
     */
    private int sumVoteCount(ArrayList<PollItemDTO> items) {
        int svc = 0;
        for (PollItemDTO item : items) {
            svc += item.getVoteCount() == null ? 0 : item.getVoteCount();
        }
        return svc;
    }

    private void refreshItems(boolean isCreate) {

        // Passing true drops all rows. Passing false reuses the existing ones, so new rows are
        // inflated only for items beyond the current child count.
        if (isCreate)   itemLayout.removeAllViewsInLayout();
        int count = items.size();

        int vcc = itemLayout.getChildCount();

        // Rows are selectable only when the poll is active and the voter status is 1; every other
        // case draws results.
        boolean isSupport = isActive() && hasVoted();

        if (count >= vcc) {

            // Inflates count - vcc rows; with 5 items and 3 existing rows, two are added.
            for (int i = 0, j = count - vcc; i < j; i++) {

                View child = isSupport ? LayoutInflater.from(activity).inflate(R.layout.embed_poll_result_support_item, itemLayout, false) : LayoutInflater.from(activity).inflate(R.layout.embed_poll_result_finish_item, itemLayout, false);

                itemLayout.addView(child);
            }
        }

        if (isSupport) {
            bindSupportItems();
        } else {
            bindFinishItems();
        }
    }

    /**
     * Asks the server for the current poll results; the response comes back as id 1 in
     * onRestComplete.
     */
    private void requestResult() {
        PollShowResultCommand cmd = new PollShowResultCommand();
        cmd.setPollId(pollId);
        ShowPollResultRequest request = new ShowPollResultRequest(activity, cmd);
        request.setId(1);
        request.setRestCallback(this);
        handler.call(request.call());
    }

    /**
     * The positive button has no listener and only dismisses the dialog; tapping outside also
     * dismisses it.
     */
    protected void showPauseDialog(Context context, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.known, null)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

}
