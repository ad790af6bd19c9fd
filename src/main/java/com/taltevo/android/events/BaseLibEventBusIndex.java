/*
 * Builds a fixed table for the greenrobot EventBus library that says, for each listed subscriber
 * class, which of its methods receive which event type and on which thread, so registration does
 * not have to scan every method for annotations. A static initializer fills one shared HashMap
 * with SimpleSubscriberInfo entries keyed by subscriber class, and each entry holds
 * SubscriberMethodInfo records of method name, parameter type and, where given, a thread mode.
 * While an object registers, the library calls getSubscriberInfo with its class and then with each
 * superclass in turn; a hit supplies that level's handlers, and a miss returns null. The map is
 * written only during class initialization and is only read afterwards. Each record has to name a
 * method declared on its own class with exactly one parameter of the listed type.
 */
package com.taltevo.android.events;

import com.taltevo.android.ads.AdsCompletedEvent;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.event.HideMenuEvent;
import com.taltevo.android.browser.event.PermissionCallbackEvent;
import com.taltevo.android.browser.event.PermissionEvent;
import com.taltevo.android.browser.event.PermissionGrantedEvent;
import com.taltevo.android.browser.event.ShowMenuEvent;
import com.taltevo.android.browser.event.StartLoadUrlEvent;
import com.taltevo.android.browser.jssdk.BluetoothApi;
import com.taltevo.android.browser.jssdk.ImageApi;
import com.taltevo.android.browser.jssdk.LocationApi;
import com.taltevo.android.browser.jssdk.PaymentApi;
import com.taltevo.android.browser.jssdk.ScanApi;
import com.taltevo.android.browser.jssdk.SmartCardApi;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditNewImage;
import com.taltevo.android.events.aclink.CheckAuthEvent;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.events.group.AddByGroupManagerEvent;
import com.taltevo.android.events.group.GroupChatDissolvedEvent;
import com.taltevo.android.events.group.NewBroadcastEvent;
import com.taltevo.android.events.group.RevokedByGroupManagerEvent;
import com.taltevo.android.events.launchpad.StandardLaunchpadUpdateEvent;
import com.taltevo.android.events.license.LicenseExpireEvent;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.events.main.RefreshMainComboEvent;
import com.taltevo.android.events.main.RefreshRongJiangComboEvent;
import com.taltevo.android.events.main.ShowRongJiangServeTipEvent;
import com.taltevo.android.events.main.ShowWorkBenchOpenAlertEvent;
import com.taltevo.android.events.oa.UnReadEnterpriseNoticeUpdateEvent;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.events.user.LogoffEvent;
import com.taltevo.android.events.user.LogonEvent;
import com.taltevo.android.events.user.UserPhoneChangedEvent;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.events.webview.NetworkBlockedEvent;
import com.taltevo.android.events.webview.OauthRedirectCancelEvent;
import com.taltevo.android.events.webview.PageFinishedEvent;
import com.taltevo.android.events.webview.PageStartedEvent;
import com.taltevo.android.events.webview.ProgressChangedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.events.webview.ReceivedTitleEvent;
import com.taltevo.android.events.webview.VisitedHistoryUpdateEvent;
import com.taltevo.android.events.webview.WebViewChooseFileResultEvent;
import com.taltevo.android.events.webview.WebViewH5ConfigTitleEvent;
import com.taltevo.android.forum.DeleteForumTopicEvent;
import com.taltevo.android.forum.PollSucEvent;
import com.taltevo.android.forum.activity.FeedbackActivity;
import com.taltevo.android.forum.activity.NewTopicActivity;
import com.taltevo.android.forum.activity.PostDetailFragment;
import com.taltevo.android.forum.activity.PostWebFragment;
import com.taltevo.android.forum.bulletin.BulletinFragment;
import com.taltevo.android.forum.bulletin.BulletinHistoryFragment;
import com.taltevo.android.forum.event.AddImageEvent;
import com.taltevo.android.forum.event.TopicImageCountEvent;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.gallery.ImageChooserGridActivity;
import com.taltevo.android.gallery.event.CheckImageEvent;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.group.AllClubFragment;
import com.taltevo.android.group.BroadcastActivity;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.group.ClubFragment;
import com.taltevo.android.group.ClubSettingActivity;
import com.taltevo.android.group.ClubTabFragment;
import com.taltevo.android.group.MemberActivity;
import com.taltevo.android.group.MyClubActivity;
import com.taltevo.android.group.SearchClubActivity;
import com.taltevo.android.group.event.ClubLaunchpadShowEvent;
import com.taltevo.android.group.event.FinishClubEvent;
import com.taltevo.android.group.event.FinishMemberEvent;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.event.RefreshClubMemberEvent;
import com.taltevo.android.group.event.UpdateClubParamsEvent;
import com.taltevo.android.group.event.UpdateLoadingStateEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.event.UpdateConversationTitleEvent;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.event.UpdateConversationSettingEvent;
import com.taltevo.android.modual.activity.activity.ActivityApplyDetailActivity;
import com.taltevo.android.modual.activity.activity.ActivityConfirmSignUpActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.modual.activity.event.ActivityDetailInputEvent;
import com.taltevo.android.modual.activity.event.ActivityModifyEvent;
import com.taltevo.android.modual.activity.event.CancelSignUpEvent;
import com.taltevo.android.modual.activity.event.CloseActivityEvent;
import com.taltevo.android.modual.activity.event.HideActivityBtnEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDTOEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDetailFloatingActionButtonEvent;
import com.taltevo.android.modual.activity.event.UpdateCommentCountEvent;
import com.taltevo.android.modual.activity.event.UpdatePostDTOEvent;
import com.taltevo.android.modual.activity.fragment.EvaluateFragment;
import com.taltevo.android.modual.activity.fragment.OfficialActivitesFragment;
import com.taltevo.android.modual.address.AuthBuildingActivity;
import com.taltevo.android.modual.address.AuthChooseApartmentActivity;
import com.taltevo.android.modual.address.AuthChooseBuildingActivity;
import com.taltevo.android.modual.address.AuthChooseCommunityActivity;
import com.taltevo.android.modual.address.AuthChooseEnterpriseActivity;
import com.taltevo.android.modual.address.AuthFinishEvent;
import com.taltevo.android.modual.address.JoinOrganizationActivity;
import com.taltevo.android.modual.address.fragment.AddAddressFragment;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.auth.enterpriseauth2.AuthCompanyActivity;
import com.taltevo.android.modual.bill.EnterPayAmountFragment;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.editor.MediaInputView;
import com.taltevo.android.modual.form.component.editor.MultiLineInputView;
import com.taltevo.android.modual.form.component.editor.NumberInputView;
import com.taltevo.android.modual.form.component.editor.SingleLineInputView;
import com.taltevo.android.modual.form.event.AddSubFormLayoutEvent;
import com.taltevo.android.modual.form.event.FormCopySuccessEvent;
import com.taltevo.android.modual.form.event.FormEditDialogStatus;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.event.FormLayoutFinishLoadEvent;
import com.taltevo.android.modual.hotlines.HotlinesConversationActivity;
import com.taltevo.android.modual.hotlines.ListConversationsActivity;
import com.taltevo.android.modual.hotlines.event.ColseMsgFunctionEvent;
import com.taltevo.android.modual.hotlines.event.DeleteConversationItemEvent;
import com.taltevo.android.modual.mine.Event.DraftUpdateEvent;
import com.taltevo.android.modual.mine.activity.MyActivitySearchActivity;
import com.taltevo.android.modual.mine.activity.PostSearchActivity;
import com.taltevo.android.modual.mine.fragment.DraftActivity;
import com.taltevo.android.modual.mine.fragment.EnrollOfMineActivity;
import com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutController;
import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;
import com.taltevo.android.modual.standardlaunchpad.events.UpdateLaunchPadAppearanceStyleEvent;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.event.RefreshLaunchpadLayoutEvent;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.VankeSmartCardView;
import com.taltevo.android.modual.standardlaunchpad.view.banner.BannerEvent;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.event.OAAssociatesCaredEvent;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.OAAssociatesContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.OAEnterpriseNoticeContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.OAMeetingContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.TaskTodoContentView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.modual.workbench.event.WorkBenchAppearanceStyleUpdateEvent;
import com.taltevo.android.modual.workbench.fragment.WorkbenchFragment;
import com.taltevo.android.modual.workbench.fragment.WorkbenchTaskMainFragment;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.oa.approval.activity.ApprovalMainActivity;
import com.taltevo.android.oa.approval.activity.OAApprovalEditActivity;
import com.taltevo.android.oa.approval.event.ApprovalListChangedEvent;
import com.taltevo.android.oa.approval.event.ApprovalUnReadCountChangeEvent;
import com.taltevo.android.oa.approval.event.AttachmentUploadSuccessEvent;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.oa.approval.event.UpdateSupervisorEvent;
import com.taltevo.android.oa.approval.fragment.ApprovalListFragment;
import com.taltevo.android.oa.approval.fragment.ApprovalTaskFragment;
import com.taltevo.android.oa.approval.fragment.MyApprovalTaskFragment;
import com.taltevo.android.oa.associates.activity.OAAssocaitesEditDynamicActivity;
import com.taltevo.android.oa.associates.activity.OAAssociatesMainActivity;
import com.taltevo.android.oa.associates.activity.OAAssociatesTagManageActivity;
import com.taltevo.android.oa.associates.event.OAAssociateToDetailEvent;
import com.taltevo.android.oa.associates.event.OAAssociatesMomentEvent;
import com.taltevo.android.oa.associates.event.OAAssociatesTagStatus;
import com.taltevo.android.oa.contacts.activity.OAContactsDepartmentSelectActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsSearchActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactAdminEvent;
import com.taltevo.android.oa.contacts.bean.OAContactNotifyDataSetChangedEvent;
import com.taltevo.android.oa.contacts.bean.OAContactSearchSelectFinishEvent;
import com.taltevo.android.oa.contacts.bean.OAWaterMarkText;
import com.taltevo.android.oa.contacts.fragment.OAContactsFragment;
import com.taltevo.android.oa.enterprisenotice.activity.EnterpriseNoticeMainActivity;
import com.taltevo.android.oa.enterprisenotice.event.EnterpriseNoticeUpateReadEvent;
import com.taltevo.android.oa.goodsreceive.activity.GoodsSelectActivity;
import com.taltevo.android.oa.goodsreceive.fragment.CommonSelectFragment;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;
import com.taltevo.android.oa.goodsreceive.model.event.UpdateSelectEvent;
import com.taltevo.android.oa.material.activity.MaterialCheckActivity;
import com.taltevo.android.oa.material.activity.MaterialSearchActivity;
import com.taltevo.android.oa.material.fragment.MaterialFragment;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;
import com.taltevo.android.oa.material.model.event.UpdateDataEvent;
import com.taltevo.android.oa.material.model.event.UpdateSelectMaterialEvent;
import com.taltevo.android.oa.meeting.activity.OAMeetingAttendStatusEditActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingDetailActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingEditActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingModelEditActivity;
import com.taltevo.android.oa.meeting.activity.OAMeetingRoomActivity;
import com.taltevo.android.oa.meeting.activity.OAMinutesDetailActivity;
import com.taltevo.android.oa.meeting.activity.OAMinutesEditActivity;
import com.taltevo.android.oa.meeting.bean.MeetingAttendStatusEvent;
import com.taltevo.android.oa.meeting.bean.MeetingRoomLockingEvent;
import com.taltevo.android.oa.meeting.bean.MeetingRoomStatusEvent;
import com.taltevo.android.oa.meeting.bean.MeetingStatusEvent;
import com.taltevo.android.oa.meeting.bean.MinutesEditEvent;
import com.taltevo.android.oa.meeting.bean.OAMeetingAttendeeEvent;
import com.taltevo.android.oa.meeting.bean.OAMeetingNumEvent;
import com.taltevo.android.oa.meeting.bean.OAModelEvent;
import com.taltevo.android.oa.meeting.fragment.OAMeetingAttendStatusEditFragment;
import com.taltevo.android.oa.meeting.fragment.OAMeetingListFragment;
import com.taltevo.android.oa.meeting.fragment.OAMeetingMinutesFragment;
import com.taltevo.android.oa.meeting.fragment.OAMeetingRoomFragment;
import com.taltevo.android.oa.meeting.fragment.OAMyMeetingFragment;
import com.taltevo.android.oa.punch.activity.PunchOutDetailActivity;
import com.taltevo.android.oa.punch.activity.PunchStatusMemberActivity;
import com.taltevo.android.oa.punch.fragment.PunchOutFragment;
import com.taltevo.android.oa.remind.activity.OARemindCategoryManagerActivity;
import com.taltevo.android.oa.remind.activity.OARemindCreateActivity;
import com.taltevo.android.oa.remind.activity.OARemindMainActivity;
import com.taltevo.android.oa.remind.event.OARemindCategoryChangedEvent;
import com.taltevo.android.oa.remind.event.OARemindSortEvent;
import com.taltevo.android.oa.workreport.activity.WorkReportDetailActivity;
import com.taltevo.android.oa.workreport.activity.WorkReportMainActivity;
import com.taltevo.android.oa.workreport.activity.WorkReportModelActivity;
import com.taltevo.android.oa.workreport.event.WorkReportDelectedEvent;
import com.taltevo.android.oa.workreport.event.WorkReportListDataEvent;
import com.taltevo.android.oa.workreport.event.WorkReportModelEvent;
import com.taltevo.android.oa.workreport.event.WorkReportUnReadCountChangeEvent;
import com.taltevo.android.oa.workreport.event.WorkReportUpdateUnReadCountEvent;
import com.taltevo.android.oa.workreport.event.WorkReportWriteReportEvent;
import com.taltevo.android.oa.workreport.fragment.WorkReportReciverListFragment;
import com.taltevo.android.oa.workreport.fragment.WorkReportReporterListFragment;
import com.taltevo.android.oa.workreport.fragment.WorkReportWriteReportFragment;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.push.PushAndMessageDebugFragment;
import com.taltevo.android.scan.logon.LogonSucByScanEvent;
import com.taltevo.android.scan.logon.PcLogonStepActivity;
import com.taltevo.android.scan.logon.ScanLogonIdSucEvent;
import com.taltevo.android.scan.upload.FileUploadBaseActivity;
import com.taltevo.android.scan.upload.PcDownloadStepActivity;
import com.taltevo.android.scan.upload.PcUploadStepActivity;
import com.taltevo.android.scan.upload.ScanUploadIdSucEvent;
import com.taltevo.android.scan.upload.SyncFileCompleteEvent;
import com.taltevo.android.sdk.message.core.event.MessageLogUpdateEvent;
import com.taltevo.android.sdk.widget.ImageViewPicker;
import com.taltevo.android.sdk.widget.dialog.model.ShareEvent;
import com.taltevo.android.services.FindNearbyCommunityService;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.CheckBarcodeResultEvent;
import com.taltevo.android.user.UpdateUserCacheEvent;
import com.taltevo.android.user.account.BindPhoneActivity;
import com.taltevo.android.user.account.DataInitialFragment;
import com.taltevo.android.user.account.GetUserTreasureEvent;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.SignUpSuccessFragment;
import com.taltevo.android.user.account.view.AccountBlockListItemView;
import com.taltevo.android.user.account.view.AccountNickInfoView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.vendor.custom.gangwanoneplus.LaunchPadForGangWanOneFragment;
import com.taltevo.android.vendor.custom.innoplus.AccountForRuiAnFragment;
import com.taltevo.android.vendor.custom.innoplus.LaunchpadForRuiAnFragment;
import com.taltevo.android.vendor.custom.rongjiang.fragment.LaunchpadZhuanXiangFragment;
import com.taltevo.android.vendor.custom.wanzhihui.AccountForWanZhiHuiFragment;
import com.taltevo.android.vendor.custom.wanzhihui.LaunchPadForWanZhiHuiFragment;
import com.taltevo.android.vendor.main.AppGuidanceActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.ActivitiesFragment;
import com.taltevo.android.vendor.main.fragment.ApplicationTabFragment;
import com.taltevo.android.vendor.main.fragment.InfoFlowFragment;
import com.taltevo.android.vendor.main.fragment.NewsFlashListFragment;
import com.taltevo.android.vendor.main.fragment.SettingsAccountFragment;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.main.fragment.container.BaseLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.CommunityLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.OpaqueNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.OpaqueToolbarAnimationLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.StandardCommunityLaunchpadFragment;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.vendor.modual.card.SmartCardBarCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.SmartCardQrCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.event.CardCollectionEvent;
import com.taltevo.android.vendor.modual.card.event.ScanSmartCardEvent;
import com.taltevo.android.vendor.modual.card.event.SmartCardCloseEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateSmartCardFuncEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateUserConfigEvent;
import com.taltevo.android.vendor.modual.enterprisesettled.EnterpriseSettledBaseActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.ShowingsRecordActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.event.ProgressCallBackEvent;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRecordsEvent;
import com.taltevo.android.vendor.modual.park.activity.AddVehicleActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRechargeActivity;
import com.taltevo.android.vendor.modual.park.activity.CardRenewalActivity;
import com.taltevo.android.vendor.modual.park.activity.MyChargeCardActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkApplyChargeActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkMainActivity;
import com.taltevo.android.vendor.modual.park.activity.ParkMoreActivity;
import com.taltevo.android.vendor.modual.park.activity.TempCardRechargeActivity;
import com.taltevo.android.vendor.modual.park.activity.VehicleInfoActivity;
import com.taltevo.android.vendor.modual.park.activity.VehicleManagerActivity;
import com.taltevo.android.vendor.modual.park.apply.ApplyCardActivity;
import com.taltevo.android.vendor.modual.park.apply.BrandCategoryActivity;
import com.taltevo.android.vendor.modual.park.apply.event.CategoryLoadedEvent;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.apply.event.SelectCategoryEvent;
import com.taltevo.android.vendor.modual.park.apply.event.SubCategoryLoadedEvent;
import com.taltevo.android.vendor.modual.park.apply.fragment.SubCategoryFragment;
import com.taltevo.android.vendor.modual.park.event.AttestationStatusEvent;
import com.taltevo.android.vendor.modual.park.event.ChangePlateNumberEvent;
import com.taltevo.android.vendor.modual.park.event.MyChargeCardEvent;
import com.taltevo.android.vendor.modual.remind.activity.RemindDetailActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindWorkmateGroupActivity;
import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindColleagueGroupEvent;
import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.event.DeleteRemindEvent;
import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindColleagueGroupEvent;
import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.event.QuitRemindEvent;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindCategoryEvent;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindNoticeEvent;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindRepeatEvent;
import com.taltevo.android.vendor.modual.remind.event.SetRemindTrusteeMeEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindId;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindNoticeTypeEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindSharedMembersEvent;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindTagEvent;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindSearchFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindTagSettingFragment;
import com.taltevo.android.vendor.modual.remind.view.RemindSettingDrawerPopupView;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.event.RecordUpdateEvent;
import com.taltevo.android.vendor.modual.resourcereservation.event.RefreshVIPOrderEvent;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.OrderRecordFragment;
import com.taltevo.android.vendor.modual.resourcereservation.vipparking.OrderConfirmActivity;
import com.taltevo.android.vendor.modual.resourcereservation.vipparking.VIPReserveFragment;
import com.taltevo.android.vendor.modual.search.SearchCategoryListActivity;
import com.taltevo.android.vendor.modual.search.SearchDetailsListActivity;
import com.taltevo.android.vendor.modual.task.activity.SearchTaskActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskManageActivity;
import com.taltevo.android.vendor.modual.task.event.CloseTaskDetailActivityEvent;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.SearchTaskSuccessEvent;
import com.taltevo.android.vendor.modual.task.event.TaskCommentSucEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateSubTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateWorkflowEvent;
import com.taltevo.android.vendor.modual.task.fragment.BaseTaskManageFragment;
import com.taltevo.android.vendor.modual.task.view.CreateTaskPicUploadView;
import com.taltevo.android.vendor.modual.workflow.FireButtonActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.vendor.modual.workflow.NextSectionHandllerActivity;
import com.taltevo.android.vendor.modual.workflow.event.FlowCaseStatusUpdatedEvent;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserChangeSelectedEvent;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserSelectionEvent;
import com.taltevo.android.vendor.modual.workflow.event.UpdateFlowCaseUserRoleEvent;
import com.taltevo.android.vendor.modual.workflow.event.WorkflowEvent;
import com.taltevo.android.vendor.modual.workflow.fragment.FlowUserSearchFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.TaskFragment;
import com.taltevo.android.vendor.modual.workflow.independent.view.DefaultCaseInfoView;
import com.taltevo.android.vendor.modual.workflow.independent.view.RelocationInfoView;
import com.taltevo.officeauto.rest.meeting.reservation.MeetingReservationDetailDTO;
import com.taltevo.officeauto.rest.techpark.punch.GoOutPunchLogDTO;
import com.taltevo.officeauto.rest.techpark.punch.ListPunchStatusMembersResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Subscriber index: maps each subscriber class to its event handler methods.
 */
public class BaseLibEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keys are exact Class objects, so a lookup matches only the listed class and never a subclass
     * or an interface. Two classes that share a simple name in different packages stay separate
     * keys, as the two fully qualified order entries further down show. The JVM finishes the
     * static block before any other thread can use the class, so later lookups, which only read,
     * see every entry.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // Every entry in this block passes true as the second argument, the shouldCheckSuperclass
        // flag. Neither handler here names a thread mode, so both use the library default,
        // POSTING, and run synchronously on the thread that called post. Both are called onEvent,
        // and the parameter type picks between them: a posted RefreshClubEvent goes to
        // onEvent(RefreshClubEvent), and an UpdateClubParamsEvent goes to the other overload.
        putSubscriberInfo(new SimpleSubscriberInfo(AllClubFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", RefreshClubEvent.class),
            new SubscriberMethodInfo("onEvent", UpdateClubParamsEvent.class),
        }));

        // With ThreadMode.MAIN, an event posted from the Android main thread runs this handler at
        // once inside post. An event posted from a worker thread is queued to the main looper and
        // runs later. Many classes below also handle UserSystemInfoChangedEvent, so one post
        // reaches every registered instance of each of them.
        putSubscriberInfo(new SimpleSubscriberInfo(OpaqueNavigatorLaunchpadFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // The two records are dispatched separately. An UpdateUserCacheEvent reaches only
        // onUpdateUserCacheEvent and a UserSystemInfoChangedEvent only onUserSystemInfoChanged.
        // With the library's default event inheritance on, a subclass of either type also reaches
        // the matching method.
        putSubscriberInfo(new SimpleSubscriberInfo(AccountForRuiAnFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateUserCacheEvent", UpdateUserCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // When an instance registers, the library resolves this name with getDeclaredMethod on
        // SettingsAccountFragment and the parameter type UserPhoneChangedEvent. If the method is
        // renamed or its parameter type changes and this string does not follow, register throws
        // instead of silently skipping the handler.
        putSubscriberInfo(new SimpleSubscriberInfo(SettingsAccountFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserPhoneChangedEvent", UserPhoneChangedEvent.class, ThreadMode.MAIN),
        }));

        // NewPostEvent has more than a dozen subscribers in this table, among them forum, club,
        // bulletin, draft and search screens. A single post produces one call per registered
        // instance, all of them on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(InfoFlowFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // OARemindSortEvent is also handled by OARemindCategoryManagerActivity, and
        // OARemindCategoryChangedEvent by OARemindCreateActivity. While this activity and either
        // of those is registered, one post reaches both.
        putSubscriberInfo(new SimpleSubscriberInfo(OARemindMainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOARemindSortEvent", OARemindSortEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOARemindCategoryChangedEvent", OARemindCategoryChangedEvent.class, ThreadMode.MAIN),
        }));

        // AuthFinishEvent is handled by about ten classes in this table. None of these records is
        // sticky, so only instances registered at the moment of posting are called. An activity
        // that registers after the post never sees that event.
        putSubscriberInfo(new SimpleSubscriberInfo(AuthChooseEnterpriseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // These handler names start with a capital O. getDeclaredMethod is case-sensitive, so the
        // strings must keep exactly this case. NumberInputView and MultiLineInputView carry the
        // same pair in their own entries, because a lookup finds only methods declared on the
        // keyed class itself.
        putSubscriberInfo(new SimpleSubscriberInfo(SingleLineInputView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("OnFormLayoutFinishLoad", FormLayoutFinishLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("OnAddSubFormLayoutEvent", AddSubFormLayoutEvent.class, ThreadMode.MAIN),
        }));

        // Three unrelated event types go to three methods on one fragment. The PollSucEvent
        // handler is named onEvent, and that name carries no meaning for dispatch. Only the
        // parameter type listed beside it decides which posts reach it.
        putSubscriberInfo(new SimpleSubscriberInfo(PostDetailFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onShareEvent", ShareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", PollSucEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // ConfigLaunchPadRefreshEvent is also handled by the workbench fragment and by several
        // other launchpad fragments. Every registered one of them refreshes from the same post, in
        // the order the library keeps its subscriptions.
        putSubscriberInfo(new SimpleSubscriberInfo(CommunityLaunchpadFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConfigLaunchPadRefreshEvent", ConfigLaunchPadRefreshEvent.class, ThreadMode.MAIN),
        }));

        // FlowCaseStatusUpdatedEvent reaches ApprovalMainActivity, DefaultCaseInfoView and
        // RelocationInfoView as well. All four run on the main thread, so a post from a worker
        // thread is queued once for each of them.
        putSubscriberInfo(new SimpleSubscriberInfo(ApprovalTaskFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFlowCaseStatusUpdatedEvent", FlowCaseStatusUpdatedEvent.class, ThreadMode.MAIN),
        }));

        // ScanSmartCardEvent is handled by both landscape card activities, by SmartCardActivity
        // and by a card view further down, and each declares its own onScanSmartCardEvent. Because
        // the key is the exact class, each class needs its own entry even where the method names
        // are the same.
        putSubscriberInfo(new SimpleSubscriberInfo(SmartCardQrCodeLandscapeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScanSmartCardEvent", ScanSmartCardEvent.class, ThreadMode.MAIN),
        }));

        // OrderRecordFragment is the only subscriber to RecordUpdateEvent in this table. If no
        // instance is registered when one is posted, the library by default logs the miss and
        // posts a NoSubscriberEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(OrderRecordFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRecordUpdateEvent", RecordUpdateEvent.class, ThreadMode.MAIN),
        }));

        // All six handlers use POSTING. An event posted from a worker thread therefore runs them
        // on that worker thread. The strings must stay identical to the declared names,
        // onTaskCommentSunEvent included, or registration of this activity fails.
        putSubscriberInfo(new SimpleSubscriberInfo(TaskDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onTaskCommentSunEvent", TaskCommentSucEvent.class),
            new SubscriberMethodInfo("onCreateTaskEvent", CreateTaskEvent.class),
            new SubscriberMethodInfo("onUpdateTaskEvent", UpdateTaskEvent.class),
            new SubscriberMethodInfo("onUpdateTaskStatusEvent", UpdateTaskStatusEvent.class),
            new SubscriberMethodInfo("onUpdateSubTaskStatusEvent", UpdateSubTaskStatusEvent.class),
            new SubscriberMethodInfo("onCloseTaskDetailActivityEvent", CloseTaskDetailActivityEvent.class),
        }));

        // The handler name ends in Changed while the event type ends in Change. The two are
        // matched independently: the string to a method name, the class to its parameter type. The
        // same pairing appears again for ApprovalMainActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(MyApprovalTaskFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onApprovalUnReadCountChangedEvent", ApprovalUnReadCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // This entry is the same as the QR code activity's. Both landscape activities receive
        // every ScanSmartCardEvent posted while they are registered, each on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(SmartCardBarCodeLandscapeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScanSmartCardEvent", ScanSmartCardEvent.class, ThreadMode.MAIN),
        }));

        // The get prefix is only part of the method name. The index needs no naming convention,
        // and with no thread mode given the handler runs on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(EnterpriseNoticeMainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getUpdateReadEvent", EnterpriseNoticeUpateReadEvent.class),
        }));

        // FeedbackActivity gets its own NewPostEvent record. Registering it does not depend on any
        // other class in this table that handles the same event.
        putSubscriberInfo(new SimpleSubscriberInfo(FeedbackActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // The record asks for main-thread delivery of UserSystemInfoChangedEvent. If this fragment
        // is not registered at the moment of a post, the call is simply skipped.
        putSubscriberInfo(new SimpleSubscriberInfo(AssociationIndexFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // PaymentNotifyEvent has the widest fan-out in this table, over a dozen classes. The bus
        // sends each post to every registered subscriber, so telling one screen's payment apart
        // from another has to happen inside each handler.
        putSubscriberInfo(new SimpleSubscriberInfo(EnterPayAmountFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // AppVersionCheckerEvent needs no import because it is declared in this same package,
        // com.taltevo.android.events. If the type moves to another package, this file needs an
        // import for it. MainActivity subscribes to the same event as well.
        putSubscriberInfo(new SimpleSubscriberInfo(SettingsFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAppVersionCheckerEvent", AppVersionCheckerEvent.class, ThreadMode.MAIN),
        }));

        // One activity handles two event types, both on the main thread.
        // FlowCaseStatusUpdatedEvent is shared with ApprovalTaskFragment, and the unread-count
        // event with MyApprovalTaskFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(ApprovalMainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onApprovalUnReadCountChangedEvent", ApprovalUnReadCountChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFlowCaseStatusUpdatedEvent", FlowCaseStatusUpdatedEvent.class, ThreadMode.MAIN),
        }));

        // Thirteen main-thread handlers are listed on one fragment class. Every registered
        // instance receives each post. For example, with two of these fragments registered and one
        // PageFinishedEvent posted, onPageFinished runs twice, plus once more in WebViewActivity
        // if it is registered.
        putSubscriberInfo(new SimpleSubscriberInfo(WebViewFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWebviewConfigTitleEvent", WebViewH5ConfigTitleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageStarted", PageStartedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageFinished", PageFinishedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedError", ReceivedErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJsCallbackEvent", JsCallbackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChooseFileResultEvent", WebViewChooseFileResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVisitedHistoryUpdate", VisitedHistoryUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProgressChanged", ProgressChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkBlocked", NetworkBlockedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceivedTitle", ReceivedTitleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOauthRedirectCancelEvent", OauthRedirectCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowMenuEvent", ShowMenuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideMenuEvent", HideMenuEvent.class, ThreadMode.MAIN),
        }));

        // Any object may register, not just activities, fragments and views. This controller gets
        // FormInputUpdateEvent on the main thread like the UI classes do.
        putSubscriberInfo(new SimpleSubscriberInfo(FormLayoutController.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFormInputUpdateEvent", FormInputUpdateEvent.class, ThreadMode.MAIN),
        }));

        // AuthFinishEvent arrives here as well as at the address and authorization screens. Each
        // registered class runs its own onAuthFinishEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(CaptureActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCheckBarcodeResultEvent", CheckBarcodeResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // These strings are method names, not types. UpdateSelectEvent here takes an
        // UpdateSelectMaterialEvent. CommonSelectFragment has a method of the same name taking
        // UpdateSelectEvent, and the two never clash because each lookup stays within its own
        // class.
        putSubscriberInfo(new SimpleSubscriberInfo(MaterialFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("UpdateSelectEvent", UpdateSelectMaterialEvent.class),
            new SubscriberMethodInfo("UpdateDataEvent", UpdateDataEvent.class),
        }));

        // The event type is a nested class, FindNearbyCommunityService.Tip, and it is matched by
        // Class identity like any other type. When a subclass of BaseLaunchpadFragment registers,
        // the library reaches this entry while walking up the superclass chain, because
        // getDeclaredMethod only sees methods declared here.
        putSubscriberInfo(new SimpleSubscriberInfo(BaseLaunchpadFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNearbyCommunityTip", FindNearbyCommunityService.Tip.class, ThreadMode.MAIN),
        }));

        // This fragment handles only NewPostEvent, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(OfficialActivitesFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // This handler uses POSTING, while StandardLaunchPadLayoutController handles the same
        // GetUserBadgeCounterEvent on MAIN. For a post from a worker thread, the content views run
        // immediately on that thread and the controller runs later on the main thread. The order
        // across these subscribers therefore depends on where the event was posted.
        putSubscriberInfo(new SimpleSubscriberInfo(OAEnterpriseNoticeContentView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getGetUserBadgeCounterEvent", GetUserBadgeCounterEvent.class),
        }));

        // Both events arrive on the main thread. SyncFileCompleteEvent is also declared by
        // PcDownloadStepActivity and FileUploadBaseActivity. ScanUploadIdSucEvent is shared only
        // with PcDownloadStepActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(PcUploadStepActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSyncFileCompleteEvent", SyncFileCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScanUploadIdSucEvent", ScanUploadIdSucEvent.class, ThreadMode.MAIN),
        }));

        // DeleteImageEvent is handled on the main thread here and in several other image views and
        // activities. PunchOutFragment handles it with POSTING, so one worker-thread post can run
        // that handler before the main-thread ones.
        putSubscriberInfo(new SimpleSubscriberInfo(EditAttachments.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageDeleteEvent", DeleteImageEvent.class, ThreadMode.MAIN),
        }));

        // Four main-thread handlers cover launchpad refresh, enterprise notice unread updates,
        // layout refresh and appearance style changes. Each goes to its own method by parameter
        // type.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkbenchFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConfigLaunchPadRefreshEvent", ConfigLaunchPadRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnReadEnterpriseNoticeUpdateEvent", UnReadEnterpriseNoticeUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshLaunchpadLayoutEvent", RefreshLaunchpadLayoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorkBenchAppearanceStyleUpdateEvent", WorkBenchAppearanceStyleUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Address is a model class used directly as an event type, so posting any Address object
        // calls onAddressEvent here. It also reaches AddActivityActivity and the two meeting edit
        // activities while they are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(CreateRemindFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAddressEvent", Address.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectRemindNoticeEvent", SelectRemindNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectRemindCategoryEvent", SelectRemindCategoryEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectRemindRepeatEvent", SelectRemindRepeatEvent.class, ThreadMode.MAIN),
        }));

        // BluetoothApi is the only subscriber to PermissionCallbackEvent. Its handler runs on the
        // main thread even though the class is neither an activity nor a view.
        putSubscriberInfo(new SimpleSubscriberInfo(BluetoothApi.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPermissionCallbackEvent", PermissionCallbackEvent.class, ThreadMode.MAIN),
        }));

        // ActivityDetailInputEvent has EvaluateFragment as its only subscriber in this table.
        putSubscriberInfo(new SimpleSubscriberInfo(EvaluateFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onActivityDetailInputEvent", ActivityDetailInputEvent.class, ThreadMode.MAIN),
        }));

        // This view's onImageDeleteEvent is declared independently of the other classes that
        // handle DeleteImageEvent. Each needs its own entry.
        putSubscriberInfo(new SimpleSubscriberInfo(CreateTaskPicUploadView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageDeleteEvent", DeleteImageEvent.class, ThreadMode.MAIN),
        }));

        // VehicleManagerActivity declares the same two handlers. AddVehicleActivity and
        // ApplyCardActivity also take GetBrandEvent, so a single post can update all four screens
        // when they are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(VehicleInfoActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetBrandEvent", GetBrandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAttestationStatus", AttestationStatusEvent.class, ThreadMode.MAIN),
        }));

        // Six main-thread handlers, one per remind change event type. Posting an
        // UpdateRemindTagEvent, for example, calls only onUpdateRemindTagEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(RemindSearchFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDeleteRemindEvent", DeleteRemindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuitRemindEvent", QuitRemindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRemindEvent", UpdateRemindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRemindNoticeTypeEvent", UpdateRemindNoticeTypeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRemindSharedMembersEvent", UpdateRemindSharedMembersEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRemindTagEvent", UpdateRemindTagEvent.class, ThreadMode.MAIN),
        }));

        // POSTING is used here. MinutesEditEvent also reaches OAMeetingMinutesFragment,
        // OAMeetingDetailActivity and OAMeetingListFragment, each through a method named
        // getMinutesDeleteEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMinutesDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMinutesDeleteEvent", MinutesEditEvent.class),
        }));

        // This entry repeats the input-view pair. The repeat is needed because the index is keyed
        // by exact class, not by any shared supertype.
        putSubscriberInfo(new SimpleSubscriberInfo(NumberInputView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("OnFormLayoutFinishLoad", FormLayoutFinishLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("OnAddSubFormLayoutEvent", AddSubFormLayoutEvent.class, ThreadMode.MAIN),
        }));

        // CreateTaskEvent is handled by five classes in this table, every one with POSTING. A post
        // runs all of their handlers synchronously on the caller's thread before post returns.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkbenchTaskMainFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateTaskEvent", CreateTaskEvent.class),
        }));

        // The activity registers a single POSTING handler for CreateTaskEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(TaskManageActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateTaskEvent", CreateTaskEvent.class),
        }));

        // This base fragment declares five handlers. If subclasses of it register, they reach this
        // entry through the superclass walk. The updateSupervisorEvent string starts lowercase and
        // must stay that way.
        putSubscriberInfo(new SimpleSubscriberInfo(BaseTaskManageFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateTaskEvent", CreateTaskEvent.class),
            new SubscriberMethodInfo("onUpdateTaskEvent", UpdateTaskEvent.class),
            new SubscriberMethodInfo("onUpdateTaskStatusEvent", UpdateTaskStatusEvent.class),
            new SubscriberMethodInfo("onUpdateWorkflowEvent", UpdateWorkflowEvent.class),
            new SubscriberMethodInfo("updateSupervisorEvent", UpdateSupervisorEvent.class),
        }));

        // CategoryLoadedEvent and SubCategoryLoadedEvent are each handled only by this activity,
        // on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(BrandCategoryActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCategoryLoadedEvent", CategoryLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSubCategoryLoadedEvent", SubCategoryLoadedEvent.class, ThreadMode.MAIN),
        }));

        // PageFinishedEvent is handled both here and in WebViewFragment. When both are registered,
        // one post runs both handlers on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(WebViewActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onStartLoadUrlEvent", StartLoadUrlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageFinished", PageFinishedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPermissionEvent", PermissionEvent.class, ThreadMode.MAIN),
        }));

        // This view has its own GetUserTreasureEvent record, which AccountBlockListItemView
        // shares. UpdateUserCacheEvent here is also handled by two account fragments and a card
        // view.
        putSubscriberInfo(new SimpleSubscriberInfo(AccountNickInfoView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetUserTreasureEvent", GetUserTreasureEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateUserCacheEvent", UpdateUserCacheEvent.class, ThreadMode.MAIN),
        }));

        // RefreshVIPOrderEvent has VIPReserveFragment as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(VIPReserveFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRefreshVIPOrderEvent", RefreshVIPOrderEvent.class, ThreadMode.MAIN),
        }));

        // The method string CommonSelectDto names a method whose parameter is MaterialDTO.
        // GoodsSelectActivity has a method of the same name taking CommonSelectDto. Unless one of
        // those types extends the other, a posted MaterialDTO reaches only this activity.
        putSubscriberInfo(new SimpleSubscriberInfo(MaterialCheckActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("CommonSelectDto", MaterialDTO.class),
        }));

        // This fragment pairs launchpad refresh with system info changes, both on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(LucencyNavigatorLaunchpadFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConfigLaunchPadRefreshEvent", ConfigLaunchPadRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // This launchpad fragment adds BannerEvent to the usual refresh and system info pair. It
        // is the only subscriber to BannerEvent in this table.
        putSubscriberInfo(new SimpleSubscriberInfo(LaunchPadForGangWanOneFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConfigLaunchPadRefreshEvent", ConfigLaunchPadRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConfigBannerThemeColor", BannerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // This is a single-handler launchpad entry for UserSystemInfoChangedEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(OpaqueToolbarAnimationLaunchpadFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // A view registers like any other subscriber. Its handler runs on the main thread
        // alongside the approval screens for the same event.
        putSubscriberInfo(new SimpleSubscriberInfo(DefaultCaseInfoView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFlowCaseStatusUpdatedEvent", FlowCaseStatusUpdatedEvent.class, ThreadMode.MAIN),
        }));

        // PaymentNotifyEvent reaches this activity on the main thread with every post while it is
        // registered.
        putSubscriberInfo(new SimpleSubscriberInfo(ActivityConfirmSignUpActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // This uses POSTING with a lowercase method name. WorkReportModelEvent has no other
        // subscriber here.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkReportModelActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("workReportModelEvent", WorkReportModelEvent.class),
        }));

        // Seven main-thread handlers. EmptyIndexEvent is nested inside StandardMainFragment, yet
        // only MainActivity handles it; where an event type is declared has no bearing on who
        // subscribes. LicenseExpireEvent is also handled by LogonActivity under the same method
        // name.
        putSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAdsCompletedEvent", AdsCompletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoffEvent", LogoffEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppVersionCheckerEvent", AppVersionCheckerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEmptyIndexEvent", StandardMainFragment.EmptyIndexEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showLicenseExpire", LicenseExpireEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckAuthEvent", CheckAuthEvent.class, ThreadMode.MAIN),
        }));

        // PaymentApi names its handler onPaymentNotify, unlike the onPaymentNotifyEvent used
        // elsewhere. Names are resolved per class, so each string only has to match its own class.
        putSubscriberInfo(new SimpleSubscriberInfo(PaymentApi.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotify", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // This tab fragment joins the UserSystemInfoChangedEvent fan-out on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ApplicationTabFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // This launchpad fragment follows the same single-handler pattern.
        putSubscriberInfo(new SimpleSubscriberInfo(LaunchpadForRuiAnFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // The community selection step handles AuthFinishEvent alongside the other authorization
        // steps.
        putSubscriberInfo(new SimpleSubscriberInfo(AuthChooseCommunityActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // An Address posted from anywhere reaches this activity too, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(AddActivityActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAddressEvent", Address.class, ThreadMode.MAIN),
        }));

        // The OAWaterMarkText model class is an event type here. OAContactsSearchActivity also
        // handles it and OAContactAdminEvent under identical method names.
        putSubscriberInfo(new SimpleSubscriberInfo(OAContactsFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAContactAdminEvent", OAContactAdminEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getWaterMarkText", OAWaterMarkText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getOAContactNotifyDataSetChangedEvent", OAContactNotifyDataSetChangedEvent.class, ThreadMode.MAIN),
        }));

        // AddVehicleActivity takes only GetBrandEvent, unlike the vehicle info and manager
        // screens, which also take AttestationStatusEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(AddVehicleActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetBrandEvent", GetBrandEvent.class, ThreadMode.MAIN),
        }));

        // The key is the base activity class itself. Any registering subclass picks up
        // onAuthStatusChangedEvent when the superclass walk reaches this level.
        // DataInitialFragment also handles AuthChangedEvent, under a different method name.
        putSubscriberInfo(new SimpleSubscriberInfo(BaseFragmentActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthStatusChangedEvent", AuthChangedEvent.class, ThreadMode.MAIN),
        }));

        // TopicImageCountEvent has NewTopicActivity as its only subscriber, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(NewTopicActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageUpdateCon", TopicImageCountEvent.class, ThreadMode.MAIN),
        }));

        // This has the same POSTING badge-counter handler as the enterprise notice content view.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingContentView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getGetUserBadgeCounterEvent", GetUserBadgeCounterEvent.class),
        }));

        // CancelSignUpEvent also reaches EnrollOfMineActivity, ActivityDetailActivity and
        // ActivityApplyDetailActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(MyActivitySearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCancelSignUpEvent", CancelSignUpEvent.class, ThreadMode.MAIN),
        }));

        // The thread mode is set per record, so one class can mix modes. The attendee event runs
        // on the posting thread and Address on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingModelEditActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAMeetingAttendeeEvent", OAMeetingAttendeeEvent.class),
            new SubscriberMethodInfo("onAddressEvent", Address.class, ThreadMode.MAIN),
        }));

        // The three onEvent overloads differ in thread mode. A RefreshClubEvent posted from a
        // worker thread is queued to the main thread, while an UpdateClubParamsEvent from the same
        // thread runs at once on that worker.
        putSubscriberInfo(new SimpleSubscriberInfo(MyClubActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", FinishClubEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshClubEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateClubParamsEvent.class),
        }));

        // The method UpdateSelectEvent takes the UpdateSelectEvent type, and they share a name
        // only by coincidence of text. Dispatch uses the Class in the second argument.
        putSubscriberInfo(new SimpleSubscriberInfo(CommonSelectFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("UpdateSelectEvent", UpdateSelectEvent.class),
        }));

        // UpdateConversationTitleEvent has ConversationActivity as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(ConversationActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateConversationTitleEvent", UpdateConversationTitleEvent.class, ThreadMode.MAIN),
        }));

        // MeetingAttendStatusEvent reaches both this activity and
        // OAMeetingAttendStatusEditFragment, each with POSTING.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingAttendStatusEditActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingAttendStatusEvent", MeetingAttendStatusEvent.class),
        }));

        // UpdateRemindId is an event type even without the Event suffix. Any class can be posted,
        // and this one reaches onUpdateRemindId on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(RemindDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateRemindId", UpdateRemindId.class, ThreadMode.MAIN),
        }));

        // MeetingReservationDetailDTO, a REST data class, is used as an event type. It also
        // reaches OAMeetingRoomActivity, OAMeetingDetailActivity and OAMeetingListFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingRoomFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingReservationDetailDTO", MeetingReservationDetailDTO.class),
        }));

        // The two records use different modes: GoOutPunchLogDTO on the main thread,
        // DeleteImageEvent on the posting thread. This fragment is the only DeleteImageEvent
        // subscriber that is not on MAIN.
        putSubscriberInfo(new SimpleSubscriberInfo(PunchOutFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getGoOutPunchLogDTO", GoOutPunchLogDTO.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getDeleteImageEvent", DeleteImageEvent.class),
        }));

        // DrawerLayoutChildViewClickEvent has this launchpad fragment as its only subscriber. The
        // fragment also joins the system info fan-out.
        putSubscriberInfo(new SimpleSubscriberInfo(LaunchPadForWanZhiHuiFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDrawLayoutChildViewClick", DrawerLayoutChildViewClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // This base activity's onSyncFileCompleteEvent is listed under its own class key.
        // Registering subclasses find it through the superclass walk.
        putSubscriberInfo(new SimpleSubscriberInfo(FileUploadBaseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSyncFileCompleteEvent", SyncFileCompleteEvent.class, ThreadMode.MAIN),
        }));

        // RemindSettingDrawerPopupView declares the same two tag handlers. Creating or deleting a
        // tag updates both while both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(RemindTagSettingFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateOrUpdateRemindTagEvent", CreateOrUpdateRemindTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteUserRemindTagEvent", DeleteUserRemindTagEvent.class, ThreadMode.MAIN),
        }));

        // Four group and conversation events arrive on the main thread. AddByGroupManagerEvent,
        // RevokedByGroupManagerEvent, GroupChatDissolvedEvent and UpdateConversationSettingEvent
        // have Console as their only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(Console.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRevokedByGroupManagerEvent", RevokedByGroupManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGroupChatDissolvedEvent", GroupChatDissolvedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddByGroupManagerEvent", AddByGroupManagerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateConversationSettingEvent", UpdateConversationSettingEvent.class, ThreadMode.MAIN),
        }));

        // The records are the same as OAContactsFragment's watermark and admin records, in the
        // opposite order. Record order within an entry does not select a handler.
        putSubscriberInfo(new SimpleSubscriberInfo(OAContactsSearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getWaterMarkText", OAWaterMarkText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getOAContactAdminEvent", OAContactAdminEvent.class, ThreadMode.MAIN),
        }));

        // This download step mirrors the upload step's two main-thread handlers.
        putSubscriberInfo(new SimpleSubscriberInfo(PcDownloadStepActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSyncFileCompleteEvent", SyncFileCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScanUploadIdSucEvent", ScanUploadIdSucEvent.class, ThreadMode.MAIN),
        }));

        // A POSTING handler for MyChargeCardEvent, which MyChargeCardActivity also handles.
        putSubscriberInfo(new SimpleSubscriberInfo(ParkMainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMyChargeCardEvent", MyChargeCardEvent.class),
        }));

        // onEvent here takes DeleteForumTopicEvent on the main thread. SearchCategoryListActivity
        // has the same record.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchDetailsListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", DeleteForumTopicEvent.class, ThreadMode.MAIN),
        }));

        // Two POSTING onEvent overloads, matching MemberActivity's entry. Each club member event
        // reaches both classes when both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchClubActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", RefreshClubMemberEvent.class),
            new SubscriberMethodInfo("onEvent", FinishMemberEvent.class),
        }));

        // This launchpad fragment joins the system info fan-out with one main-thread handler.
        putSubscriberInfo(new SimpleSubscriberInfo(LaunchpadZhuanXiangFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // Three onEvent overloads, all on the main thread. LogonEvent here joins
        // AppGuidanceActivity, BindPhoneActivity and LogonActivity, which name their handler
        // onLogonEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(ClubTabFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", ClubLaunchpadShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", UpdateLoadingStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LogonEvent.class, ThreadMode.MAIN),
        }));

        // OrderDetailActivity here is the imported class from the resourcereservation.activity
        // package. The vipparking class of the same simple name needs its fully qualified entry
        // further down.
        putSubscriberInfo(new SimpleSubscriberInfo(OrderDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers: four on the main thread, and RefreshFlowCaseEvent, UpdateSupervisorEvent
        // and UpdateFlowCaseUserRoleEvent on the posting thread. The method named
        // onFormEditDialogCloseEvent receives FormEditDialogStatus, not a type with Close in its
        // name.
        putSubscriberInfo(new SimpleSubscriberInfo(FlowCaseDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFormCopySuccessEvent", FormCopySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFormEditDialogCloseEvent", FormEditDialogStatus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorkflowEvent", WorkflowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getRefreshFlowCaseEvent", RefreshFlowCaseEvent.class),
            new SubscriberMethodInfo("updateSupervisorEvent", UpdateSupervisorEvent.class),
            new SubscriberMethodInfo("updateFlowCaseUserRoleEvent", UpdateFlowCaseUserRoleEvent.class),
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // RefreshRecordsEvent has ShowingsRecordActivity as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(ShowingsRecordActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRefreshRecordsEvent", RefreshRecordsEvent.class, ThreadMode.MAIN),
        }));

        // ChangePlateNumberEvent reaches this activity with POSTING, on the thread that posted it.
        putSubscriberInfo(new SimpleSubscriberInfo(ParkMoreActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getChangePlateNumberEvent", ChangePlateNumberEvent.class),
        }));

        // DraftActivity handles NewPostEvent on the main thread, not the DraftUpdateEvent that
        // PostAndActivityOfMineFragment takes.
        putSubscriberInfo(new SimpleSubscriberInfo(DraftActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // The class name is used as spelled. The library needs only that this Class object and its
        // declared onImageDeleteEvent exist.
        putSubscriberInfo(new SimpleSubscriberInfo(OAAssocaitesEditDynamicActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageDeleteEvent", DeleteImageEvent.class, ThreadMode.MAIN),
        }));

        // LocationApi, ScanApi and ImageApi each declare onPermissionGrantedEvent. Every
        // PermissionGrantedEvent reaches all three that are registered, whichever one asked for
        // the permission.
        putSubscriberInfo(new SimpleSubscriberInfo(LocationApi.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPermissionGrantedEvent", PermissionGrantedEvent.class, ThreadMode.MAIN),
        }));

        // This fragment handles AuthFinishEvent on the main thread like the authorization screens
        // do.
        putSubscriberInfo(new SimpleSubscriberInfo(SignUpSuccessFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // onEvent and onNewPostEvent sit on one fragment. A NewPostEvent calls only
        // onNewPostEvent, because the onEvent here takes RefreshClubEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(ClubFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", RefreshClubEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // The method string, onDeleteConversationevens, must stay identical to the declared method
        // for registration to succeed.
        putSubscriberInfo(new SimpleSubscriberInfo(ListConversationsActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDeleteConversationevens", DeleteConversationItemEvent.class, ThreadMode.MAIN),
        }));

        // POSTING handler for OAContactSearchSelectFinishEvent, which
        // OAContactsDepartmentSelectActivity also handles.
        putSubscriberInfo(new SimpleSubscriberInfo(OAContactsSelectActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAContactSearchSelectFinishEvent", OAContactSearchSelectFinishEvent.class),
        }));

        // AttachmentUploadSuccessEvent reaches ApprovalActivity and WorkReportWriteReportFragment
        // as well, all through onAttachmentUploadSuccess on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(OAApprovalEditActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAttachmentUploadSuccess", AttachmentUploadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // This fragment takes UserSystemInfoChangedEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(NewsFlashListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // The simple name OrderConfirmActivity resolves to the imported vipparking class. The
        // resourcereservation.activity class of the same name appears fully qualified further
        // down.
        putSubscriberInfo(new SimpleSubscriberInfo(OrderConfirmActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // A response class, ListPunchStatusMembersResponse, is used as an event and delivered with
        // POSTING.
        putSubscriberInfo(new SimpleSubscriberInfo(PunchStatusMemberActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getListPunchStatusMembersResponse", ListPunchStatusMembersResponse.class),
        }));

        // This is one more AuthFinishEvent subscriber among the address and authorization
        // activities.
        putSubscriberInfo(new SimpleSubscriberInfo(AuthBuildingActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // WorkReportWriteReportEvent is also handled by WorkReportReporterListFragment, under a
        // different method name.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkReportDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWorkReportWriteReport", WorkReportWriteReportEvent.class, ThreadMode.MAIN),
        }));

        // The record pair is identical to VehicleInfoActivity's. Both receive GetBrandEvent and
        // AttestationStatusEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(VehicleManagerActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetBrandEvent", GetBrandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAttestationStatus", AttestationStatusEvent.class, ThreadMode.MAIN),
        }));

        // This launchpad fragment refreshes on ConfigLaunchPadRefreshEvent like the other
        // launchpad fragments.
        putSubscriberInfo(new SimpleSubscriberInfo(StandardCommunityLaunchpadFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConfigLaunchPadRefreshEvent", ConfigLaunchPadRefreshEvent.class, ThreadMode.MAIN),
        }));

        // Two main-thread handlers and one POSTING handler. WorkReportListDataEvent also reaches
        // WorkReportReciverListFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkReportReporterListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWorkReportDelectedEvent", WorkReportDelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWorkReportWriteReportEvent", WorkReportWriteReportEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getWorkReportListDataEvent", WorkReportListDataEvent.class),
        }));

        // This activity receives every PaymentNotifyEvent posted while it is registered.
        putSubscriberInfo(new SimpleSubscriberInfo(ParkApplyChargeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // This is the same permission record as LocationApi's.
        putSubscriberInfo(new SimpleSubscriberInfo(ScanApi.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPermissionGrantedEvent", PermissionGrantedEvent.class, ThreadMode.MAIN),
        }));

        // ColseMsgFunctionEvent has HotlinesConversationActivity as its only subscriber. Type and
        // method names are used as spelled.
        putSubscriberInfo(new SimpleSubscriberInfo(HotlinesConversationActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onColseMsgFunctionEvent", ColseMsgFunctionEvent.class, ThreadMode.MAIN),
        }));

        // Two POSTING handlers, for the moment event and the to-detail event.
        putSubscriberInfo(new SimpleSubscriberInfo(OAAssociatesMainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAAssociatesMomentEvent", OAAssociatesMomentEvent.class),
            new SubscriberMethodInfo("getOAAssociateToDetailEvent", OAAssociateToDetailEvent.class),
        }));

        // This view receives FlowCaseStatusUpdatedEvent on the main thread, as DefaultCaseInfoView
        // does.
        putSubscriberInfo(new SimpleSubscriberInfo(RelocationInfoView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFlowCaseStatusUpdatedEvent", FlowCaseStatusUpdatedEvent.class, ThreadMode.MAIN),
        }));

        // JoinOrganizationActivity takes AuthFinishEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(JoinOrganizationActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // Five main-thread handlers. Posting a RefreshMainComboEvent, for example, calls only
        // onRefreshMainCombo. The two combo and tip event types ahead of the last record have this
        // fragment as their only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(StandardMainFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshMainCombo", RefreshMainComboEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshRongJiangCombo", RefreshRongJiangComboEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowRongJiangServeTip", ShowRongJiangServeTipEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowWorkBenchOpenAlert", ShowWorkBenchOpenAlertEvent.class, ThreadMode.MAIN),
        }));

        // CancelSignUpEvent on the main thread, as in MyActivitySearchActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(EnrollOfMineActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCancelSignUpEvent", CancelSignUpEvent.class, ThreadMode.MAIN),
        }));

        // LogonEvent reaches this activity's onLogonEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(AppGuidanceActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogonEvent", LogonEvent.class, ThreadMode.MAIN),
        }));

        // This matches ParkMainActivity's POSTING record for MyChargeCardEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(MyChargeCardActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMyChargeCardEvent", MyChargeCardEvent.class),
        }));

        // A widget-level subscriber for DeleteImageEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ImageViewPicker.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageDeleteEvent", DeleteImageEvent.class, ThreadMode.MAIN),
        }));

        // This has the same POSTING select-finish handler as OAContactsSelectActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(OAContactsDepartmentSelectActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAContactSearchSelectFinishEvent", OAContactSearchSelectFinishEvent.class),
        }));

        // This fragment takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(PostShotsInCategoryFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // TaskFragment handles only UpdateSupervisorEvent, on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(TaskFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("updateSupervisorEvent", UpdateSupervisorEvent.class),
        }));

        // The key is written fully qualified because the simple name OrderDetailActivity already
        // means the imported resourcereservation.activity class. This key is therefore a separate
        // map entry from that one.
        putSubscriberInfo(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.resourcereservation.vipparking.OrderDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // ScanLogonIdSucEvent and LogonSucByScanEvent have PcLogonStepActivity as their only
        // subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(PcLogonStepActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScanLogonIdSucEvent", ScanLogonIdSucEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogonSucByScanEvent", LogonSucByScanEvent.class, ThreadMode.MAIN),
        }));

        // This is the main-thread counterpart to the POSTING badge-counter handlers in the content
        // views.
        putSubscriberInfo(new SimpleSubscriberInfo(StandardLaunchPadLayoutController.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetUserBadgeCounterEvent", GetUserBadgeCounterEvent.class, ThreadMode.MAIN),
        }));

        // This has the same DeleteForumTopicEvent record as SearchDetailsListActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchCategoryListActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", DeleteForumTopicEvent.class, ThreadMode.MAIN),
        }));

        // This activity receives PaymentNotifyEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(CardRechargeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // OAAssociatesTagStatus reaches OAAssociatesTagManageActivity with POSTING.
        putSubscriberInfo(new SimpleSubscriberInfo(OAAssociatesTagManageActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAAssociatesTagStatus", OAAssociatesTagStatus.class),
        }));

        // This activity handles WorkReportUnReadCountChangeEvent. WorkReportReciverListFragment
        // handles a separate update-unread type.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkReportMainActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWorkReportUnReadCountChangedEvent", WorkReportUnReadCountChangeEvent.class, ThreadMode.MAIN),
        }));

        // ShareEvent reaches this fragment, PostDetailFragment and ActivityDetailActivity on the
        // main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(PostWebFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onShareEvent", ShareEvent.class, ThreadMode.MAIN),
        }));

        // MessageLogUpdateEvent has PushAndMessageDebugFragment as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(PushAndMessageDebugFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMessageLogUpdateEvent", MessageLogUpdateEvent.class, ThreadMode.MAIN),
        }));

        // The key is fully qualified because the simple name OrderConfirmActivity points to the
        // imported vipparking class. This resourcereservation.activity class is a distinct key.
        putSubscriberInfo(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.resourcereservation.activity.OrderConfirmActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // The method getOAAssociatesCardEvent takes OAAssociatesCaredEvent; the method string and
        // the type are spelled independently. The second record is the shared POSTING
        // badge-counter handler.
        putSubscriberInfo(new SimpleSubscriberInfo(OAAssociatesContentView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAAssociatesCardEvent", OAAssociatesCaredEvent.class),
            new SubscriberMethodInfo("getGetUserBadgeCounterEvent", GetUserBadgeCounterEvent.class),
        }));

        // ForumFragment takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ForumFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // This is the third input view with the form-load and sub-form pair.
        putSubscriberInfo(new SimpleSubscriberInfo(MultiLineInputView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("OnFormLayoutFinishLoad", FormLayoutFinishLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("OnAddSubFormLayoutEvent", AddSubFormLayoutEvent.class, ThreadMode.MAIN),
        }));

        // AddImageEvent has EditNewImage as its only subscriber. The delete handler here shares
        // DeleteImageEvent with the other image classes.
        putSubscriberInfo(new SimpleSubscriberInfo(EditNewImage.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageDeleteEvent", DeleteImageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onImageAddEvent", AddImageEvent.class, ThreadMode.MAIN),
        }));

        // POSTING handler for MinutesEditEvent, under the same method name used by the meeting
        // detail and list classes.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingMinutesFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMinutesDeleteEvent", MinutesEditEvent.class),
        }));

        // SelectCategoryEvent reaches SubCategoryFragment on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(SubCategoryFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSelectCategoryEvent", SelectCategoryEvent.class, ThreadMode.MAIN),
        }));

        // BindPhoneActivity handles LogonEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(BindPhoneActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogonEvent", LogonEvent.class, ThreadMode.MAIN),
        }));

        // Four main-thread handlers. onCardCollectiontEvent is kept as spelled, since registration
        // fails if it differs from the declared method.
        putSubscriberInfo(new SimpleSubscriberInfo(SmartCardActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateUserConfigEvent", UpdateUserConfigEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCardCollectiontEvent", CardCollectionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScanSmartCardEvent", ScanSmartCardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateSmartCardFuncEvent", UpdateSmartCardFuncEvent.class, ThreadMode.MAIN),
        }));

        // Three handlers: the two tag events shared with RemindTagSettingFragment, plus
        // SetRemindTrusteeMeEvent, which is handled only here.
        putSubscriberInfo(new SimpleSubscriberInfo(RemindSettingDrawerPopupView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateOrUpdateRemindTagEvent", CreateOrUpdateRemindTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteUserRemindTagEvent", DeleteUserRemindTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetRemindTrusteeMeEvent", SetRemindTrusteeMeEvent.class, ThreadMode.MAIN),
        }));

        // BulletinHistoryFragment takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(BulletinHistoryFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // Two POSTING handlers. MeetingRoomStatusEvent is handled only here.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingRoomActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingReservationDetailDTO", MeetingReservationDetailDTO.class),
            new SubscriberMethodInfo("getMeetingRoomStatusEvent", MeetingRoomStatusEvent.class),
        }));

        // This fragment mirrors its activity's POSTING MeetingAttendStatusEvent handler.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingAttendStatusEditFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingAttendStatusEvent", MeetingAttendStatusEvent.class),
        }));

        // CheckImageEvent has ImageChooserGridActivity as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(ImageChooserGridActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCheckImageEvent", CheckImageEvent.class, ThreadMode.MAIN),
        }));

        // This matches SearchClubActivity's two POSTING onEvent overloads.
        putSubscriberInfo(new SimpleSubscriberInfo(MemberActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", RefreshClubMemberEvent.class),
            new SubscriberMethodInfo("onEvent", FinishMemberEvent.class),
        }));

        // AddAddressFragment handles AuthFinishEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(AddAddressFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // Ten main-thread handlers, the largest entry after WebViewFragment. Each event type
        // reaches exactly one method here: a CloseActivityEvent, for instance, calls
        // onPageCloseEvent, and a HideActivityBtnEvent calls onHideBtnEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(ActivityDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateCommentCountEvent", UpdateCommentCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageCloseEvent", CloseActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideBtnEvent", HideActivityBtnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateActivityDetailFloatingActionButtonEvent", UpdateActivityDetailFloatingActionButtonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCancelSignUpEvent", CancelSignUpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivityModify", ActivityModifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateActivityDTOEvent", UpdateActivityDTOEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdatePostDTOEvent", UpdatePostDTOEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareEvent", ShareEvent.class, ThreadMode.MAIN),
        }));

        // UpdateDataEvent also reaches MaterialFragment, both by POSTING and through methods named
        // UpdateDataEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(MaterialSearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("UpdateDataEvent", UpdateDataEvent.class),
        }));

        // OAModelEvent and OAMeetingNumEvent reach OAMyMeetingFragment with POSTING.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMyMeetingFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAModelEvent", OAModelEvent.class),
            new SubscriberMethodInfo("getOAMeetingNumEvent", OAMeetingNumEvent.class),
        }));

        // This view shares GetUserTreasureEvent with AccountNickInfoView, both on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(AccountBlockListItemView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetUserTreasureEvent", GetUserTreasureEvent.class, ThreadMode.MAIN),
        }));

        // ApprovalActivity takes AttachmentUploadSuccessEvent like the approval edit activity.
        putSubscriberInfo(new SimpleSubscriberInfo(ApprovalActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAttachmentUploadSuccess", AttachmentUploadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // The subscriber key is a nested class, RequestManager.Subscriber. Only instances of that
        // nested class, or of subclasses reached through the superclass walk, use this record.
        putSubscriberInfo(new SimpleSubscriberInfo(RequestManager.Subscriber.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserSystemInfoChanged", UserSystemInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // This activity receives PaymentNotifyEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(CardRenewalActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // GoOutPunchLogDTO reaches this activity and PunchOutFragment on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(PunchOutDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getGoOutPunchLogDTO", GoOutPunchLogDTO.class, ThreadMode.MAIN),
        }));

        // PostSearchActivity takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(PostSearchActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // The handler name onLogonByTokenSuccess differs from BaseFragmentActivity's name for the
        // same AuthChangedEvent. Both run whenever both are registered.
        putSubscriberInfo(new SimpleSubscriberInfo(DataInitialFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogonByTokenSuccess", AuthChangedEvent.class, ThreadMode.MAIN),
        }));

        // Two main-thread handlers, for payment notification and sign-up cancellation.
        putSubscriberInfo(new SimpleSubscriberInfo(ActivityApplyDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCancelSignUpEvent", CancelSignUpEvent.class, ThreadMode.MAIN),
        }));

        // SmartCardCloseEvent has SmartCardApi as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(SmartCardApi.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSmartCardCloseEvent", SmartCardCloseEvent.class, ThreadMode.MAIN),
        }));

        // The method string CommonSelectDto matches its parameter type's name here. Contrast
        // MaterialCheckActivity, where the same string takes MaterialDTO.
        putSubscriberInfo(new SimpleSubscriberInfo(GoodsSelectActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("CommonSelectDto", CommonSelectDto.class),
        }));

        // ApplyCardActivity handles GetBrandEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ApplyCardActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGetBrandEvent", GetBrandEvent.class, ThreadMode.MAIN),
        }));

        // ActivitiesFragment takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ActivitiesFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // Both subscriber and event are tied to TaskTodoContentView. The event type is its nested
        // class UpdateEvent, and only this view handles it.
        putSubscriberInfo(new SimpleSubscriberInfo(TaskTodoContentView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdate", TaskTodoContentView.UpdateEvent.class, ThreadMode.MAIN),
        }));

        // This base view's handlers serve any registering subclass through the superclass walk.
        // StandardLaunchpadUpdateEvent and UpdateLaunchPadAppearanceStyleEvent have no other
        // subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(LaunchPadBaseView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLaunchpadUpdateEvent", StandardLaunchpadUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateLaunchPadAppearanceStyleEvent", UpdateLaunchPadAppearanceStyleEvent.class, ThreadMode.MAIN),
        }));

        // The POSTING attendee handler is shared with both meeting edit activities.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMinutesEditActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getOAMeetingAttendeeEvent", OAMeetingAttendeeEvent.class),
        }));

        // Six POSTING handlers. SearchTaskSuccessEvent is handled only here, and the other five
        // records repeat BaseTaskManageFragment's.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchTaskActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateTaskEvent", CreateTaskEvent.class),
            new SubscriberMethodInfo("onUpdateTaskEvent", UpdateTaskEvent.class),
            new SubscriberMethodInfo("onUpdateTaskStatusEvent", UpdateTaskStatusEvent.class),
            new SubscriberMethodInfo("onUpdateWorkflowEvent", UpdateWorkflowEvent.class),
            new SubscriberMethodInfo("updateSupervisorEvent", UpdateSupervisorEvent.class),
            new SubscriberMethodInfo("onSearchTaskSuccessEvent", SearchTaskSuccessEvent.class),
        }));

        // Four main-thread handlers. NewBroadcastEvent is shared with BroadcastActivity and
        // NewPostEvent with the forum screens.
        putSubscriberInfo(new SimpleSubscriberInfo(ClubDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewBroadcastEvent", NewBroadcastEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", FinishClubEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", RefreshClubEvent.class, ThreadMode.MAIN),
        }));

        // BulletinFragment takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(BulletinFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // FlowUserSelectionEvent has FireButtonActivity as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(FireButtonActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFlowUserSelectionEvent", FlowUserSelectionEvent.class, ThreadMode.MAIN),
        }));

        // This card view repeats SmartCardActivity's main-thread handlers for user config, card
        // functions and scans, and adds UpdateUserCacheEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(VankeSmartCardView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateUserCacheEvent", UpdateUserCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateSmartCardFuncEvent", UpdateSmartCardFuncEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateUserConfigEvent", UpdateUserConfigEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScanSmartCardEvent", ScanSmartCardEvent.class, ThreadMode.MAIN),
        }));

        // Three records: two POSTING meeting events and Address on the main thread.
        // MeetingRoomLockingEvent is handled only here.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingEditActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingRoomLockingEvent", MeetingRoomLockingEvent.class),
            new SubscriberMethodInfo("getOAMeetingAttendeeEvent", OAMeetingAttendeeEvent.class),
            new SubscriberMethodInfo("onAddressEvent", Address.class, ThreadMode.MAIN),
        }));

        // OARemindCategoryChangedEvent also reaches OARemindMainActivity, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(OARemindCreateActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOARemindCategoryChangedEvent", OARemindCategoryChangedEvent.class, ThreadMode.MAIN),
        }));

        // AuthCompanyActivity handles AuthFinishEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(AuthCompanyActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // Three POSTING handlers. MeetingStatusEvent is also handled by OAMeetingListFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingDetailActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingReservationDetailDTO", MeetingReservationDetailDTO.class),
            new SubscriberMethodInfo("getMinutesDeleteEvent", MinutesEditEvent.class),
            new SubscriberMethodInfo("getMeetingStatusEvent", MeetingStatusEvent.class),
        }));

        // ProgressCallBackEvent is declared on this base activity, and registering subclasses
        // reach it through the superclass walk.
        putSubscriberInfo(new SimpleSubscriberInfo(EnterpriseSettledBaseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onProgressCallBackEvent", ProgressCallBackEvent.class, ThreadMode.MAIN),
        }));

        // This form media view handles DeleteImageEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(MediaInputView.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onImageDeleteEvent", DeleteImageEvent.class, ThreadMode.MAIN),
        }));

        // The building selection step handles AuthFinishEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(AuthChooseBuildingActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // ApprovalListChangedEvent has ApprovalListFragment as its only subscriber, with POSTING.
        putSubscriberInfo(new SimpleSubscriberInfo(ApprovalListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getApprovalListChangedEvent", ApprovalListChangedEvent.class),
        }));

        // FlowUserChangeSelectedEvent also reaches NextSectionHandllerActivity, both on the main
        // thread.
        putSubscriberInfo(new SimpleSubscriberInfo(FlowUserSearchFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFlowUserChangeSelectedEvent", FlowUserChangeSelectedEvent.class, ThreadMode.MAIN),
        }));

        // This activity receives PaymentNotifyEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(TempCardRechargeActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPaymentNotifyEvent", PaymentNotifyEvent.class, ThreadMode.MAIN),
        }));

        // This shares NewBroadcastEvent with ClubDetailActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(BroadcastActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewBroadcastEvent", NewBroadcastEvent.class, ThreadMode.MAIN),
        }));

        // DraftUpdateEvent has PostAndActivityOfMineFragment as its only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(PostAndActivityOfMineFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDraftUpdateEvent", DraftUpdateEvent.class, ThreadMode.MAIN),
        }));

        // These are the same three POSTING meeting records as OAMeetingDetailActivity's, in a
        // different order. Order within an entry has no effect on dispatch.
        putSubscriberInfo(new SimpleSubscriberInfo(OAMeetingListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getMeetingReservationDetailDTO", MeetingReservationDetailDTO.class),
            new SubscriberMethodInfo("getMeetingStatusEvent", MeetingStatusEvent.class),
            new SubscriberMethodInfo("getMinutesDeleteEvent", MinutesEditEvent.class),
        }));

        // One main-thread handler and one POSTING handler, so posts of these two types from a
        // worker thread run at different times.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkReportReciverListFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWorkReportUpdateUnReadCountEvent", WorkReportUpdateUnReadCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getWorkReportListDataEvent", WorkReportListDataEvent.class),
        }));

        // The apartment selection step handles AuthFinishEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(AuthChooseApartmentActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthFinishEvent", AuthFinishEvent.class, ThreadMode.MAIN),
        }));

        // LogonEvent and LicenseExpireEvent arrive on the main thread. The LicenseExpireEvent
        // record matches MainActivity's by name.
        putSubscriberInfo(new SimpleSubscriberInfo(LogonActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogonEvent", LogonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showLicenseExpire", LicenseExpireEvent.class, ThreadMode.MAIN),
        }));

        // The colleague group create-or-update and delete events have RemindWorkmateGroupActivity
        // as their only subscriber.
        putSubscriberInfo(new SimpleSubscriberInfo(RemindWorkmateGroupActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreateOrUpdateRemindColleagueGroupEvent", CreateOrUpdateRemindColleagueGroupEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteUserRemindColleagueGroupEvent", DeleteUserRemindColleagueGroupEvent.class, ThreadMode.MAIN),
        }));

        // This is the third permission-granted subscriber, beside LocationApi and ScanApi.
        putSubscriberInfo(new SimpleSubscriberInfo(ImageApi.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onPermissionGrantedEvent", PermissionGrantedEvent.class, ThreadMode.MAIN),
        }));

        // This fragment takes AttachmentUploadSuccessEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(WorkReportWriteReportFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAttachmentUploadSuccess", AttachmentUploadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // This shares UserPhoneChangedEvent with SettingsAccountFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(MyProfileEditorActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserPhoneChangedEvent", UserPhoneChangedEvent.class, ThreadMode.MAIN),
        }));

        // This account fragment handles UpdateUserCacheEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(AccountForWanZhiHuiFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateUserCacheEvent", UpdateUserCacheEvent.class, ThreadMode.MAIN),
        }));

        // This matches FlowUserSearchFragment's FlowUserChangeSelectedEvent record.
        putSubscriberInfo(new SimpleSubscriberInfo(NextSectionHandllerActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFlowUserChangeSelectedEvent", FlowUserChangeSelectedEvent.class, ThreadMode.MAIN),
        }));

        // FinishClubEvent also reaches MyClubActivity and ClubDetailActivity, all through
        // overloads named onEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(ClubSettingActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEvent", FinishClubEvent.class, ThreadMode.MAIN),
        }));

        // This activity handles only OARemindSortEvent, which it shares with OARemindMainActivity.
        putSubscriberInfo(new SimpleSubscriberInfo(OARemindCategoryManagerActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOARemindSortEvent", OARemindSortEvent.class, ThreadMode.MAIN),
        }));

        // This is the last entry. PostShotsFragment takes NewPostEvent on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(PostShotsFragment.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * The key comes from the info object, so the class passed to SimpleSubscriberInfo decides the
     * entry. HashMap.put replaces any earlier value, so a class listed twice would keep only its
     * later entry.
     */
    private static void putSubscriberInfo(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * The library calls this during registration, first with the registering object's class and
     * then with each superclass up to the platform classes. It caches the resulting handler list
     * per class, so each class is looked up only once.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This is an exact-class lookup: a subclass that has no entry of its own gets null here,
        // even when its superclass is listed.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // On null, and with the generated index not being ignored (the library default),
            // EventBus falls back to reflection for this class level and scans it for annotated
            // handler methods.
            return null;
        }
    }
}
