/*
 * Renders a poll embedded in a post: the vote count, the subject, optional content with a divider,
 * and a line giving the stop time or the poll's state. bindView reads the poll from the post's
 * embedded JSON, accepting either a result response that wraps the poll or a bare PollDTO, and
 * stores it for isActive and isPause, which choose the status line. Tapping anywhere on the view
 * opens the post's detail screen.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollShowResultResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Poll extends PostView implements PollConstants {
    
    private TextView voteNumberView;
    private TextView subjectView;
    private TextView stopTimeView;
    private TextView contentView;
    private View dividerView;
    
    /**
     * Set by bindView; isActive and isPause read it and both return false while it is null.
     */
    private PollDTO poll;

    public Poll(Activity activity, PostHandler handler, byte pattern) {
        super(activity, handler, pattern);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.embed_poll, null);
        // The whole embed is one click target.
        view.setOnClickListener(clickListener);
        voteNumberView = (TextView) view.findViewById(R.id.stub_object_data_vote_number);
        subjectView = (TextView) view.findViewById(R.id.tv_subject);
        TextView tv_time_delta = (TextView) view.findViewById(R.id.tv_time_delta);
        stopTimeView = (TextView) view.findViewById(R.id.stub_object_data_end);
        dividerView = view.findViewById(R.id.tv_divider);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        return view;
    }
    
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Opens the detail screen with the forum and post ids taken from this post's DTO.
            PostDetailActivity.actionActivity(activity, post.getPostDTO().getForumId().longValue(), post.getPostDTO().getId().longValue());
        }
    };

    @Override
    public void bindView() {
        PostDTO dto = post.getPostDTO();
        // The wrapped form is tried first; a poll found there replaces the stored one, and the
        // bare PollDTO parse of the same JSON runs only while the stored poll is still null.
        PollShowResultResponse poll = GsonHelper
                .fromJson(dto.getEmbeddedJson(), PollShowResultResponse.class);
        
        if (poll != null) {
            this.poll = poll.getPoll();
        }
        
        if (this.poll == null) {
            this.poll = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollDTO.class);
        }
        
        // When neither parse gives a poll, no view is updated.
        if (this.poll == null) {
            return ;
        }
        
        // A null vote count is shown as 0.
        if (this.poll.getPollCount() != null) {
            voteNumberView.setText(activity.getString(R.string.stub_object_data_vote_number,
                    this.poll.getPollCount().intValue()));
        } else {
            voteNumberView.setText(activity.getString(R.string.stub_object_data_vote_number,
                    0));
        }

        // An empty subject leaves the subject text as it was.
        if (!Utils.isEmpty(dto.getSubject())) {
            subjectView.setText(dto.getSubject());
        }
        
        // Content and divider are shown or hidden together, so the divider never appears without
        // content.
        if (!Utils.isEmpty(dto.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            contentView.setText(dto.getContent());
        } else {
            contentView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        
        // isPause() is true while the process status is not 4 (suspended)
        if (!isPause()) {
            // Example: status 4 shows voting_has_been_suspended; status 3 passes isPause but fails
            // isActive and shows vote_closed; any other code, such as 1, shows the stop time. A
            // null status also makes isPause false, so it shows the suspended text too.
            stopTimeView.setText(R.string.voting_has_been_suspended);
        } else if (isActive()) {
            // The stored stop time string is parsed and reformatted in the default locale; when
            // parsing returns null, the stop time text is left unchanged.
            Date date = DateUtils.changeString2DateDetail(this.poll.getStopTime());
            if (date != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String endString = sdf.format(date);
                stopTimeView.setText(this.activity.getString(R.string.stub_object_data_stop_time,
                        endString));
            }
        } else {
            stopTimeView.setText(R.string.vote_closed);
        }
    }
    
    /**
     * True only when a poll is stored and its process status is non-null and not 3.
     */
    public boolean isActive() {
        if (poll != null) {
            if (poll.getProcessStatus() != null && poll.getProcessStatus().intValue() != 3) {
                return true;
            } else {
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Same checks as isActive, but against status 4; a null poll or null status gives false.
     */
    public boolean isPause() {
        if (poll != null) {
            if (poll.getProcessStatus() != null && poll.getProcessStatus().intValue() != 4) {
                return true;
            } else {
                return false;
            }
        }
        
        return false;
    }
    
}
