/*
 * Shows the detail page of one ServiceAllianceDTO: a web view of its detail URL, plus a bottom bar
 * with up to three actions (comment, consult, apply). The DTO arrives as JSON in the fragment
 * arguments and is parsed in onCreate. onCreateView then finds the views, attaches one shared
 * click listener and calls loadData, which decides from four flags on the DTO which bar items show
 * and how wide each is. A click sends the user to the comment screen, a phone call, an in-app
 * conversation or the apply screen, and some of these first pass an AUTH access check.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.activity.CommentActivity;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceApplyActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.yellowPage.JumpType;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;

import java.util.ArrayList;

/**
 * Holds the parsed DTO, the bar views and the cached consult dialog as instance state. The click
 * listener and the dialog read serviceAlliance at click time, so they need onCreate to have parsed
 * it and initViews to have set the views first.
 */
public class ServiceAllianceDetailFragment extends BaseFragment {

    private static final String TAG = ServiceAllianceDetailFragment.class.getSimpleName();

    /**
     * Argument keys shared by actionActivity, which writes them, and onCreate, which reads them
     * back; changing one value needs no other edit, but the two sides must keep using these
     * constants.
     */
    public static final String KEY_DATA = "json";
    public static final String KEY_TYPE = "type";

    private FrameLayout webContainer;
    private LinearLayout applyContainer;
    private LinearLayout commentContainer;
    private LinearLayout consultContainer;
    private ImageView commentImage;
    private TextView commentText;
    private ImageView consultImage;
    private TextView consultText;
    private TextView applyText;
    private View firstLine;
    private View secondLine;
    /**
     * Kept after loadData creates it so onStart can reload the page; it stays null when the DTO
     * has no detail URL.
     */
    private WebViewFragment webFragment;

    /**
     * Parsed from the KEY_DATA argument in onCreate; every click path and loadData read it, and
     * loadData skips all setup when parsing gives null.
     */
    private ServiceAllianceDTO serviceAlliance;

    /**
     * Built on the first call to showConsultDialog and reused after that, so its items and
     * listener are set up only once per fragment instance.
     */
    private BottomDialog bottomDialog;
    /**
     * Read from KEY_TYPE with a default of 0 and only passed on to ServiceAllianceApplyActivity
     * when the jump type is TEMPLATE.
     */
    private long typeId;

    /**
     * Puts the DTO JSON and the type id into a Bundle under KEY_DATA and KEY_TYPE and asks
     * FragmentLaunch to host this fragment by class name, so the new instance reads both values in
     * onCreate.
     */
    public static void actionActivity(Context context, String json, final long typeId){
        Bundle args = new Bundle();
        args.putString(KEY_DATA, json);
        args.putLong(KEY_TYPE, typeId);
        FragmentLaunch.launch(context, ServiceAllianceDetailFragment.class.getName(), args);
    }

    /**
     * Needs initViews to have run first, since it dereferences the three view fields; all three
     * views share one listener that dispatches on view id.
     */
    private void bindClickListeners(){
        commentContainer.setOnClickListener(clickListener);
        consultContainer.setOnClickListener(clickListener);
        applyText.setOnClickListener(clickListener);
    }

    /**
     * MildClickListener supplies onMildClick; each branch below is picked by the id of the clicked
     * view, and ids other than the three bound ones do nothing.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if(v.getId() == R.id.comment_container){
                // AccessController.verify returning false stops the click here, so CommentActivity
                // opens only after the AUTH check passes.
                if(!AccessController.verify(getActivity(), new Access[]{Access.AUTH})){
                    return;
                }
					CommentActivity.actionActivity(getContext(), serviceAlliance.getCommentToken());
            }else if(v.getId() == R.id.consult_container){

                // A consult click is routed by two flags: whether a contact mobile string is
                // present and whether a nonzero online-service user id is set.
                boolean flagMobile = !Utils.isNullString(serviceAlliance.getContactMobile());
                // A null uid is treated as 0, which the next line counts as having no online
                // service user.
                long onlineUserId = serviceAlliance.getOnlineServiceUid() == null ? 0 : serviceAlliance.getOnlineServiceUid();
                String contactPhone = serviceAlliance.getOnlineServiceUname();
                boolean flagUser = 0 != onlineUserId;
                // Both channels present shows a two-item chooser; one channel goes straight to it;
                // neither does nothing.
                if(flagMobile && flagUser){
                    showConsultDialog();
                }else if(flagMobile && !flagUser){
                    if(!Utils.isNullString(serviceAlliance.getContactMobile())){
                        DeviceUtils.call(getContext(), serviceAlliance.getContactMobile());
                    }
                }else if(!flagMobile && flagUser){
                    // Only the conversation path is gated by AUTH; the phone-call path above is
                    // not checked.
                    if(!AccessController.verify(getActivity(), new Access[]{Access.AUTH})){
                        return;
                    }
                    ConversationActivity.actionConversation(getActivity(), 5, onlineUserId);
                }else {
                    // no contact method available
                }

            }else if(v.getId() == R.id.tv_apply){
                // A null support type counts as 2, so by default the apply button follows the
                // jump-type routing below instead of showing the refusal dialog.
                Byte type = serviceAlliance.getSupportType() == null? 2:serviceAlliance.getSupportType();
                switch (type){
                    // Support type 1 only tells the user they cannot apply, through a dialog with
                    // an OK button that just dismisses it.
                    case 1:
                        new AlertDialog.Builder(getContext())
                                .setTitle("")
                                .setMessage(R.string.service_alliance_can_not_apply)
                                .setNegativeButton(R.string.service_alliance_ok, null)
                                .create()
                                .show();
                        break;
                    // Types 0 and 2 act the same; any other value falls through the switch and the
                    // click does nothing.
                    case 0:
                    case 2:
                        Long jumpType = serviceAlliance.getJumpType();
                        // A null jump type counts as NONE; NONE does nothing, and any jump type
                        // other than NONE or TEMPLATE has no case and is ignored.
                        final JumpType jumpTypep = jumpType == null ? JumpType.NONE : JumpType.fromCode(jumpType);
                        switch (jumpTypep){
                            case NONE:

                                break;
                            case TEMPLATE:
                                // The whole DTO is written back to JSON so the apply screen gets
                                // the same data this fragment parsed, together with typeId.
                                String json = GsonHelper.toJson(serviceAlliance);
                                ServiceAllianceApplyActivity.actionActivity(getContext(), json, typeId);
                                break;

                        }
                        break;

                }
            }
        }
    };

    /**
     * Shown only when the DTO has both a contact mobile and a nonzero online-service uid; item id
     * 1 dials the number and item id 0 opens a conversation.
     */
    private void showConsultDialog(){
        // The dialog is built once; later calls reuse it, and its listener reads serviceAlliance
        // at click time rather than copying values at build time.
        if(bottomDialog == null){
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, "在线咨询"));
            items.add(new BottomDialogItem(1, "电话咨询"));
            bottomDialog = new BottomDialog(getActivity(), items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    // The switch runs on the id given to each BottomDialogItem above, not on its
                    // position or label.
                    switch (item.id){
                        case 65536:
                            break;
                        case 1:
                            if(!Utils.isNullString(serviceAlliance.getContactMobile())){
                                DeviceUtils.call(getContext(), serviceAlliance.getContactMobile());
                            }
                            break;
                        case 0:
                            // If the AUTH check fails, break leaves the switch without opening the
                            // conversation.
                            if(!AccessController.verify(getActivity(), new Access[]{Access.AUTH})){
                                break;
                            }
                            // The uid is read again at click time and a conversation opens only
                            // when it is nonzero.
                            long onlineUserId = serviceAlliance.getOnlineServiceUid() == null ? 0 : serviceAlliance.getOnlineServiceUid();
                            if(0 != onlineUserId){
                                ConversationActivity.actionConversation(getActivity(), 5, onlineUserId);
                            }
                            break;
                    }
                }
            });
        }
        // Called every time, so a reused dialog is shown again with the same two items.
        bottomDialog.show();
    }

    /**
     * Sets up the web view and the bottom bar from four flags on the DTO: comment, phone consult,
     * online service and apply. Each of the fifteen combinations with at least one flag set has
     * its own branch, and the final else runs only when all four are false.
     */
    private void loadData(){
        if(serviceAlliance != null){
            // The web view is added only when a detail URL is present; otherwise web_container
            // stays empty, but the bar is still set up.
            if(!TextUtils.isEmpty(serviceAlliance.getDetailUrl())){
                webFragment = WebViewFragment.newInstance(serviceAlliance.getDetailUrl(), null, false);
                // replace swaps out any web fragment already in web_container, so a second call of
                // this method on view recreation leaves one child, not two.
                getChildFragmentManager().beginTransaction().replace(R.id.web_container, webFragment).commitAllowingStateLoss();
            }

            // The count defaults to 0 only for the label text; whether the comment item shows
            // depends on the next line.
            int commentCount = serviceAlliance.getCommentCount() == null ? 0 : serviceAlliance.getCommentCount();
            // The comment item shows whenever the count is non-null, including a count of 0.
            boolean hasCommentCard = serviceAlliance.getCommentCount() != null;
            boolean hasConsultCard = !Utils.isNullString(serviceAlliance.getContactMobile());
            // Apply shows if a button title is present or the jump type is non-null and differs
            // from NONE's code; for example a null title with jump type TEMPLATE still shows it.
            boolean hasApplyCard = !Utils.isNullString(serviceAlliance.getButtonTitle()) || (serviceAlliance.getJumpType() != null && serviceAlliance.getJumpType() != JumpType.NONE.getCode());
            // A null uid counts as 0, and 0 means no online service.
            boolean hasOnlineService = 0 != (serviceAlliance.getOnlineServiceUid() == null ? 0 : serviceAlliance.getOnlineServiceUid());
            // The web container fills the parent; each branch sets only bottomMargin, so the bar
            // height is reserved below the page when the bar is visible.
            FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Width 0 with a weight lets LinearLayout share the bar's width by the weights set in
            // each branch.
            LinearLayout.LayoutParams commentLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams consultLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams applyLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

            // Each single-item branch uses one full-width item, hides its icon and gives the text
            // a large style so the label alone fills the bar.
            if(hasCommentCard && !hasConsultCard && !hasOnlineService && !hasApplyCard){
                //只显示评论
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.GONE);
                applyText.setVisibility(View.GONE);
                // The bottom margin equals the bar height so the web page is not drawn under the
                // bar.
                int commentBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = commentBottomMargin;
                webContainer.setLayoutParams(webParams);
                commentImage.setVisibility(View.GONE);
                // The comment label shows the count from above, so a non-null count of 0 shows as
                // 0.
                commentText.setText("评论（" + commentCount + ")");
                commentText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
            }else if(!hasCommentCard && hasConsultCard && !hasOnlineService && !hasApplyCard){
                //只显示咨询电话
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                consultImage.setVisibility(View.GONE);
                consultText.setText("电话咨询");
                consultText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
            }else if(!hasCommentCard && !hasConsultCard && hasOnlineService && !hasApplyCard){
                //只显示在线客服
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                consultImage.setVisibility(View.GONE);
                consultText.setText("在线咨询");
                consultText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
            }else if(!hasCommentCard && hasConsultCard && hasOnlineService && !hasApplyCard){
                //电话与在线咨询，只显示客服
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                consultImage.setVisibility(View.GONE);
                // When phone and online service both exist, one consult item is shown and its
                // click opens the chooser dialog through the listener.
                consultText.setText("客服");
                consultText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
            }else if(!hasCommentCard && !hasConsultCard && !hasOnlineService && hasApplyCard){
                //仅仅显示apply
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.GONE);
                applyText.setVisibility(View.VISIBLE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                // With apply alone, the button gets a white background and theme-colored text
                // instead of the look it has beside other items.
                applyText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_white));
                applyText.setText(serviceAlliance.getButtonTitle());
                applyText.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
            }else if(hasCommentCard && hasConsultCard && !hasOnlineService && !hasApplyCard){
                //显示电话咨询+评论
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                commentImage.setVisibility(View.GONE);
                commentText.setText("评论（" + commentCount + ")");
                commentText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
                consultImage.setVisibility(View.GONE);
                consultText.setText("电话咨询");
                consultText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);

                // Equal weights of 1 split the bar in half between comment and consult.
                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);
                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);
                webContainer.setLayoutParams(webParams);

            } else if(hasCommentCard && !hasConsultCard && hasOnlineService && !hasApplyCard){
                //显示在线客服+评论
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                consultImage.setVisibility(View.GONE);
                commentImage.setVisibility(View.GONE);
                commentText.setText("评论(" + commentCount + ")");
                commentText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
                consultText.setText("在线咨询");
                consultText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);


                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);
                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);
                webContainer.setLayoutParams(webParams);
            }else if(hasCommentCard && hasConsultCard && hasOnlineService && !hasApplyCard){
                //显示客服+评论
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.GONE);
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                consultImage.setVisibility(View.GONE);
                commentImage.setVisibility(View.GONE);
                commentText.setText("评论(" + commentCount + ")");
                commentText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);
                consultText.setText("客服");
                consultText.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Theme_Large);


                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);
                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);
                webContainer.setLayoutParams(webParams);
            }else if(hasCommentCard && !hasConsultCard && !hasOnlineService && hasApplyCard){
                //评论与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.GONE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                commentText.setText("评论(" + commentCount + ")");
                applyText.setText(serviceAlliance.getButtonTitle());
                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);
                // Weights 1 and 4 give the comment item one fifth and the apply button four fifths
                // of the width, for example 72 and 288 pixels of a 360-pixel bar.
                applyLayoutParams.weight =4;
                applyText.setLayoutParams(applyLayoutParams);
                webContainer.setLayoutParams(webParams);
            }else if(!hasCommentCard && hasConsultCard && !hasOnlineService && hasApplyCard){
                //电话咨询与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                consultText.setText("电话咨询");
                // In branches that pair consult with apply, the icon stays visible and gets an
                // image matching the chosen consult label.
                consultImage.setImageResource(R.drawable.seivice_union_consult);
                applyText.setText(serviceAlliance.getButtonTitle());

                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);

                applyLayoutParams.weight = 4;
                applyText.setLayoutParams(applyLayoutParams);

            }else if(!hasCommentCard && !hasConsultCard && hasOnlineService && hasApplyCard){
                //在线咨询与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                consultText.setText("在线咨询");
                consultImage.setImageResource(R.drawable.seivice_union_onlineconsultant);
                applyText.setText(serviceAlliance.getButtonTitle());

                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);

                applyLayoutParams.weight = 4;
                applyText.setLayoutParams(applyLayoutParams);

            }else if(!hasCommentCard && hasConsultCard && hasOnlineService && hasApplyCard){
                //客服与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.GONE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                consultText.setText("客服");
                consultImage.setImageResource(R.drawable.seivice_union_customerservice);
                applyText.setText(serviceAlliance.getButtonTitle());

                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);

                applyLayoutParams.weight = 4;
                applyText.setLayoutParams(applyLayoutParams);

            }else if(hasCommentCard && hasConsultCard && !hasOnlineService && hasApplyCard){
                //电话咨询、评论与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                commentText.setText("评论(" + commentCount + ")");
                consultText.setText("电话咨询");
                consultImage.setImageResource(R.drawable.seivice_union_consult);
                applyText.setText(serviceAlliance.getButtonTitle());

                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);

                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);

                // With three items the weights are 1, 1 and 3, so apply takes three fifths, for
                // example 216 of 360 pixels, and each side item 72.
                applyLayoutParams.weight = 3;
                applyText.setLayoutParams(applyLayoutParams);

            }else if(hasCommentCard && !hasConsultCard && hasOnlineService && hasApplyCard){
                //在线客服、评论与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                commentText.setText("评论(" + commentCount + ")");
                consultText.setText("在线咨询");
                consultImage.setImageResource(R.drawable.seivice_union_onlineconsultant);
                applyText.setText(serviceAlliance.getButtonTitle());

                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);

                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);

                applyLayoutParams.weight = 3;
                applyText.setLayoutParams(applyLayoutParams);

            }else if(hasCommentCard && hasConsultCard && hasOnlineService && hasApplyCard){
                //客服、评论与申请
                applyContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
                consultContainer.setVisibility(View.VISIBLE);
                applyText.setVisibility(View.VISIBLE);
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.GONE);
                int consultBottomMargin = getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
                commentText.setText("评论(" + commentCount + ")");
                consultText.setText("客服");
                consultImage.setImageResource(R.drawable.seivice_union_customerservice);
                applyText.setText(serviceAlliance.getButtonTitle());

                commentLayoutParams.weight = 1;
                commentContainer.setLayoutParams(commentLayoutParams);

                consultLayoutParams.weight =1;
                consultContainer.setLayoutParams(consultLayoutParams);

                applyLayoutParams.weight = 3;
                applyText.setLayoutParams(applyLayoutParams);

            }else{
                // With no item to show the bar is hidden and the margin set to 0, so the web page
                // fills the whole screen.
                applyContainer.setVisibility(View.GONE);
                int consultBottomMargin = 0;
                webParams.bottomMargin = consultBottomMargin;
                webContainer.setLayoutParams(webParams);
            }
        }
    }

    /**
     * Sets the given Bundle as arguments; it must hold KEY_DATA, which onCreate reads without a
     * check for a missing bundle.
     */
    public static Fragment newInstance( Bundle args){
        Fragment fragment = new ServiceAllianceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The DTO is parsed once per fragment creation; the views and listeners created later all
        // read this one object.
        serviceAlliance = GsonHelper.fromJson(bundle.getString(KEY_DATA), ServiceAllianceDTO.class);
        // A missing KEY_TYPE gives 0, which is then passed unchanged to the apply screen.
        typeId = bundle.getLong(KEY_TYPE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initViews sets the fields that bindClickListeners and loadData
        // dereference, so swapping these calls would fail on null views.
        View view = inflater.inflate(R.layout.fragment_organization, container, false);
        initViews(view);
        bindClickListeners();
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, an existing web page is reloaded; before loadData creates
        // the web fragment nothing is reloaded.
        if(webFragment != null)
            webFragment.reloadCurrentPage();
    }

    private void initViews(View view){
        // Hides the host's action bar before the views are looked up, so the page shows without
        // the usual title bar.
        getSupportActionBar().hide();
        webContainer = (FrameLayout) view.findViewById(R.id.web_container);
        applyContainer = (LinearLayout) view.findViewById(R.id.apply_container);
        commentContainer = (LinearLayout) view.findViewById(R.id.comment_container);
        consultContainer = (LinearLayout) view.findViewById(R.id.consult_container);
        commentImage = (ImageView) view.findViewById(R.id.img_comment);
        commentText = (TextView) view.findViewById(R.id.tv_comment);
        consultImage = (ImageView) view.findViewById(R.id.img_consult);
        consultText = (TextView) view.findViewById(R.id.tv_consult);
        applyText = (TextView) view.findViewById(R.id.tv_apply);
        firstLine = view.findViewById(R.id.first_line);
        secondLine = view.findViewById(R.id.second_line);
    }
}
