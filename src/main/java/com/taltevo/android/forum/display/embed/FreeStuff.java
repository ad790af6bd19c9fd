/*
 * Shows the open or closed state of a free-stuff post as a toggle button and lets the post's
 * creator switch it. bindView parses the FreeStuffDTO from the embedded JSON, decides whether the
 * current user is the creator, and styles the button. A creator's tap sends an
 * UpdateFreeStuffRequest through the handler asking for the opposite status. The request id (1 to
 * open, 2 to close) is how onRestComplete knows which status to apply locally, and the class is
 * its own RestCallback, so progress and results come back here. Non-creators get a label that a
 * tap does not change.
 */
package com.taltevo.android.forum.display.embed;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.rest.forum.UpdateFreeStuffRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffDTO;
import com.taltevo.rest.forum.FreeStuffStatus;

public class FreeStuff extends PostView implements RestCallback {

    private FreeStuffDTO stuff;
    /**
     * Starts false, so taps before a successful bind are ignored.
     */
    private boolean isCreator = false;

    private TextView toggleView;

    public FreeStuff(android.app.Activity activity, PostHandler handler, byte position) {
        super(activity, handler, position);
    }

    @Override
    public void bindView() {

        String embeddedJson = post.getPostDTO().getEmbeddedJson();
        stuff = GsonHelper.fromJson(embeddedJson, FreeStuffDTO.class);
        if (null == stuff) {
            return;
        }

        // The creator check compares the post's creator uid with the uid held in UserInfoCache.
        isCreator = post.getPostDTO().getCreatorUid() == UserInfoCache.getUid();
        updateButton(stuff.getStatus());
    }

    @Override
    public View newView() {

        View unionView = View.inflate(activity, R.layout.embed_onoff, null);


        toggleView = (TextView) unionView.findViewById(R.id.tv_onoff);
        toggleView.setOnClickListener(toggleClickListener);

        return unionView;
    }

    private MildClickListener toggleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            int i = v.getId();
            if (i == R.id.tv_onoff) {

                // Only the creator can toggle; for anyone else the tap does nothing.
                if (isCreator) {


                    if (null == stuff) {
                        return;
                    }
                    byte status = stuff.getStatus();
                    FreeStuffStatus freeStuffStstus = FreeStuffStatus.fromCode(status);

                    // An OPEN post gets a close request (false) and a CLOSE post gets a reopen
                    // request (true); any other status sends nothing.
                    switch (freeStuffStstus) {
                        case OPEN:
                            updateStatus(false);
                            break;

                        case CLOSE:
                            updateStatus(true);
                        default:
                            break;
                    }
                }

            }
        }
    };

    /**
     * onoff true asks the server to open the post and false asks it to close it. The same flag
     * picks the request id that is read back on completion.
     */
    private void updateStatus(boolean onoff) {
        FreeStuffCommand command = new FreeStuffCommand();
        command.setId(post.getPostDTO().getId());
        if (onoff) {
            command.setStatus(FreeStuffStatus.OPEN.getCode());
        } else {
            command.setStatus(FreeStuffStatus.CLOSE.getCode());
        }

        UpdateFreeStuffRequest request = new UpdateFreeStuffRequest(activity, command, post);
        if (onoff) {
            // Ids 1 and 2 are matched in onRestComplete, so they must stay in step with the cases
            // there.
            request.setId(1);
        } else {
            request.setId(2);
        }
        request.setRestCallback(this);
        // handler.call runs the request; progress and the result arrive through this object's
        // callbacks.
        handler.call(request.call());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // On error the local status and the button are left unchanged.
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The local status and the button change only after the server reports success, so a
        // failed request leaves the old state showing. For example, id 1 sets OPEN, restyles the
        // button as "close" for the creator, and shows the opened toast.
        switch (request.getId()) {
            case 1:
                FreeStuff.this.stuff.setStatus(FreeStuffStatus.OPEN.getCode());
                updateButton(FreeStuffStatus.OPEN.getCode());
                ToastManager.showToastShort(activity, activity.getString(R.string.deal_opened));
                break;
            case 2:
                FreeStuff.this.stuff.setStatus(FreeStuffStatus.CLOSE.getCode());
                updateButton(FreeStuffStatus.CLOSE.getCode());
                ToastManager.showToastShort(activity, activity.getString(R.string.deal_closed));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator is shown while the request runs and hidden on either QUIT or
        // DONE, so an abandoned request does not leave it on screen.
        switch (state) {
            case RUNNING:
                handler.progressShow();
                break;
            case QUIT:
            case DONE:
                handler.progressHide();
                break;
            default:
                break;
        }
    }

    /**
     * Styles the button for one of four cases. For the creator, OPEN shows an unselected close
     * button and CLOSE shows a selected reopen button. For others, OPEN and CLOSE show an
     * in-progress or done label on a plain color background. Any other status leaves the button as
     * it was.
     */
    private void updateButton(byte status) {
        FreeStuffStatus fromCode = FreeStuffStatus.fromCode(status);
        switch (fromCode) {
            case OPEN:
                if (isCreator) {
                    toggleView.setText(activity.getString(R.string.deal_close));
                    toggleView.setBackgroundResource(R.drawable.button_rec_green_light);
                    toggleView.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_theme));
                    toggleView.setSelected(false);
                } else {
                    toggleView.setText(activity.getString(R.string.deal_in_progress));
                    toggleView.setBackgroundResource(R.color.bg_deal_in_progress);
                    toggleView.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                }
                break;
            case CLOSE:
                if (isCreator) {
                    toggleView.setText(activity.getString(R.string.deal_reopen));
                    toggleView.setBackgroundResource(R.drawable.button_rec_green_light);
                    toggleView.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                    toggleView.setSelected(true);
                } else {
                    toggleView.setText(activity.getString(R.string.deal_done));
                    toggleView.setBackgroundResource(R.color.bg_deal_done);
                    toggleView.setTextColor(ContextCompat.getColor(activity, R.color.text_grey));
                }
                break;
            default:
                break;
        }
    }
}
