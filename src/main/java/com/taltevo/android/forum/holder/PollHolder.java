/*
 * Renders a forum post that embeds a poll, showing its vote count, subject, optional body text and
 * a status line about its end. bindView decodes the embedded JSON first as a
 * PollShowResultResponse wrapper and then as a bare PollDTO, and stores the result in poll. The
 * status line is chosen from isPause and isActive, which both read that field's processStatus.
 */
package com.taltevo.android.forum.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollShowResultResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PollHolder extends PostHolder {

    /**
     * Set by bindView from the wrapper's poll. A direct PollDTO parse is tried only while this is
     * still null. isActive and isPause read it.
     */
    private PollDTO poll;

    private TextView voteNumberView;
    private TextView subjectView;// 投票主题
    private TextView endTimeView; // 投票结束时间
    private TextView contentView; // 帖子内容
    private View pollDividerView;// 分割线

    public PollHolder(@NonNull View itemView, Activity activity, PostHandler handler, Boolean isDisplayImages) {
        super(itemView, activity, handler, isDisplayImages);

        voteNumberView = (TextView) itemView.findViewById(R.id.stub_object_data_vote_number);
        subjectView = (TextView) itemView.findViewById(R.id.tv_poll_subject);
        endTimeView = (TextView) itemView.findViewById(R.id.stub_object_data_end);
        contentView = (TextView) itemView.findViewById(R.id.tv_poll_content);
        pollDividerView = itemView.findViewById(R.id.tv_divider);
    }

    @Override
    public void bindView() {
        PostDTO postDTO = post.getPostDTO();
        PollShowResultResponse response = GsonHelper.fromJson(postDTO.getEmbeddedJson(), PollShowResultResponse.class);
        if (response != null) {
            poll = response.getPoll();
        }
        if (poll == null) {
            // Fallback for payloads that hold the poll itself rather than the wrapper.
            poll = GsonHelper.fromJson(postDTO.getEmbeddedJson(), PollDTO.class);
        }
        if (null == poll) {
            return;
        }
        // A missing count is shown as 0 through the same format string.
        if (null != poll.getPollCount()) {
            voteNumberView.setText(activity.getString(R.string.stub_object_data_vote_number, poll.getPollCount().intValue()));
        } else {
            voteNumberView.setText(activity.getString(R.string.stub_object_data_vote_number, 0));
        }

        // An empty subject skips setText, so the view keeps whatever text it already has.
        if (!Utils.isEmpty(postDTO.getSubject())) {
            subjectView.setText(postDTO.getSubject());
        }

        // The divider is shown and hidden together with the body text, so it never appears on its
        // own.
        if (!Utils.isEmpty(postDTO.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            pollDividerView.setVisibility(View.VISIBLE);
            contentView.setText(postDTO.getContent());
        } else {
            contentView.setVisibility(View.GONE);
            pollDividerView.setVisibility(View.GONE);
        }
        // A status of 4, or no status, makes isPause false and shows the suspended text. Any other
        // status goes on to isActive, where 3 shows the closed text and the rest show the stop
        // time. For example, status 1 formats stopTime as yyyy-MM-dd HH:mm:ss. If the stop time
        // does not parse, the text is left as it was.
        if (!isPause()) {
            endTimeView.setText(R.string.voting_has_been_suspended);
        } else if (isActive()) {
            Date date = DateUtils.changeString2DateDetail(poll.getStopTime());
            if (null != date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String stopTime = sdf.format(date);
                endTimeView.setText(activity.getString(R.string.stub_object_data_stop_time, stopTime));
            }
        } else {
            endTimeView.setText(R.string.vote_closed);
        }
    }

    /**
     * True only when poll and its status are present and the status is not 3.
     */
    public boolean isActive() {
        return poll != null && poll.getProcessStatus() != null && poll.getProcessStatus().intValue() != 3;
    }

    /**
     * True only when poll and its status are present and the status is not 4. bindView shows the
     * suspended text when this is false.
     */
    public boolean isPause() {
        return poll != null && poll.getProcessStatus() != null && poll.getProcessStatus().intValue() != 4;
    }
}
