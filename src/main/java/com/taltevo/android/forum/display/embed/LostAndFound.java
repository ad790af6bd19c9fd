/*
 * Shows the open or closed state of a lost-and-found post as one on/off label and lets the post's
 * creator toggle it on the server. bindView parses the embedded JSON into a LostAndFoundDTO, works
 * out whether the current user created the post, and paints the label through updateStatusView. A
 * creator's tap sends an UpdateLostAndFoundRequest for the opposite status, and the request id (1
 * to open, 2 to close) tells onRestComplete which status to store and redraw. onRestStateChanged
 * drives the handler's progress indicator, and the stored status changes only in onRestComplete.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.rest.forum.UpdateLostAndFoundRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundDTO;
import com.taltevo.rest.forum.LostAndFoundStatus;

public class LostAndFound extends PostView implements RestCallback {
    
    /**
     * The only view this embed touches; its click listener is set once in newView.
     */
    private TextView onOffView;

    private LostAndFoundDTO lostAndFoundDto;
    /**
     * Recomputed on each bind; it gates tapping and picks which labels updateStatusView uses.
     */
    private boolean isCreator = false;

    public LostAndFound(Activity activity, PostHandler handler, byte pattern) {
        super(activity, handler, pattern);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.embed_onoff, null);
        onOffView = (TextView) view.findViewById(R.id.tv_onoff);
        onOffView.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void bindView() {
        lostAndFoundDto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LostAndFoundDTO.class);
        if(lostAndFoundDto == null) {
            return ;
        }
        // True when the post's creator uid equals the uid held in UserInfoCache.
        isCreator = (post.getPostDTO().getCreatorUid().longValue() == UserInfoCache.getUid()) ? true : false;
        
        updateStatusView(lostAndFoundDto.getStatus().byteValue());
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Taps from anyone but the creator do nothing, and so do taps before a bind has parsed
            // a DTO.
            if(v.getId() == R.id.tv_onoff && isCreator){
                if(lostAndFoundDto == null){
                    return;
                }
                // Example: a creator taps while the status is OPEN, so requestStatusChange(false)
                // sends CLOSE with request id 2; on success the DTO holds CLOSE and the label
                // shows deal_reopen, selected.
                byte status = lostAndFoundDto.getStatus();
                switch (LostAndFoundStatus.fromCode(status)){
                    case OPEN:
                        requestStatusChange(false);
                        break;
                    case CLOSE:
                        requestStatusChange(true);
                        break;
                }
            }
        }
    };
    
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false without touching the DTO or the label, so after a failed change the old
        // state stays on screen.
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The ids match those set in requestStatusChange; any other id changes nothing but still
        // returns true.
        switch (request.getId()){
            case 1:
                lostAndFoundDto.setStatus(LostAndFoundStatus.OPEN.getCode());
                updateStatusView(LostAndFoundStatus.OPEN.getCode());
                ToastManager.showToastShort(activity, activity.getString(R.string.deal_opened));
                break;
            case 2:
                lostAndFoundDto.setStatus(LostAndFoundStatus.CLOSE.getCode());
                updateStatusView(LostAndFoundStatus.CLOSE.getCode());
                ToastManager.showToastShort(activity, activity.getString(R.string.deal_closed));
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is shown while the request runs and hidden when it quits or finishes; other
        // states leave it as is.
        switch (state){
            case RUNNING:
                handler.progressShow();
                break;
            case QUIT:
            case DONE:
                handler.progressHide();
                break;
        }
    }

    /**
     * For the same status, creators and other users get different text, background and text color;
     * only the creator branches set the selected state, unselected for OPEN and selected for
     * CLOSE.
     */
    private void updateStatusView(byte status){
        switch (LostAndFoundStatus.fromCode(status)){
            case OPEN:
                if(isCreator){
                    onOffView.setText(activity.getString(R.string.deal_closed));
                    onOffView.setBackgroundResource(R.drawable.button_rec_green_light);
                    onOffView.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_theme));
                    onOffView.setSelected(false);
                }else{
                    onOffView.setText(activity.getString(R.string.deal_in_progress));
                    onOffView.setBackgroundResource(R.color.bg_deal_in_progress);
                    onOffView.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                }
                break;
            case CLOSE:
                if(isCreator){
                    onOffView.setText(activity.getString(R.string.deal_reopen));
                    onOffView.setBackgroundResource(R.drawable.button_rec_green_light);
                    onOffView.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                    onOffView.setSelected(true);
                }else{
                    onOffView.setText(activity.getString(R.string.deal_done));
                    onOffView.setBackgroundResource(R.color.bg_deal_done);
                    onOffView.setTextColor(ContextCompat.getColor(activity, R.color.text_grey));
                }
                break;
        }
    }
    
    /**
     * Builds a command for this post's id with the target status and tags the request with the id
     * that onRestComplete switches on.
     */
    private void requestStatusChange(boolean open){
        LostAndFoundCommand cmd = new LostAndFoundCommand();
        cmd.setId(post.getPostDTO().getId());
        if(open){
            cmd.setStatus(LostAndFoundStatus.OPEN.getCode());
        }else{
            cmd.setStatus(LostAndFoundStatus.CLOSE.getCode());
        }
        UpdateLostAndFoundRequest request = new UpdateLostAndFoundRequest(activity, cmd, post);
        if(open){
            request.setId(1);
        }else{
            request.setId(2);
        }
        // The callback is registered before the call is handed to the handler, so state and
        // completion events come back here.
        request.setRestCallback(this);
        handler.call(request.call());
    }
    
}
