/*
 * Drives a full-screen panel form that creates a reminder, edits a loaded one, or creates one with
 * an invited colleague already shared in. The static builders pack the launch values into a
 * Bundle, and onCreate reads them back through parseArguments before initViews binds the views,
 * presets the times and, in edit mode, loads the detail from the server. Pickers and setting
 * screens send their choices back through onActivityResult or EventBus subscribers, and each
 * choice lands in a form field and then in a refresh method that redraws its row. Each refresh
 * method also folds into isModified whether the value differs from the loaded remind, and the done
 * button's state is derived from that flag and the description text. Every network call reports to
 * this fragment's RestCallback methods, which branch on the numeric request id to decide what
 * follows.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.RemindTrusteesCache;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.vendor.modual.remind.Colleague;
import com.taltevo.android.vendor.modual.remind.RemindUtils;
import com.taltevo.android.vendor.modual.remind.activity.RemindTableActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindWorkmateGroupActivity;
import com.taltevo.android.vendor.modual.remind.adapter.RemindSelectedTrusteeAdapter;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindCategoryEvent;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindNoticeEvent;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindRepeatEvent;
import com.taltevo.android.vendor.modual.remind.request.CreateRemindRequest;
import com.taltevo.android.vendor.modual.remind.request.GetCountOfRemindTimeReflectRequest;
import com.taltevo.android.vendor.modual.remind.request.GetRemindDetailRequest;
import com.taltevo.android.vendor.modual.remind.request.ListRemindTrusteesListRequest;
import com.taltevo.android.vendor.modual.remind.request.UpdateRemindRequest;
import com.taltevo.android.vendor.modual.remind.view.SelectTrusteePopupView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.remind.GetCountOfRemindTimeReflectRestResponse;
import com.taltevo.rest.remind.GetRemindCommand;
import com.taltevo.rest.remind.GetRemindDetailRestResponse;
import com.taltevo.rest.remind.RemindColleagueGroupDTO;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.RemindSettingDTO;
import com.taltevo.rest.remind.ShareMemberDTO;
import com.taltevo.rest.remind.command.CreateRemindCommand;
import com.taltevo.rest.remind.command.GetCountOfRemindTimeReflectCommand;
import com.taltevo.rest.remind.command.ListRemindTrusteesListCommand;
import com.taltevo.rest.remind.command.UpdateRemindCommand;
import com.taltevo.rest.remind.constants.FixRemindType;
import com.taltevo.rest.remind.constants.RemindDataType;
import com.taltevo.rest.remind.dto.RemindRepeatTypeDTO;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.taltevo.rest.remind.response.RemindTimeReflectDTO;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * REST requests all use this fragment as their callback and are told apart only by their id: 1
 * create, 2 contact lookup before opening the share picker, 3 contact lookup for the invited user,
 * 4 detail load, 5 update and 6 the conflict count. The permission listener side handles the
 * location permission, which uses request code 1.
 */
public class CreateRemindFragment extends BasePanelFullFragment implements RestCallback, PermissionUtils.PermissionListener {

    private EditText descriptionEdit;
    private UiProgress progress;
    private SubmitMaterialButton doneButton;
    private PanelTitleView titleView;
    private View runningHolder;
    private TextView startDateText;
    private TextView startTimeText;
    private TextView endDateText;
    private TextView endTimeText;
    private TextView sameDateText;
    private EditText addressEdit;
    private ImageView addressIcon;
    private TextView sharingMemberText;
    private TextView reflectText;
    private TextView noticeText;
    private TextView categoryText;
    private ViewGroup repeatLayout;
    private TextView repeatText;
    private EditText remarkEdit;
    /**
     * Start of the reminder in epoch milliseconds. On submit it is split into a date part and a
     * time-of-day part through RemindUtils, and fillFromRemind rebuilds it by adding the two parts
     * back together.
     */
    private long startTime;
    /**
     * Holds coordinates only when a location was picked or the loaded remind had non-zero latitude
     * and longitude. Typing in the address field sets it back to null, so a typed name is sent
     * without coordinates.
     */
    private Address address;
    /**
     * Free-text address shown in the address field whenever no picked address with coordinates is
     * present.
     */
    private String addressName;
    private long endTime;
    /**
     * Notice setting id; null and 0 are both treated as no notice by refreshNotice, which then
     * blanks the display name too.
     */
    private Integer remindTypeId;
    private String remindDisplayName;
    private Long categoryId;
    private String categoryName;
    /**
     * Detail loaded in edit mode, null in create mode. Every isModified comparison uses it as the
     * baseline, and each refresh method sets isModified to false while it is null.
     */
    private RemindDTO remind;

    /**
     * True once some field differs from the loaded remind. In edit mode it decides whether the
     * done button can be used and whether closing asks for confirmation first.
     */
    private boolean isModified;
    /**
     * Day the new reminder starts on; initDefaultTime replaces null or 0 with the current time.
     */
    private Long createDate;
    /**
     * Starts from the workbench organization and is replaced by the organizationId argument when
     * one was passed.
     */
    private Long orgId = WorkbenchHelper.getOrgId();
    /**
     * User the reminder is written for. It starts as the logged-in uid and changes when another
     * trustee is chosen or when a contact lookup answers request id 2.
     */
    private Long targetId;
    private Long targetDetailId;
    private Long remindId;
    private String remindIdentifier;
    /**
     * Colleagues the reminder is shared with. Its content drives the sharing row, the conflict
     * count request and the member list sent on create and update.
     */
    private List<ShareMemberDTO> shareMembers = new ArrayList<>();
    /**
     * Set in parseArguments when a non-zero remind id or a non-empty identifier was passed.
     */
    private boolean isEditMode;
    /**
     * Selected repeat type id, where null and 0 both mean no repeat; submitUpdate reads it as
     * this.repeatType because its parameter shadows it.
     */
    private Byte repeatType;
    private String repeatTypeName;

    /**
     * Set when a non-zero inviteUserId argument arrived; the invited user is then placed into
     * shareMembers before the view exists.
     */
    private boolean isFromInvite;
    private Long inviteUserId;
    private Long inviteUserDetailId;
    private String inviteUserName;

    /**
     * Latest conflict count request. onRestComplete drops any id 6 response from a request that is
     * not this one, so a slow older answer cannot overwrite a newer count, and a null here makes
     * all pending answers stale.
     */
    private GetCountOfRemindTimeReflectRequest reflectCountRequest;

    /**
     * Typing in the address field detaches the form from any picked location: coordinates are
     * dropped and the typed text becomes the name. refreshAddress removes this watcher around its
     * own setText calls so its own writes do not come back here.
     */
    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (address != null) {
                address = null;
            }
            addressName = s.toString();
            refreshAddress();
        }
    };

    /**
     * Builds a launch for a new reminder. Only non-null values go into the Bundle; parseArguments
     * then falls back to its own defaults, or to 0 for keys read without one.
     */
    public static Builder create(Long orgId, Long targetId, Long targetDetailId, Long createDate) {
        Bundle bundle = new Bundle();
        if (orgId != null) {
            bundle.putLong("organizationId", orgId);
        }
        if (targetId != null) {
            bundle.putLong("targetUserId", targetId);
        }
        if (targetDetailId != null) {
            bundle.putLong("targetUserDetailId", targetDetailId);
        }
        if (createDate != null) {
            bundle.putLong("createDate", createDate);
        }
        return new Builder().setPanelArguments(bundle).setPanelClassName(CreateRemindFragment.class.getName());
    }

    /**
     * Builds a launch that opens in edit mode, which needs a non-zero remindId or a non-empty
     * remindIdentifier. No createDate is passed because the times come from the loaded detail.
     */
    public static Builder edit(Long orgId, Long remindId, String remindIdentifier, Long targetId, Long targetDetailId) {
        Bundle bundle = new Bundle();
        if (orgId != null) {
            bundle.putLong("organizationId", orgId);
        }
        if (remindId != null) {
            bundle.putLong("remindId", remindId);
        }
        if (remindIdentifier != null) {
            bundle.putString("remindIdentifier", remindIdentifier);
        }
        if (targetId != null) {
            bundle.putLong("targetUserId", targetId);
        }
        if (targetDetailId != null) {
            bundle.putLong("targetUserDetailId", targetDetailId);
        }
        return new Builder().setPanelArguments(bundle).setPanelClassName(CreateRemindFragment.class.getName());
    }

    /**
     * Trustees read from the cache in parseArguments, with an entry for the current user inserted
     * at index 0 whenever the cached list is not empty.
     */
    private List<RemindTrusteesDTO> trustees;
    /**
     * Trustee shown in the title and the dropdown; it is matched against targetId in
     * parseArguments and replaced when an item is picked in the popup.
     */
    private RemindTrusteesDTO selectedTrustee;
    private SelectTrusteePopupView trusteePopup;

    //  只用于修改标题 根据是否是代办和编辑模式
    private String getTitle() {
        // Besides choosing the string, a null selection is set to the first trustee here, the
        // entry for the current user. For example, with two cached trustees and none selected in
        // create mode, the title names the current user's entry.
        String title;
        if (isEditMode) {
            if (CollectionUtils.isNotEmpty(trustees)) {
                if (selectedTrustee == null) {
                    selectedTrustee = trustees.get(0);
                }
                title = getString(R.string.edit_trustee_remind_title, selectedTrustee.getTargetContactName());
            } else {
                title = getString(R.string.edit_remind_title);
            }
        } else {
            if (CollectionUtils.isNotEmpty(trustees)) {
                if (selectedTrustee == null) {
                    selectedTrustee = trustees.get(0);
                }
                title = getString(R.string.create_trustee_remind_title, selectedTrustee.getTargetContactName());
            } else {
                title = getString(R.string.create_remind_title);
            }
        }
        return title;
    }

    /**
     * Builds a launch that pre-shares the reminder with one colleague. inviteUserName is stored
     * even when null; a missing name or detail id is looked up later in initViews.
     */
    public static Builder invite(Long orgId, Long inviteUserId, Long inviteUserDetailId, String inviteUserName, Long createDate) {
        Bundle bundle = new Bundle();
        if (orgId != null) {
            bundle.putLong("organizationId", orgId);
        }
        if (inviteUserId != null) {
            bundle.putLong("inviteUserId", inviteUserId);
        }
        if (inviteUserDetailId != null) {
            bundle.putLong("inviteUserDetailId", inviteUserDetailId);
        }
        if (createDate != null) {
            bundle.putLong("createDate", createDate);
        }
        bundle.putString("inviteUserName", inviteUserName);
        return new Builder().setPanelArguments(bundle).setPanelClassName(CreateRemindFragment.class.getName());
    }

    /**
     * In create mode, or in edit mode with nothing changed, the panel closes at once. Only an edit
     * with unsaved changes asks first, and choosing the confirm item discards them.
     */
    @Override
    public void closeDialog() {
        if (isEditMode && isModified) {
            new ActionPanelDialog.Builder(getActivity())
                    .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.remind_give_up_modify), ActionPanelDialog.Item.OperationStyle.NORMAL))
                    .setTitle(getString(R.string.remind_confirm_give_up_modify))
                    .setItemClickListener(new OnActionPanelItemClickListener() {
                        @Override
                        protected void onItemSelected(ActionPanelDialog.Item item) {
                            // dismissPanel goes straight to the base class so this check does not
                            // run a second time.
                            dismissPanel();
                        }
                    })
                    .show();
        } else {
            dismissPanel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contacts picker started by openSharingSelect; code 2 further down
        // is the colleague group screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The picker leaves its result in this static list rather than in the returned Intent.
            List<OAContactsSelected> selectedList = ListUtils.selectedStaticList;
            if (shareMembers == null) {
                shareMembers = new ArrayList<>();
            }
            // The picker's result replaces the whole selection, so the preset members it was
            // opened with are dropped unless they are picked again.
            shareMembers.clear();
            for (OAContactsSelected selected : selectedList) {
                //过滤没有成员详情的数据
                if (selected.getDetailDTO() == null) {
                    continue;
                }
                ShareMemberDTO shareMemberDTO = new ShareMemberDTO();
                shareMemberDTO.setUserId(selected.getDetailDTO().getTargetId());
                shareMemberDTO.setContactAvatar(selected.getDetailDTO().getAvatar());
                shareMemberDTO.setSourceId(selected.getDetailDTO().getDetailId());
                shareMemberDTO.setSourceName(selected.getDetailDTO().getContactName());
                shareMembers.add(shareMemberDTO);
            }
            // refreshSharing also sets isModified, and the conflict count must be fetched again
            // for the new member ids.
            refreshSharing();
            refreshReflectCount();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data == null) {
                return;
            }
            // The group arrives as JSON. If the extra is missing or fails to parse to a group, the
            // current sharing list is left as it was.
            String json = data.getStringExtra("colleagueGroup");
            RemindColleagueGroupDTO group = GsonHelper.fromJson(json, RemindColleagueGroupDTO.class);
            if (group == null) {
                return;
            }
            if (shareMembers == null) {
                shareMembers = new ArrayList<>();
            }
            // As with the picker, the chosen group replaces the current sharing list rather than
            // adding to it.
            shareMembers.clear();
            if (group.getShareToMembers() != null) {
                shareMembers.addAll(group.getShareToMembers());
            }
            refreshSharing();
            refreshReflectCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(Address address) {
        // Events reaching a fragment with no context are ignored, because refreshAddress needs one
        // to load colors and drawables.
        if (address == null || getContext() == null) {
            return;
        }
        this.address = address;
        addressName = address.getName();
        refreshAddress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before parseArguments lets the subscribers receive events from the start;
        // the isRegistered check avoids a second registration on the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments are parsed before any view exists, so initViews can rely on isEditMode,
        // isFromInvite and the trustee list.
        parseArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A close posted after a save must not run once the view is gone, so the pending runnable
        // is removed here.
        descriptionEdit.removeCallbacks(closeRunnable);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Code 1 is the location request sent from the address icon; a denial shows the app's
        // permission dialog.
        if (requestCode == 1) {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), 1);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 1) {
            // Once location access is granted, the locate screen opens as if the icon had been
            // tapped again.
            openLocateAddress();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils reports the result to onPermissionGranted or onPermissionDenied; when it
        // returns true, the base class is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Create succeeded: clearing isModified before the delayed close lets closeDialog dismiss
        // without asking, and the 1.5 second delay leaves the tip visible.
        if (request.getId() == 1) {
            showTopTip(getString(R.string.toast_create_success));
            isModified = false;
            descriptionEdit.postDelayed(closeRunnable, 1500);
        } else if (request.getId() == 2) {
            // Request id 2: with the user's detail id known, the share picker can open with the
            // target preset.
            ArchivesContactDTO archivesContactDTO = ((FindArchivesContactRestResponse) response).getResponse();
            if (archivesContactDTO != null) {
                targetId = archivesContactDTO.getTargetId();
                targetDetailId = archivesContactDTO.getDetailId();
                // targetDetailId is now set, so a later tap on the sharing row opens the picker at
                // once instead of looking the contact up again.
                openSharingSelect();
            }
        } else if (request.getId() == 3) {
            // Request id 3: completes the invited colleague, whose entry in shareMembers may have
            // been created with a 0 detail id or a null name.
            ArchivesContactDTO archivesContactDTO = ((FindArchivesContactRestResponse) response).getResponse();
            if (archivesContactDTO != null) {
                if (shareMembers != null) {
                    for (ShareMemberDTO member : shareMembers) {
                        // Only the entry whose user id equals the invited user's id is updated;
                        // all other members keep their values.
                        if (member != null && inviteUserId != null && inviteUserId.equals(member.getUserId())) {
                            member.setSourceId(archivesContactDTO.getDetailId());
                            member.setSourceName(archivesContactDTO.getContactName());
                        }
                    }
                    refreshSharing();
                }
                // The invite fields are then overwritten with the looked-up values.
                inviteUserId = archivesContactDTO.getTargetId();
                inviteUserDetailId = archivesContactDTO.getDetailId();
                inviteUserName = archivesContactDTO.getContactName();
            }
        } else if (request.getId() == 4) {
            // Request id 4: an empty detail switches the progress view to its empty state, whose
            // retry reloads through loadRemindDetail.
            remind = ((GetRemindDetailRestResponse) response).getResponse();
            if (remind != null) {
                progress.loadingSuccess();
                fillFromRemind();
            } else {
                progress.loadingSuccessButEmpty();
            }
        } else if (request.getId() == 5) {
            // Update succeeded: same flow as create, with a save message.
            isModified = false;
            showTopTip(getString(R.string.toast_save_success));
            descriptionEdit.postDelayed(closeRunnable, 1500);
        } else if (request.getId() == 6) {
            // Only the newest conflict request may update the label, and a null result is shown as
            // zero, which hides it.
            if (request == reflectCountRequest) {
                RemindTimeReflectDTO result = ((GetCountOfRemindTimeReflectRestResponse) response).getResponse();
                if (result != null) {
                    showReflectCount(result.getCount());
                } else {
                    showReflectCount(0);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // A failed create or update sets the done button back to state 1 and hides the overlay, so
        // the user can submit again.
        if (request.getId() == 1) {
            doneButton.updateState(1);
            runningHolder.setVisibility(View.GONE);
        } else if (request.getId() == 4) {
            // A failed detail load shows the error with the server message, and its retry calls
            // loadRemindDetail.
            progress.error(-1, message, null);
            return true;
        } else if (request.getId() == 5) {
            doneButton.updateState(1);
            runningHolder.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == 1) {
            // For create and update the button goes to state 2 and the overlay is shown while the
            // request runs; QUIT restores state 1, and DONE leaves things to onRestComplete.
            switch (state) {
                case RUNNING:
                    doneButton.updateState(2);
                    runningHolder.setVisibility(View.VISIBLE);
                    break;
                case QUIT:
                    doneButton.updateState(1);
                    runningHolder.setVisibility(View.GONE);
                    break;
                case DONE:
                    break;
            }
        } else if (request.getId() == 2) {
            switch (state) {
                case RUNNING:
                    // The contact lookup blocks the panel with the default progress until it
                    // stops.
                    showDefaultProgress();
                    break;
                case QUIT:
                case DONE:
                    hideProgress();

                    hideProgress();
                    break;
            }
        } else if (request.getId() == 4) {
            switch (state) {
                case QUIT:
                    // If the detail load quits, the app's network helper decides between the
                    // no-network and blocked states; both retry through loadRemindDetail.
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        progress.networkNo();
                    } else {
                        progress.networkblocked();
                    }
                    break;
            }
        } else if (request.getId() == 5) {
            switch (state) {
                case RUNNING:
                    doneButton.updateState(2);
                    runningHolder.setVisibility(View.VISIBLE);
                    break;
                case QUIT:
                    doneButton.updateState(1);
                    runningHolder.setVisibility(View.GONE);
                    break;
                case DONE:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectRemindCategoryEvent(SelectRemindCategoryEvent event) {
        if (getContext() == null) {
            return;
        }
        // The event carries a RemindTagsDTO as JSON. A null event or empty string clears the
        // category; otherwise its id and name are taken.
        if (event != null && !Utils.isNullString(event.getRemindCategory())) {
            String selectedRemindCategory = event.getRemindCategory();
            RemindTagsDTO remindSetting = GsonHelper.newGson().fromJson(selectedRemindCategory, RemindTagsDTO.class);
            categoryId = remindSetting.getId();
            categoryName = remindSetting.getName();
            refreshCategory();
        } else {
            categoryId = null;
            categoryName = null;
            refreshCategory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectRemindNoticeEvent(SelectRemindNoticeEvent event) {
        if (getContext() == null) {
            return;
        }
        // Same pattern for the notice: a RemindSettingDTO in JSON gives the display name and type
        // id, and an empty event clears both.
        if (event != null && !Utils.isNullString(event.getRemindNotice())) {
            String selectedRemindNotice = event.getRemindNotice();
            RemindSettingDTO remindSetting = GsonHelper.newGson().fromJson(selectedRemindNotice, RemindSettingDTO.class);
            remindDisplayName = remindSetting.getRemindDisplayName();
            remindTypeId = remindSetting.getRemindTypeId();
            refreshNotice();
        } else {
            remindDisplayName = null;
            remindTypeId = null;
            refreshNotice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectRemindRepeatEvent(SelectRemindRepeatEvent event) {
        if (getContext() == null) {
            return;
        }
        // Same pattern for repeat: a RemindRepeatTypeDTO in JSON gives the name and id, and an
        // empty event clears both.
        if (event != null && !Utils.isNullString(event.getRemindRepeat())) {
            String selectedRemindCategory = event.getRemindRepeat();
            RemindRepeatTypeDTO remindSetting = GsonHelper.newGson().fromJson(selectedRemindCategory, RemindRepeatTypeDTO.class);
            repeatTypeName = remindSetting.getName();
            repeatType = remindSetting.getId();
            refreshRepeat();
        } else {
            repeatTypeName = null;
            repeatType = null;
            refreshRepeat();
        }
    }

    /**
     * Each refresh method marks isModified when its own field differs from the loaded remind, and
     * keeps a change that an earlier field marked. Without a loaded remind it is always false.
     */
    private void refreshCategory() {
        // Id 0 means no category just as null does, so the name is cleared too and no stale label
        // is left behind.
        if (categoryId == null || categoryId == 0) {
            categoryName = null;
            categoryText.setText(null);
        } else {
            categoryText.setText(categoryName);
        }
        if (remind != null) {
            // Both sides map null to 0 before comparing. For example, a remind loaded with no
            // category and a current categoryId of 0 compare equal, so nothing counts as changed.
            Long originCategoryId = remind.getRemindCategoryId() == null ? 0 : remind.getRemindCategoryId();
            Long currentCategoryId = categoryId == null ? 0 : categoryId;
            // The or-assignment keeps a change that another field already marked; a category that
            // matches again does not clear it.
            isModified |= !originCategoryId.equals(currentCategoryId);
        } else {
            isModified = false;
        }
        refreshDoneButton();
    }

    private void refreshNotice() {
        // A type id of 0 means no notice, so the stored display name is dropped as well.
        if (remindTypeId == null || remindTypeId == 0) {
            remindDisplayName = null;
            noticeText.setText(null);
        } else {
            noticeText.setText(remindDisplayName);
        }
        if (remind != null) {
            // Null becomes 0 on both sides so that no notice on the server and none chosen here
            // compare equal.
            Integer originRemindTypeId = remind.getRemindTypeId() == null ? 0 : remind.getRemindTypeId();
            Integer currentRemindTypeId = remindTypeId == null ? 0 : remindTypeId;
            isModified |= !originRemindTypeId.equals(currentRemindTypeId);
        } else {
            isModified = false;
        }
        refreshDoneButton();
    }

    private void refreshRepeat() {
        // A repeat type of 0 means no repeat and blanks the row, like null.
        if (repeatType == null || repeatType == 0) {
            repeatTypeName = null;
            repeatText.setText(null);
        } else {
            repeatText.setText(repeatTypeName);
        }
        if (remind != null) {
            // Null is read as 0 on both sides, so a non-repeating remind with no repeat chosen is
            // not counted as a change.
            Byte originRepeatType = remind.getRepeatType() == null ? 0 : remind.getRepeatType();
            Byte currentRepeatType = repeatType == null ? 0 : repeatType;
            isModified |= !originRepeatType.equals(currentRepeatType);
        } else {
            isModified = false;
        }
        refreshDoneButton();
    }

    private void refreshSharing() {
        // Unlike the other refresh methods this always marks the form as modified, so
        // fillFromRemind and initViews reset isModified after calling it.
        isModified = true;
        // One member shows that member's name; more than one shows the first name together with
        // the total. For example, three members show the first name and 3.
        if (CollectionUtils.isEmpty(shareMembers)) {
            sharingMemberText.setText(null);
        } else if (shareMembers.size() == 1) {
            sharingMemberText.setText(shareMembers.get(0).getSourceName());
        } else if (shareMembers.size() > 1) {
            sharingMemberText.setText(getString(R.string.create_remind_sharing_count, shareMembers.get(0).getSourceName(), shareMembers.size()));
        }
        refreshDoneButton();
    }

    private void refreshTime() {
        // When start and end fall on the same day, both date labels turn invisible and one shared
        // date label is shown, while the hour and minute labels are always filled.
        boolean isSameDay = DateUtils.isSameDay(new Date(startTime), new Date(endTime));
        if (isSameDay) {
            startDateText.setVisibility(View.INVISIBLE);
            endDateText.setVisibility(View.INVISIBLE);
            sameDateText.setVisibility(View.VISIBLE);
            sameDateText.setText(RemindUtils.getCreateRemindTime(startTime));
        } else {
            startDateText.setVisibility(View.VISIBLE);
            startDateText.setText(RemindUtils.getCreateRemindTime(startTime));
            endDateText.setVisibility(View.VISIBLE);
            endDateText.setText(RemindUtils.getCreateRemindTime(endTime));
            sameDateText.setVisibility(View.INVISIBLE);
        }
        startTimeText.setText(DateUtils.getHourAndMinTime(startTime));
        endTimeText.setText(DateUtils.getHourAndMinTime(endTime));

        if (remind != null) {
            // The loaded start is plan date plus plan time, for example midnight plus nine hours
            // gives 09:00 that day. Both ends are compared to the minute, so seconds and
            // milliseconds never count as a change.
            Long originStartDate = remind.getPlanDate() == null ? 0 : remind.getPlanDate();
            Long originStartTime = remind.getPlanTime() == null ? 0 : remind.getPlanTime();
            long originStartTimeLong = originStartDate + originStartTime;
            long originEndTimeLong = remind.getPlanEndDate() == null ? 0 : remind.getPlanEndDate();
            isModified |= !(DateUtils.isSameMinute(new Date(startTime), new Date(originStartTimeLong))
                    && DateUtils.isSameMinute(new Date(endTime), new Date(originEndTimeLong)));
        } else {
            isModified = false;
        }
        refreshDoneButton();
    }
    private void fillFromRemind() {
        if (remind == null) {
            return;
        }
        // Setting the description fires its watcher, which in edit mode compares the text with
        // this same remind, so no change is recorded.
        descriptionEdit.setText(remind.getPlanDescription());
        Long startDateLong = remind.getPlanDate() == null ? 0 : remind.getPlanDate();
        Long startTimeLong = remind.getPlanTime() == null ? 0 : remind.getPlanTime();
        // Rebuilds the start from the date and time-of-day parts, with null parts read as 0.
        startTime = (startDateLong + startTimeLong);
        endTime = (remind.getPlanEndDate() == null ? 0 : remind.getPlanEndDate());
        // A picked-style address is built only when both coordinates are present and non-zero;
        // otherwise just the name is kept and shown as typed text.
        if (remind.getLatitude() != null && remind.getLatitude() != 0 && remind.getLongitude() != null && remind.getLongitude() != 0) {
            address = new Address();
            address.setName(remind.getAddressName());
            address.setLatitude(remind.getLatitude());
            address.setLongitude(remind.getLongitude());
        }
        addressName = remind.getAddressName();
        // The server list is taken as is and may be null; the code that reads shareMembers checks
        // for null or empty first.
        shareMembers = remind.getShareToMembers();
        remindTypeId = remind.getRemindTypeId();
        remindDisplayName = remind.getRemindDisplayName();
        categoryId = remind.getRemindCategoryId();
        categoryName = remind.getDisplayCategoryName();
        remarkEdit.setText(remind.getRemark());
        repeatType = remind.getRepeatType();
        repeatTypeName = remind.getRepeateTypeName();
        // A REPEATED_TO_NORMAL_REMIND hides the repeat row; every other data type shows it.
        if (RemindDataType.REPEATED_TO_NORMAL_REMIND == RemindDataType.fromCode(remind.getRemindDataType())) {
            repeatLayout.setVisibility(View.GONE);
        } else {
            repeatLayout.setVisibility(View.VISIBLE);
        }
        // Each refresh redraws one row and folds its comparison into isModified.
        refreshTime();
        refreshAddress();
        refreshSharing();
        refreshNotice();
        refreshRepeat();
        refreshCategory();
        // State 0 right after loading, since nothing has been changed yet.
        doneButton.updateState(0);
        // Needed because refreshSharing marked the form as modified while the loaded values were
        // applied.
        isModified = false;
        // The member ids and times just loaded need a fresh conflict count.
        refreshReflectCount();
    }

    private void openLocateAddress() {
        // A picked address presets the locate screen with its name, address and coordinates;
        // without one the screen opens with no preset.
        if (address != null) {
            LocateAddressActivity.actionActivity(getActivity(), LocateAddressActivity.buildBundle(address.getAddress(),
                    address.getName(), address.getLatitude(), address.getLongitude()), false);
        } else {
            LocateAddressActivity.actionActivity(getActivity(), LocateAddressActivity.buildBundle(null, null), false);
        }
    }

    private void openSharingSelect() {
        // The target user goes first with select status 2, then every current share member with
        // status 1.
        List<OAContactsSelected> presetSelectedList = new ArrayList<>();
        OrganizationMemberDetailDTO myDTO = new OrganizationMemberDetailDTO();
        myDTO.setTargetId(targetId);
        myDTO.setDetailId(targetDetailId);
        myDTO.setTopOrganizationId(orgId);
        OAContactsSelected myselected = new OAContactsSelected(myDTO);
        myselected.setCreateTimes(System.currentTimeMillis());
        myselected.setSelectStatus(2);
        presetSelectedList.add(myselected);
        if (shareMembers != null) {
            // Each member gets a createTimes one millisecond later than the one before, which
            // keeps the members in their list order.
            for (int i = 0, j = shareMembers.size(); i < j; i++) {
                ShareMemberDTO shareMemberDTO = shareMembers.get(i);
                OrganizationMemberDetailDTO dto = new OrganizationMemberDetailDTO();
                dto.setTargetId(shareMemberDTO.getUserId());
                dto.setDetailId(shareMemberDTO.getSourceId());
                dto.setContactName(shareMemberDTO.getSourceName());
                dto.setTopOrganizationId(orgId);
                OAContactsSelected selected = new OAContactsSelected(dto);
                selected.setCreateTimes(System.currentTimeMillis() + i);
                selected.setSelectStatus(1);
                presetSelectedList.add(selected);
            }
        }
        OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
        // A null orgId falls back to the workbench organization.
        paramenter.setOrganizationId(orgId == null ? WorkbenchHelper.getOrgId() : orgId);
        paramenter.setSelectType(2);
        paramenter.setPreprocessList(presetSelectedList);
        paramenter.setCanChooseUnSignup(false);
        paramenter.setMode(1);
        // Request code 1 is the code the picker branch of onActivityResult checks.
        paramenter.setRequestCode(1);
        paramenter.setTitle(getString(R.string.activity_remind_detail_text_6));
        OAContactsSelectActivity.actionActivityForResult(this, paramenter);
    }

    private void submitCreate() {
        CreateRemindCommand cmd = new CreateRemindCommand();
        // The start is split into its date and its time of day; the end is sent whole.
        cmd.setPlanDate(RemindUtils.getDateMillis(startTime));
        cmd.setPlanTime(RemindUtils.getTimeMillis(startTime));
        cmd.setPlanEndDate(endTime);
        cmd.setOwnerId(orgId);
        cmd.setPlanDescription(descriptionEdit.getText().toString());
        cmd.setRemark(remarkEdit.getText().toString());
        // The address name always comes from the field's text, while coordinates are only sent
        // when a picked address is present.
        cmd.setAddressName(addressEdit.getText().toString());
        if (address != null) {
            cmd.setLatitude(address.getLatitude());
            cmd.setLongitude(address.getLongitude());
        }
        cmd.setRemainTypeId(remindTypeId);
        cmd.setShareToMembers(shareMembers);
        cmd.setRemindTagId(categoryId);
        cmd.setTargetId(targetId);
        cmd.setRepeatType(repeatType);
        CreateRemindRequest request = new CreateRemindRequest(getContext(), cmd);
        request.setRestCallback(this);
        // Id 1 routes the outcome to the create branches of the callbacks.
        request.setId(1);
        executeRequest(request.call());
    }

    /**
     * Replaces each link in the conflict label. A tap opens a table of the shared members over the
     * current start and end time.
     */
    private class UrlSpan extends ClickableSpan {
        long lastClickTime;

        @Override
        public void onClick(View widget) {
            long currentTime = System.currentTimeMillis();
            // Taps less than 500 ms after the last accepted one are ignored.
            if (currentTime - lastClickTime < 500) {
                return;
            }
            lastClickTime = currentTime;
            if (CollectionUtils.isEmpty(shareMembers)) {
                return;
            }
            List<Colleague> colleagues = new ArrayList<>();
            for (ShareMemberDTO member : shareMembers) {
                // Members without a user id are left out of the table.
                if (member == null || member.getUserId() == null) {
                    continue;
                }
                Colleague colleague = new Colleague();
                colleague.setSourceId(member.getUserId());
                colleague.setSourceName(member.getSourceName());
                colleagues.add(colleague);
            }

            RemindTableActivity.actionActivity(getContext(), getString(R.string.create_remind_table_title), null, null, startTime, endTime, colleagues, orgId, targetId);
        }

        @Override
        public void updateDrawState(TextPaint ds) { // 重写此方法可以改变字体颜色
            super.updateDrawState(ds);
            // The link takes the theme color and loses its underline.
            ds.setColor(getResources().getColor(R.color.sdk_color_theme));
            ds.setUnderlineText(false);
        }
    }



    private void refreshReflectCount() {
        // No members means no conflicts: the request reference is cleared, so any answer still in
        // flight is dropped, and the label is hidden.
        if (CollectionUtils.isEmpty(shareMembers)) {
            reflectCountRequest = null;
            showReflectCount(0);
            return;
        }
        GetCountOfRemindTimeReflectCommand cmd = new GetCountOfRemindTimeReflectCommand();
        cmd.setOwnerId(orgId);
        cmd.setStartTime(startTime);
        cmd.setEndTime(endTime);
        List<Long> ids = new ArrayList<>();
        for (ShareMemberDTO dto : shareMembers) {
            // Only non-null members with a user id add their id to the request.
            if (dto == null || dto.getUserId() == null) {
                continue;
            }
            ids.add(dto.getUserId());
        }
        cmd.setIds(ids);
        // In edit mode the remind's id and identifier go with the query.
        if (remind != null) {
            cmd.setRemindId(remind.getId());
            cmd.setRemindIdentifier(remind.getRemindIdentifier());
        }
        // Stored before sending, so onRestComplete can tell whether an incoming answer belongs to
        // the latest request.
        reflectCountRequest = new GetCountOfRemindTimeReflectRequest(getContext(), cmd);
        reflectCountRequest.setId(6);
        reflectCountRequest.setRestCallback(this);
        executeRequest(reflectCountRequest.call());
    }

    private void loadRemindDetail() {
        // Also called by the progress view's empty, error and blocked retries, so each retry
        // starts from the loading state again.
        progress.loading();
        GetRemindCommand cmd = new GetRemindCommand();
        cmd.setId(remindId);
        cmd.setRemindIdentifier(remindIdentifier);
        cmd.setOwnerId(orgId);
        cmd.setRemindUserId(targetId);
        GetRemindDetailRequest request = new GetRemindDetailRequest(getContext(), cmd);
        request.setId(4);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private String buildTrusteesApiKey() {
        ListRemindTrusteesListCommand cmd = new ListRemindTrusteesListCommand();
        cmd.setOwnerId(orgId);
        // The request is only built to obtain its API key for the trustee cache; it is never sent
        // here.
        return new ListRemindTrusteesListRequest(getContext(), cmd).getApiKey();
    }

    private void hideKeyboard() {
        if (getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input manager is currently active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void setupTrusteeDropdown() {
        // The title turns into a trustee dropdown only when creating and at least one trustee is
        // cached; edit mode keeps a plain title.
        if (!isEditMode && CollectionUtils.isNotEmpty(trustees)) {
            titleView.setDropDownBox(true);
            titleView.setDropDownBoxArrow(false);
            titleView.setTitleViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleView.setDropDownBoxArrow(true);
                    // The popup is created on the first tap and reused, so its listeners are
                    // attached only once.
                    if (trusteePopup == null) {
                        trusteePopup = (SelectTrusteePopupView) new XPopup.Builder(getContext())
                                .atView(titleView.getView()).setPopupCallback(new XPopupCallback() {
                                    @Override
                                    public void onCreated(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void beforeShow(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void onShow(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void onDismiss(BasePopupView popupView) {
                                        // Dismissing the popup turns the arrow back to its closed
                                        // state.
                                        titleView.setDropDownBoxArrow(false);
                                    }

                                    @Override
                                    public boolean onBackPressed(BasePopupView popupView) {
                                        return false;
                                    }

                                    @Override
                                    public void beforeDismiss(BasePopupView popupView) {
                                    }
                                }).asCustom(new SelectTrusteePopupView(getContext()));
                        // Popup height is capped to the screen height minus the status bar, the
                        // action bar and 100 dp.
                        trusteePopup.setMaxHeight(DensityUtils.displayHeight(getActivity()) - DensityUtils.getStatusBarHeight(getActivity()) - DensityUtils.getActionBarHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 100));
                        trusteePopup.setOnItemClickListener(new RemindSelectedTrusteeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RemindTrusteesDTO dto) {
                                if (dto == null) {
                                    return;
                                }
                                // Picking the trustee that is already selected just closes the
                                // popup.
                                if (dto.getTargetUid() != null && selectedTrustee != null && dto.getTargetUid().equals(selectedTrustee.getTargetUid())) {
                                    trusteePopup.dismiss();
                                    return;
                                }
                                // Switching trustee clears the sharing list and the category,
                                // hides the conflict label and points targetId and targetDetailId
                                // at the new trustee, so a create goes out for that person.
                                if (CollectionUtils.isNotEmpty(shareMembers)) {
                                    shareMembers.clear();
                                    refreshSharing();
                                    showReflectCount(0);
                                }
                                categoryId = null;
                                refreshCategory();
                                selectedTrustee = dto;
                                trusteePopup.setTrusteesDTO(selectedTrustee);
                                titleView.setTitle(getTitle());
                                targetId = selectedTrustee.getTargetUid();
                                targetDetailId = selectedTrustee.getTargetDetailId();
                                trusteePopup.dismiss();
                            }
                        });
                    }
                    // List and selection are pushed on every open, so the popup shows the current
                    // choice.
                    trusteePopup.setTrusteesDTOList(trustees);
                    trusteePopup.setTrusteesDTO(selectedTrustee);
                    trusteePopup.toggle();
                }
            });
        } else {
            titleView.setDropDownBoxArrow(false);
        }
    }

    private void initDefaultTime() {
        // Null or 0 means today. The date comes from createDate, while the hour is taken from the
        // current time.
        if (createDate == null || createDate == 0) {
            createDate = System.currentTimeMillis();
        }
        Calendar c = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createDate);
        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        // The start is the next full hour, for example 14:37 now gives 15:00 on the createDate
        // day. Adding an hour at 23:xx rolls over to 00:00 on the following day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = calendar.getTimeInMillis();
        // The default length is one hour, so the example above ends at 16:00.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        endTime = calendar.getTimeInMillis();
        refreshTime();
    }

    private void parseArguments() {
        // The logged-in uid is the default target; the targetUserId argument, when present,
        // replaces it.
        targetId = UserInfoCache.getUid();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Bundle.getLong with no default returns 0 for a missing key, so these ids become 0, not
        // null, and the checks below compare against 0 as well.
        remindId = bundle.getLong("remindId");
        remindIdentifier = bundle.getString("remindIdentifier");
        createDate = bundle.getLong("createDate", 0);
        // Keys read with a default keep the field's current value when absent.
        orgId = bundle.getLong("organizationId", orgId);
        targetId = bundle.getLong("targetUserId", targetId);
        targetDetailId = bundle.getLong("targetUserDetailId");
        inviteUserId = bundle.getLong("inviteUserId");
        inviteUserDetailId = bundle.getLong("inviteUserDetailId");
        inviteUserName = bundle.getString("inviteUserName");
        // A non-zero invite id adds the invited user as a share member straight away, which
        // initViews then shows.
        isFromInvite = inviteUserId != null && inviteUserId != 0;
        if (isFromInvite) {
            if (shareMembers == null) {
                shareMembers = new ArrayList<>();
            }
            ShareMemberDTO member = new ShareMemberDTO();
            member.setUserId(inviteUserId);
            member.setSourceId(inviteUserDetailId);
            member.setSourceName(inviteUserName);
            shareMembers.add(member);
        }
        // Either identifier alone is enough to enter edit mode.
        isEditMode = (remindId != null && remindId != 0) || !Utils.isNullString(remindIdentifier);

        //获取代办人
        trustees = RemindTrusteesCache.getRemindTrusteesDTOS(getContext(), buildTrusteesApiKey());
        // An entry for the current user is inserted at index 0, so the first entry, which getTitle
        // falls back to, is always the user's own.
        if (CollectionUtils.isNotEmpty(trustees)) {
            RemindTrusteesDTO dto = new RemindTrusteesDTO();
            dto.setTargetContactName(getString(R.string.remind_mine));
            dto.setTargetUid(UserInfoCache.getUid());
            trustees.add(0, dto);
            // The trustee whose uid matches targetId becomes the selection; the loop stops at the
            // first match.
            for (RemindTrusteesDTO trustee : trustees) {
                if (trustee != null && targetId.equals(trustee.getTargetUid())) {
                    selectedTrustee = trustee;
                    break;
                }
            }
        }
    }

    private void bindListeners() {
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edit mode compares the description with the loaded remind; in create mode
                // the flag is left alone and the button depends only on the text.
                if (isEditMode) {
                    String strBefore = remind == null || remind.getPlanDescription() == null ? "" : remind.getPlanDescription();
                    String strAfter = s == null ? "" : s.toString();
                    // The or-assignment means typing back the original text does not clear a
                    // change that has already been recorded.
                    isModified |= remind != null && !strBefore.equals(strAfter);
                }
                // Runs on every edit so that a blank description switches the done button off
                // straight away.
                refreshDoneButton();
            }
        });
        addressEdit.addTextChangedListener(addressWatcher);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same comparison for the remark, with null on either side read as empty text.
                if (isEditMode) {
                    String strBefore = remind == null || remind.getRemark() == null ? "" : remind.getRemark();
                    String strAfter = s == null ? "" : s.toString();
                    isModified |= remind != null && !strBefore.equals(strAfter);
                }
                refreshDoneButton();
            }
        });
        ObservableNestedScrollView scrollView = (ObservableNestedScrollView) findViewByRes(R.id.scrollView);
        scrollView.setOnScrollListener(new ObservableNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only a scroll while the user is touching closes the keyboard, not a scroll made
                // by the code.
                if (scrollView.isTouch()) {
                    hideKeyboard();
                }
            }
        });
        findViewByRes(R.id.layout_start_time).setOnClickListener(clickListener);
        findViewByRes(R.id.layout_end_time).setOnClickListener(clickListener);
        findViewByRes(R.id.layout_sharing).setOnClickListener(clickListener);
        findViewByRes(R.id.layout_notice).setOnClickListener(clickListener);
        findViewByRes(R.id.layout_category).setOnClickListener(clickListener);
        findViewByRes(R.id.iv_sharing_group).setOnClickListener(clickListener);
        repeatLayout.setOnClickListener(clickListener);
        addressIcon.setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            // Every tap closes the keyboard before acting, then branches on the view id.
            hideKeyboard();
            if (id == R.id.layout_start_time) {
                TimePickerDialog pickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.PickerType.MM_DD_E_HH_MM);
                pickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String result, long timestamp) {
                        startTime = timestamp;
                        // A start after the end pushes the end to one hour past the new start.
                        if (startTime > endTime) {
                            endTime = startTime + 3600 * 1000;
                        }
                        Calendar calendarMax = Calendar.getInstance();
                        calendarMax.setTimeInMillis(endTime);
                        calendarMax.add(Calendar.YEAR, -1);
                        // The span is capped at one year. For example, a start of 10 March with an
                        // end 14 months later moves the end to 10 March of the next year.
                        if (calendarMax.getTimeInMillis() > startTime) {
                            calendarMax.setTimeInMillis(startTime);
                            calendarMax.add(Calendar.YEAR, 1);
                            endTime = calendarMax.getTimeInMillis();
                        }
                        // The time rows and the conflict count both follow the new range.
                        refreshTime();
                        refreshReflectCount();
                    }

                    @Override
                    public void onClear() {

                    }
                });
                pickerDialog.showClear(false);
                pickerDialog.setInitialPickerTime(startTime);
                pickerDialog.show(getActivity());
            } else if (id == R.id.layout_end_time) {
                TimePickerDialog pickerDialog = new TimePickerDialog(getActivity(), TimePickerDialog.PickerType.MM_DD_E_HH_MM);
                pickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String result, long timestamp) {
                        endTime = timestamp;
                        // Symmetric to the start picker: an end before the start pulls the start
                        // to one hour before the new end.
                        if (startTime > endTime) {
                            startTime = endTime - 3600 * 1000;
                        }
                        Calendar calendarMax = Calendar.getInstance();
                        calendarMax.setTimeInMillis(startTime);
                        calendarMax.add(Calendar.YEAR, 1);
                        // If the start lies more than a year before the end, it moves to exactly
                        // one year before the end.
                        if (calendarMax.getTimeInMillis() < endTime) {
                            calendarMax.setTimeInMillis(endTime);
                            calendarMax.add(Calendar.YEAR, -1);
                            startTime = calendarMax.getTimeInMillis();
                        }
                        refreshTime();
                        refreshReflectCount();
                    }

                    @Override
                    public void onClear() {

                    }
                });
                pickerDialog.showClear(false);
                pickerDialog.setInitialPickerTime(endTime);
                pickerDialog.show(getActivity());
            } else if (id == R.id.layout_sharing) {
                // Without a detail id for the target, request id 2 looks it up first and its
                // success handler opens the picker.
                if (targetDetailId == null || targetDetailId == 0) {
                    loadArchivesContact(targetId, 2);
                } else {
                    openSharingSelect();
                }
            } else if (id == R.id.layout_notice) {
                // Opens the notice setting screen with the current type and the remind's ids.
                FragmentLaunch.launch(getContext(), RemindNoticeSettingFragment.class.getName(), RemindNoticeSettingFragment.newBundle(remindTypeId, remindId, remindIdentifier));
            } else if (id == R.id.layout_category) {
                // Opens the category setting screen with the current category, the remind's ids
                // and the target user.
                FragmentLaunch.launch(getContext(), RemindTagSettingFragment.class.getName(), RemindTagSettingFragment.newBundle(orgId, categoryId, remindId, remindIdentifier, targetId));
            } else if (id == R.id.iv_address) {
                // Request code 1 ties the permission result to onPermissionGranted and
                // onPermissionDenied.
                if (!PermissionUtils.hasPermissionForLocation(getContext())) {
                    PermissionUtils.requestPermissions(getActivity(), PermissionUtils.PERMISSION_LOCATION, 1, 1);
                } else {
                    openLocateAddress();
                }
            } else if (id == R.id.iv_sharing_group) {
                // Request code 2 matches the group branch of onActivityResult.
                RemindWorkmateGroupActivity.actionActivityForResult(CreateRemindFragment.this, orgId, targetId, targetDetailId, 2);
            } else if (id == R.id.layout_repeat) {
                // Opens the repeat setting screen with the current repeat type.
                FragmentLaunch.launch(getContext(), RemindRepeatSettingFragment.class.getName(), RemindRepeatSettingFragment.newBundle(repeatType));
            }
        }
    };

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted after a successful save; isModified is already false by then, so no
            // confirmation appears.
            closeDialog();
        }
    };

    private void dismissPanel() {
        // Calls the base close directly, skipping this class's unsaved-change prompt.
        super.closeDialog();
    }

    private void refreshAddress() {
        // A picked address with non-zero coordinates shows its name in the theme color with a
        // tinted icon; anything else shows the typed name in the plain color.
        if (address != null && address.getLatitude() != 0 && address.getLongitude() != 0) {
            // The watcher is removed around setText, because otherwise it would null the address
            // this method is displaying.
            addressEdit.removeTextChangedListener(addressWatcher);
            addressEdit.setText(address.getName());
            addressEdit.addTextChangedListener(addressWatcher);
            addressEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_theme));
            Drawable drawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.selector_calendar_new_location_btn)), ContextCompat.getColorStateList(getContext(), R.color.selector_sdk_theme_color));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addressIcon.setImageDrawable(drawable);
        } else {
            addressEdit.removeTextChangedListener(addressWatcher);
            addressEdit.setText(addressName);
            addressEdit.addTextChangedListener(addressWatcher);
            addressEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_104));
            addressIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_calendar_new_location_btn));
        }
        // Keeps the cursor at the end of the text, or at 0 when the field is empty.
        addressEdit.setSelection(TextUtils.isEmpty(addressEdit.getText()) ? 0 : addressEdit.getText().length());
        // The address counts as changed when the name, the latitude or the longitude differs, with
        // null read as an empty name or 0 coordinates.
        if (remind != null) {
            String strAddressBefore = remind.getAddressName() == null ? "" : remind.getAddressName();
            String strAddressAfter = addressEdit.getText() == null ? "" : addressEdit.getText().toString();
            Double latitudeBefore = remind.getLatitude() == null ? 0 : remind.getLatitude();
            Double latitudeAfter = address == null ? 0 : address.getLatitude();
            Double longitudeBefore = remind.getLongitude() == null ? 0 : remind.getLongitude();
            Double longdtitudeAfter = address == null ? 0 : address.getLongitude();
            isModified |= !(latitudeBefore.equals(latitudeAfter) && longitudeBefore.equals(longdtitudeAfter) && strAddressBefore.equals(strAddressAfter));
        } else {
            isModified = false;
        }
        refreshDoneButton();
    }

    private void refreshDoneButton() {
        boolean isDescriptionEmpty = descriptionEdit.getText() == null || TextUtils.isEmpty(descriptionEdit.getText().toString().trim());
        // State 1 needs a non-blank description and, in edit mode, a change; otherwise 0. For
        // example, an unchanged edit stays at 0 even with text present.
        doneButton.updateState((!isEditMode || isModified) && !isDescriptionEmpty ? 1 : 0);
    }

    @Override
    protected PanelTitleView createTitleView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_remind_create_done, null);
        doneButton = (SubmitMaterialButton) view.findViewById(R.id.btn_done);
        // Starts at 0 until the form first refreshes the button.
        doneButton.updateState(0);
        titleView = new PanelTitleView.Builder(getActivity())
                .setTitle(getTitle())
                .setNavigatorType(1)
                .addMenuItem(view, new MildClickListener() {
                    @Override
                    public void onMildClick(View view) {
                        hideKeyboard();

                        // Edit does nothing until the detail has loaded.
                        if (isEditMode) {
                            if (remind == null) {
                                return;
                            }
                            // For a repeated remind whose repeat type is unchanged, the user picks
                            // between only this occurrence and the future ones; a changed repeat
                            // type only offers applying to the future after confirming.
                            if (RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(remind.getRemindDataType())) {
                                Byte originRepeatType = remind.getRepeatType() == null ? 0 : remind.getRepeatType();
                                if (originRepeatType.equals(repeatType)) {
                                    List<ActionPanelDialog.Item> list = new ArrayList<>();
                                    list.add(ActionPanelDialog.createListTypeItem(1L, getString(R.string.remind_modify_current_only),
                                            null, null, 0));
                                    list.add(ActionPanelDialog.createListTypeItem(2L, getString(R.string.remind_modify_feature),
                                            null, null, 0));
                                    new ActionPanelDialog.Builder(getActivity())
                                            .setListTypeItems(list)
                                            .setTitle(getString(R.string.remind_repeat_remind_tip))
                                            .setItemClickListener(new OnActionPanelItemClickListener() {
                                                @Override
                                                protected void onItemSelected(ActionPanelDialog.Item item) {
                                                    // Item 1 maps to ONLY_TODAY and item 2 to FEATURE,
                                                    // and the code is passed as the update's fix type.
                                                    if (item.getId() == 1L) {
                                                        submitUpdate(FixRemindType.ONLY_TODAY.getCode());
                                                    } else if (item.getId() == 2L) {
                                                        submitUpdate(FixRemindType.FEATURE.getCode());
                                                    }
                                                }
                                            })
                                            .show();
                                } else {
                                    new ActionPanelDialog.Builder(getActivity())
                                            .setConfirmTypeItem(ActionPanelDialog.createConfirmTypeItem(getString(R.string.edit), ActionPanelDialog.Item.OperationStyle.NORMAL))
                                            .setTitle(getString(R.string.remind_modify_feature_confirm))
                                            .setItemClickListener(new OnActionPanelItemClickListener() {
                                                @Override
                                                protected void onItemSelected(ActionPanelDialog.Item item) {
                                                    submitUpdate(FixRemindType.FEATURE.getCode());
                                                }
                                            })
                                            .show();
                                }
                                return;
                            }
                            // A remind of any other data type is updated with no fix type.
                            submitUpdate(null);
                        } else {
                            submitCreate();
                        }
                    }
                })
                .createTitleView();
        return titleView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_remind_laoyut;
    }

    @Override
    protected void initViews() {
        // Each retry of the progress view reloads the detail.
        progress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                loadRemindDetail();
            }

            @Override
            public void todoAfterError() {
                loadRemindDetail();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadRemindDetail();
            }
        });
        progress.attach((ViewGroup) findViewByRes(R.id.layout_root), findViewByRes(R.id.layout_content));
        runningHolder = findViewByRes(R.id.layout_running_holder);
        descriptionEdit = (EditText) findViewByRes(R.id.edit_title);
        // The description is limited to 200 characters and the remark below to 1000, each with its
        // own message.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), descriptionEdit, 200, getString(R.string.max_input_char, 200));
        startDateText = (TextView) findViewByRes(R.id.tv_start_date);
        startTimeText = (TextView) findViewByRes(R.id.tv_start_time);
        endDateText = (TextView) findViewByRes(R.id.tv_end_date);
        endTimeText = (TextView) findViewByRes(R.id.tv_end_time);
        sameDateText = (TextView) findViewByRes(R.id.tv_same_date);
        addressEdit = (EditText) findViewByRes(R.id.edit_address);
        addressIcon = (ImageView) findViewByRes(R.id.iv_address);
        sharingMemberText = (TextView) findViewByRes(R.id.tv_sharing_member);
        reflectText = (TextView) findViewByRes(R.id.tv_reflect);
        noticeText = (TextView) findViewByRes(R.id.tv_notice);
        categoryText = (TextView) findViewByRes(R.id.tv_category);
        repeatLayout = (ViewGroup) findViewByRes(R.id.layout_repeat);
        repeatText = (TextView) findViewByRes(R.id.tv_repeat);
        remarkEdit = (EditText) findViewByRes(R.id.edit_remark);
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), remarkEdit, 1000, getString(R.string.max_input_char, 1000));
        // Default times are set even in edit mode; fillFromRemind replaces them once the detail
        // arrives.
        initDefaultTime();
        // Shows an invited member that parseArguments already added.
        refreshSharing();
        bindListeners();
        // Edit mode shows loading until request id 4 returns; create mode shows the form straight
        // away.
        if (isEditMode) {
            loadRemindDetail();
        } else {
            progress.loadingSuccess();
        }

        if (isFromInvite) {
            // When the invited user's detail id or name is missing, request id 3 fills them in.
            if (inviteUserDetailId == null || inviteUserDetailId == 0 || TextUtils.isEmpty(inviteUserName)) {
                loadArchivesContact(inviteUserId, 3);
            }
        }
        // Cleared because refreshSharing above marked the form as modified.
        isModified = false;
        setupTrusteeDropdown();
        // Covers an invited member who was added before the view existed.
        refreshReflectCount();
    }

    protected void onLazyLoad() {

    }

    private void showReflectCount(Integer countNum) {
        // Null or zero hides the label.
        if (countNum == null || countNum == 0) {
            reflectText.setVisibility(View.GONE);
        } else {
            reflectText.setVisibility(View.VISIBLE);
            // The text is built from HTML, and a transparent highlight keeps a tapped link from
            // being tinted.
            reflectText.setText(Html.fromHtml(getString(R.string.create_remind_reflect_count, countNum)));
            reflectText.setMovementMethod(LinkMovementMethod.getInstance());
            reflectText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            CharSequence text = reflectText.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) reflectText.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // The original spans are cleared, then a UrlSpan is placed over each former link's
                // range, so taps go to the schedule table.
                style.clearSpans();
                for (URLSpan url : urls) {
                    UrlSpan myURLSpan = new UrlSpan();
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                reflectText.setText(style);
            }
        }
    }

    private void loadArchivesContact(Long target, int requestId) {
        FindArchivesContactCommand findArchivesContactCommand = new FindArchivesContactCommand();
        findArchivesContactCommand.setOrganizationId(orgId);
        findArchivesContactCommand.setUserId(target);
        FindArchivesContactRequest findArchivesContactRequest = new FindArchivesContactRequest(getContext(), findArchivesContactCommand);
        // The id decides the follow-up: 2 opens the share picker, 3 completes the invited user.
        findArchivesContactRequest.setId(requestId);
        findArchivesContactRequest.setRestCallback(this);
        executeRequest(findArchivesContactRequest.call());
    }

    private void submitUpdate(Byte repeatType) {
        if (remind == null) {
            return;
        }
        UpdateRemindCommand cmd = new UpdateRemindCommand();
        cmd.setId(remind.getId());
        cmd.setRemindIdentifier(remind.getRemindIdentifier());
        cmd.setPlanDate(RemindUtils.getDateMillis(startTime));
        cmd.setPlanTime(RemindUtils.getTimeMillis(startTime));
        cmd.setPlanEndDate(endTime);
        cmd.setOwnerId(orgId);
        cmd.setPlanDescription(descriptionEdit.getText().toString());
        cmd.setRemark(remarkEdit.getText().toString());
        cmd.setAddressName(addressEdit.getText().toString());
        if (address != null) {
            cmd.setLatitude(address.getLatitude());
            cmd.setLongitude(address.getLongitude());
        }
        cmd.setRemainTypeId(remindTypeId);
        cmd.setShareToMembers(shareMembers);
        cmd.setRemindTagId(categoryId);
        cmd.setTargetId(targetId);
        // The parameter is the fix type code, such as ONLY_TODAY or FEATURE, and the field repeat
        // type is sent as well.
        cmd.setFixRemindType(repeatType);
        cmd.setRepeatType(this.repeatType);
        UpdateRemindRequest request = new UpdateRemindRequest(getContext(), cmd);
        request.setRestCallback(this);
        // Id 5 routes the outcome to the update branches of the callbacks.
        request.setId(5);
        executeRequest(request.call());
    }

    protected void onReleaseViews() {

    }
}
