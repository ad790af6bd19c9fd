/*
 * Shows whether a deal embedded in a post is open or closed, and lets the post's creator toggle
 * it. bindView parses the embedded JSON into rental, records whether the current user created the
 * post, and styles the button through updateButton. A creator's tap sends an update request whose
 * id (1 open, 2 close) tells onRestComplete which status to store and show. The handler's progress
 * indicator is shown while the request runs.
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
import com.taltevo.android.rest.forum.UpdateUsedAndRentalRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalDTO;
import com.taltevo.rest.forum.UsedAndRentalStatus;

public class UsedAndRental extends PostView implements RestCallback{

    private UsedAndRentalDTO rental;
    private TextView toggleButton;
    /**
     * Decides both the button style and whether taps do anything; it is set in bindView by
     * comparing the post's creator uid with the cached uid.
     */
    private boolean isCreator = false;

    public UsedAndRental(Activity activity, PostHandler postHandler, byte viewType) {
        super(activity, postHandler, viewType);
    }

    @Override
    public void bindView() {
        rental = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), UsedAndRentalDTO.class);
        if(rental == null)
            return;

        isCreator = post.getPostDTO().getCreatorUid().longValue() == UserInfoCache.getUid();

        // Has to come after isCreator is set, since the styling depends on it.
        updateButton(rental.getStatus().byteValue());
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.embed_onoff, null);
        toggleButton = (TextView) view.findViewById(R.id.tv_onoff);
        toggleButton.setOnClickListener(toggleClickListener);

        return view;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The local status changes only after the server accepts the update, so on error rental
        // and the button keep the old state.
        switch (request.getId()) {
            case 1:
                rental.setStatus(UsedAndRentalStatus.OPEN.getCode());
                updateButton(UsedAndRentalStatus.OPEN.getCode());
                ToastManager.showToastShort(activity, activity.getString(R.string.deal_opened));
                break;
            case 2:
                rental.setStatus(UsedAndRentalStatus.CLOSE.getCode());
                updateButton(UsedAndRentalStatus.CLOSE.getCode());
                ToastManager.showToastShort(activity, activity.getString(R.string.deal_closed));
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Drives the handler's progress indicator for every request this view sends.
        switch (restState) {
            case RUNNING:
                handler.progressShow();
                break;
            case QUIT:
            case DONE:
                handler.progressHide();
                break;
        }
    }

    private void updateButton(byte status) {
        // Creators see an action (close or reopen) on the same green background, with the selected
        // state marking a closed deal. Others see a read-only label. Unknown codes leave the
        // button as it was.
        switch (UsedAndRentalStatus.fromCode(status)) {
            case OPEN:
                if (isCreator) {
                    toggleButton.setText(activity.getString(R.string.deal_close));
                    toggleButton.setBackgroundResource(R.drawable.button_rec_green_light);
                    toggleButton.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_theme));
                    toggleButton.setSelected(false);
                } else {
                    toggleButton.setText(activity.getString(R.string.deal_in_progress));
                    toggleButton.setBackgroundResource(R.color.bg_deal_in_progress);
                    toggleButton.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                }
                break;

            case CLOSE:
                if (isCreator) {
                    toggleButton.setText(activity.getString(R.string.deal_reopen));
                    toggleButton.setBackgroundResource(R.drawable.button_rec_green_light);
                    toggleButton.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                    toggleButton.setSelected(true);
                } else {
                    toggleButton.setText(activity.getString(R.string.deal_done));
                    toggleButton.setBackgroundResource(R.color.bg_deal_done);
                    toggleButton.setTextColor(ContextCompat.getColor(activity, R.color.text_grey));
                }
                break;
            default:
                break;
        }
    }

    private MildClickListener toggleClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            // Taps by non-creators are ignored, and so are taps made before a status has been
            // parsed.
            if(v.getId() == R.id.tv_onoff && isCreator) {
                if(rental == null)
                    return;

                byte status = rental.getStatus();
                // An open deal requests closing and a closed one requests reopening; any other
                // code sends nothing.
                switch (UsedAndRentalStatus.fromCode(status)) {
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
    /**
     * The id carries the target state (1 for open, 2 for close), so onRestComplete can apply it
     * without reading the response.
     */
    private void requestStatusChange(boolean open) {
        UsedAndRentalCommand cmd = new UsedAndRentalCommand();
        cmd.setId(post.getPostDTO().getId());
        if(open)
            cmd.setStatus(UsedAndRentalStatus.OPEN.getCode());
        else
            cmd.setStatus(UsedAndRentalStatus.CLOSE.getCode());

        RestRequestBase request = new UpdateUsedAndRentalRequest(activity, cmd, post);
        if(open)
            request.setId(1);
        else
            request.setId(2);
        request.setRestCallback(this);
        handler.call(request.call());
    }
}
