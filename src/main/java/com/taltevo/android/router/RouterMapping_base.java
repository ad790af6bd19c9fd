/*
 * Registers the module's routes with Router, one block per target class. Each block creates an
 * ExtraTypes, lists which extra names are int, long, boolean or byte, and passes it with each
 * format to Router.addMapping. A block names either a class to open with a null invoker, or a null
 * class with an anonymous MethodInvoker that forwards the context and parsed Bundle to a static
 * method. Several formats share one ExtraTypes object, and browser/i, group/index and
 * container/index are each registered twice.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

/**
 * The routes of the base module (app.TaltevoApp, @Module("base")): every @Router class and method
 * of the tree, each registered with the extras its annotation types (the rest are Strings). An
 * Activity or Fragment class is mapped by class; a static method (Context, Bundle) through a
 * MethodInvoker.
 */
public class RouterMapping_base extends BaseRouterMapping {

    /**
     * Package-private and argument-free, so only classes in this package can build the table;
     * nothing is registered until map() is called.
     */
    RouterMapping_base() {
        // Runs BaseRouterMapping's no-argument constructor; this class adds no setup and declares
        // no fields.
        super();
    }

    /**
     * Builds every ExtraTypes and Mapping afresh on each call and caches nothing, so a second call
     * hands each format to Router.addMapping again. No format here holds a ":name" segment, so
     * Mapping.parseExtras fills each Bundle from query parameters alone, and a non-hierarchical
     * link therefore yields an empty Bundle.
     */
    @Override
    public void map() {
        // com/taltevo/android/ads/AdsPreloadService.java
        ExtraTypes extraTypes0 = new ExtraTypes();
        // setTransfer(null) opens every block. Mapping.put still passes each extra name through
        // transfer(name) before storing it, and when the first lookup gives STRING it asks for the
        // type again under the returned name.
        extraTypes0.setTransfer(null);
        Router.addMapping("internal/ads/preload", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                // Hands on the caller's Context and the Bundle from Mapping.parseExtras untouched;
                // nothing here catches what the static method throws.
                com.taltevo.android.ads.AdsPreloadService.preload(context, extras);
            }
        }, extraTypes0);
        // com/taltevo/android/ads/PosterAdsActivity.java
        ExtraTypes extraTypes1 = new ExtraTypes();
        extraTypes1.setTransfer(null);
        // Splitting a name with no comma gives a one-element array, so only timeout is typed int.
        // Nothing is parsed during map(): when a link is handled, "timeout=30" becomes
        // putInt("timeout", 30), while "timeout=abc" makes Integer.parseInt throw
        // NumberFormatException in Mapping.put.
        extraTypes1.setIntExtra("timeout".split(","));
        // Boolean.parseBoolean never throws: "true" in any letter case gives true, and "1", "yes"
        // or an empty value give false.
        extraTypes1.setBooleanExtra("supportSkip".split(","));
        // Class route: the invoker is null, so the Activity class is the target, and
        // Mapping.toString() prints "internal/ads/poster => class" followed by its full class
        // name.
        Router.addMapping("internal/ads/poster", com.taltevo.android.ads.PosterAdsActivity.class, null, extraTypes1);
        // An alias with one more path segment for the same Activity. It passes the same
        // extraTypes1 reference, so both Mapping objects hold one ExtraTypes instance and any
        // later change to it would reach both routes.
        Router.addMapping("internal/ads/poster/default", com.taltevo.android.ads.PosterAdsActivity.class, null, extraTypes1);
        // com/taltevo/android/ads/VideoAdsActivity.java
        ExtraTypes extraTypes2 = new ExtraTypes();
        extraTypes2.setTransfer(null);
        extraTypes2.setIntExtra("timeout".split(","));
        extraTypes2.setBooleanExtra("supportSkip".split(","));
        // Types match the poster routes, but extraTypes2 is a separate object, so the poster and
        // video tables share no ExtraTypes state.
        Router.addMapping("internal/ads/video", com.taltevo.android.ads.VideoAdsActivity.class, null, extraTypes2);
        Router.addMapping("internal/ads/video/default", com.taltevo.android.ads.VideoAdsActivity.class, null, extraTypes2);
        // com/taltevo/android/base/FragmentLaunch.java
        ExtraTypes extraTypes3 = new ExtraTypes();
        extraTypes3.setTransfer(null);
        // Nothing typed: every query value arrives in the Bundle as a String, so a number-like
        // value such as "5" stays the text "5".
        Router.addMapping("internal/activity/fragmentlaunch", com.taltevo.android.base.FragmentLaunch.class, null, extraTypes3);
        // com/taltevo/android/browser/oauth/UrlHandler.java
        ExtraTypes extraTypes4 = new ExtraTypes();
        extraTypes4.setTransfer(null);
        // browser/e has an empty ExtraTypes, so open() receives a Bundle of Strings only, one per
        // query parameter present in the link.
        Router.addMapping("browser/e", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.browser.oauth.UrlHandler.open(context, extras);
            }
        }, extraTypes4);
        // com/taltevo/android/browser/oauth/UrlHandler.java
        ExtraTypes extraTypes5 = new ExtraTypes();
        extraTypes5.setTransfer(null);
        // declareFlag is a byte: Byte.parseByte accepts -128 to 127, so "1" stores (byte) 1, while
        // "200" or an empty value throws NumberFormatException.
        extraTypes5.setByteExtra("declareFlag".split(","));
        // First of two browser/i registrations; this one runs a static method and types only
        // declareFlag.
        Router.addMapping("browser/i", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.browser.oauth.UrlHandler.redirect(context, extras);
            }
        }, extraTypes5);
        // com/taltevo/android/browser/ui/WebViewFragment.java
        ExtraTypes extraTypes6 = new ExtraTypes();
        extraTypes6.setTransfer(null);
        extraTypes6.setBooleanExtra("key_index".split(","));
        extraTypes6.setByteExtra("declareFlag".split(","));
        Router.addMapping("browser/i", com.taltevo.android.browser.ui.WebViewFragment.class, null, extraTypes6);
        // com/taltevo/android/family/FamilyMemberApplyHandleFragment.java
        ExtraTypes extraTypes7 = new ExtraTypes();
        extraTypes7.setTransfer(null);
        // family/member-apply and group/member-apply share their path but differ in host, so under
        // Mapping's host-and-path rule they are separate routes.
        Router.addMapping("family/member-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.family.FamilyMemberApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes7);
        // com/taltevo/android/forum/activity/PostDetailActivity.java
        ExtraTypes extraTypes8 = new ExtraTypes();
        extraTypes8.setTransfer(null);
        // Both ids are long: "forumId=123&topicId=456" yields putLong with 123 and 456, and a
        // value past Long.MAX_VALUE (9223372036854775807) throws NumberFormatException.
        extraTypes8.setLongExtra("forumId,topicId".split(","));
        // post/d and post/detail share extraTypes8, so either form of link gives
        // PostDetailActivity the same typed Bundle.
        Router.addMapping("post/d", com.taltevo.android.forum.activity.PostDetailActivity.class, null, extraTypes8);
        Router.addMapping("post/detail", com.taltevo.android.forum.activity.PostDetailActivity.class, null, extraTypes8);
        // com/taltevo/android/forum/activity/PostEditorActivity.java
        ExtraTypes extraTypes9 = new ExtraTypes();
        extraTypes9.setTransfer(null);
        // The list splits into five names, each typed long; String.split does not trim, so each
        // name is passed exactly as written between the commas.
        extraTypes9.setLongExtra("forumId,actionCategory,contentCategory,visibleRegionId,embedAppId".split(","));
        // visibleRegionType is a byte rather than a long like its neighbour visibleRegionId:
        // "visibleRegionType=2" stores (byte) 2.
        extraTypes9.setByteExtra("visibleRegionType".split(","));
        Router.addMapping("post/new", com.taltevo.android.forum.activity.PostEditorActivity.class, null, extraTypes9);
        // com/taltevo/android/forum/fragment/PostShotsPollFragment.java
        ExtraTypes extraTypes10 = new ExtraTypes();
        extraTypes10.setTransfer(null);
        // actionType is int here and in the other mine/ tables, each built as its own ExtraTypes
        // object.
        extraTypes10.setIntExtra("actionType".split(","));
        Router.addMapping("mine/poll", com.taltevo.android.forum.fragment.PostShotsPollFragment.class, null, extraTypes10);
        // com/taltevo/android/forum/fragment/PostShotsTopicFragment.java
        ExtraTypes extraTypes11 = new ExtraTypes();
        extraTypes11.setTransfer(null);
        extraTypes11.setIntExtra("actionType".split(","));
        Router.addMapping("mine/topic", com.taltevo.android.forum.fragment.PostShotsTopicFragment.class, null, extraTypes11);
        // com/taltevo/android/group/BroadcastDetailActivity.java
        ExtraTypes extraTypes12 = new ExtraTypes();
        extraTypes12.setTransfer(null);
        // memberRole is typed long, so "memberRole=3" becomes putLong("memberRole", 3L) and a
        // reader must use getLong to get it back.
        extraTypes12.setLongExtra("memberRole".split(","));
        Router.addMapping("group/broadcast", com.taltevo.android.group.BroadcastDetailActivity.class, null, extraTypes12);
        // com/taltevo/android/group/ClubTabFragment.java
        ExtraTypes extraTypes13 = new ExtraTypes();
        extraTypes13.setTransfer(null);
        // isGuild is an int, not a boolean: "isGuild=1" stores 1, while "isGuild=true" makes
        // Integer.parseInt throw.
        extraTypes13.setIntExtra("isGuild".split(","));
        extraTypes13.setBooleanExtra("key_index".split(","));
        // First group/index registration, mapped to the Fragment class with key_index typed
        // boolean.
        Router.addMapping("group/index", com.taltevo.android.group.ClubTabFragment.class, null, extraTypes13);
        // com/taltevo/android/group/ClubTabFragment.java
        ExtraTypes extraTypes14 = new ExtraTypes();
        extraTypes14.setTransfer(null);
        extraTypes14.setIntExtra("isGuild".split(","));
        // Second group/index registration, a method route whose ExtraTypes types isGuild but not
        // key_index, so "key_index=true" stays the String "true" in this route's Bundle.
        Router.addMapping("group/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.group.ClubTabFragment.actionActivity(context, extras);
            }
        }, extraTypes14);
        // com/taltevo/android/group/fragment/GroupManagerApplyHandleFragment.java
        ExtraTypes extraTypes15 = new ExtraTypes();
        extraTypes15.setTransfer(null);
        Router.addMapping("group/manager-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.group.fragment.GroupManagerApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes15);
        // com/taltevo/android/group/fragment/GroupMemberApplyApproveFragment.java
        ExtraTypes extraTypes16 = new ExtraTypes();
        extraTypes16.setTransfer(null);
        // group/member-apply goes to the approve fragment, while group/invite-apply below goes to
        // the member-apply handle fragment; routing follows the format strings, not the class
        // names.
        Router.addMapping("group/member-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.group.fragment.GroupMemberApplyApproveFragment.actionActivity(context, extras);
            }
        }, extraTypes16);
        // com/taltevo/android/group/fragment/GroupMemberApplyHandleFragment.java
        ExtraTypes extraTypes17 = new ExtraTypes();
        extraTypes17.setTransfer(null);
        Router.addMapping("group/invite-apply", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.group.fragment.GroupMemberApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes17);
        // com/taltevo/android/message/conversation/ui/ConversationActivity.java
        ExtraTypes extraTypes18 = new ExtraTypes();
        extraTypes18.setTransfer(null);
        // type and intentFlag become two int names, id is long and back2main boolean, so
        // "type=1&id=99&back2main=true" yields an int, a long and a boolean in one Bundle.
        extraTypes18.setIntExtra("type,intentFlag".split(","));
        extraTypes18.setLongExtra("id".split(","));
        extraTypes18.setBooleanExtra("back2main".split(","));
        // A link without id just leaves that key out: parseExtras stores only the query names the
        // link carries, so the static method sees a missing key, not a zero.
        Router.addMapping("conversation/open", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.message.conversation.ui.ConversationActivity.conversation(context, extras);
            }
        }, extraTypes18);
        // com/taltevo/android/message/notice/activity/NoticeListActivity.java
        ExtraTypes extraTypes19 = new ExtraTypes();
        extraTypes19.setTransfer(null);
        // Four long names; "senderUid=" with an empty value hands Long.parseLong an empty string,
        // which throws NumberFormatException.
        extraTypes19.setLongExtra("dstChannelId,srcChannelId,senderUid,categoryId".split(","));
        Router.addMapping("message/notice-list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.message.notice.activity.NoticeListActivity.actionActivity(context, extras);
            }
        }, extraTypes19);
        // com/taltevo/android/message/session/SessionFragment.java
        ExtraTypes extraTypes20 = new ExtraTypes();
        extraTypes20.setTransfer(null);
        // message/index passes no typed extras; the static method gets Strings only.
        Router.addMapping("message/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.message.session.SessionFragment.actionActivity(context, extras);
            }
        }, extraTypes20);
        // com/taltevo/android/modual/activity/activity/ActivityAttachmentsActivity.java
        ExtraTypes extraTypes21 = new ExtraTypes();
        extraTypes21.setTransfer(null);
        // activityId is long here, as in the two activity detail routes and the enroll-detail
        // route below.
        extraTypes21.setLongExtra("activityId".split(","));
        Router.addMapping("activity/attachment", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.activity.activity.ActivityAttachmentsActivity.actionActivity(context, extras);
            }
        }, extraTypes21);
        // com/taltevo/android/modual/activity/activity/ActivityDetailActivity.java
        ExtraTypes extraTypes22 = new ExtraTypes();
        extraTypes22.setTransfer(null);
        extraTypes22.setLongExtra("forumId,topicId,activityId".split(","));
        // activity/d and activity/detail are aliases sharing extraTypes22; forumId, topicId and
        // activityId all parse as long for either.
        Router.addMapping("activity/d", com.taltevo.android.modual.activity.activity.ActivityDetailActivity.class, null, extraTypes22);
        Router.addMapping("activity/detail", com.taltevo.android.modual.activity.activity.ActivityDetailActivity.class, null, extraTypes22);
        // com/taltevo/android/modual/activity/fragment/ActivityEnrollDetailFragment.java
        ExtraTypes extraTypes23 = new ExtraTypes();
        extraTypes23.setTransfer(null);
        extraTypes23.setLongExtra("activityId".split(","));
        Router.addMapping("activity/enroll-detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.activity.fragment.ActivityEnrollDetailFragment.actionActivity(context, extras);
            }
        }, extraTypes23);
        // com/taltevo/android/modual/address/AddressOpenHelper.java
        ExtraTypes extraTypes24 = new ExtraTypes();
        extraTypes24.setTransfer(null);
        // address/list and address/index share extraTypes24 and call the same static method, yet
        // each gets its own anonymous MethodInvoker instance.
        Router.addMapping("address/list", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.address.AddressOpenHelper.actionActivity(context, extras);
            }
        }, extraTypes24);
        Router.addMapping("address/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.address.AddressOpenHelper.actionActivity(context, extras);
            }
        }, extraTypes24);
        // com/taltevo/android/modual/form/FormRouter.java
        ExtraTypes extraTypes25 = new ExtraTypes();
        extraTypes25.setTransfer(null);
        // layoutType is int; the five flow and form ids on the next line are long.
        extraTypes25.setIntExtra("layoutType".split(","));
        extraTypes25.setLongExtra("formId,formValueId,flowCaseId,flowButtonId,flowId".split(","));
        // flowFormFlag and formRouteType are bytes, so "flowFormFlag=1&formRouteType=2" stores
        // (byte) 1 and (byte) 2, while a value such as 128 throws.
        extraTypes25.setByteExtra("flowFormFlag,formRouteType".split(","));
        // The format has three segments: a link needs host form and path /second/submit to reach
        // FormRouter.route.
        Router.addMapping("form/second/submit", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.form.FormRouter.route(context, extras);
            }
        }, extraTypes25);
        // com/taltevo/android/modual/mine/fragment/EnrollOfMineActivity.java
        ExtraTypes extraTypes26 = new ExtraTypes();
        extraTypes26.setTransfer(null);
        // No typed extras; the Activity class itself is the target.
        Router.addMapping("user-apply/index", com.taltevo.android.modual.mine.fragment.EnrollOfMineActivity.class, null, extraTypes26);
        // com/taltevo/android/modual/mine/fragment/MyActivitiesFragment.java
        ExtraTypes extraTypes27 = new ExtraTypes();
        extraTypes27.setTransfer(null);
        extraTypes27.setIntExtra("actionType".split(","));
        Router.addMapping("mine/activity", com.taltevo.android.modual.mine.fragment.MyActivitiesFragment.class, null, extraTypes27);
        // com/taltevo/android/modual/mine/fragment/PostAndActivityOfMineFragment.java
        ExtraTypes extraTypes28 = new ExtraTypes();
        extraTypes28.setTransfer(null);
        // user-publish/index calls actionFavActivity, while user-collection/index below calls
        // actionActivity on the same class; the two formats reach different static methods.
        Router.addMapping("user-publish/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment.actionFavActivity(context, extras);
            }
        }, extraTypes28);
        // com/taltevo/android/modual/mine/fragment/PostAndActivityOfMineFragment.java
        ExtraTypes extraTypes29 = new ExtraTypes();
        extraTypes29.setTransfer(null);
        Router.addMapping("user-collection/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.mine.fragment.PostAndActivityOfMineFragment.actionActivity(context, extras);
            }
        }, extraTypes29);
        // com/taltevo/android/modual/report/ReportActivity.java
        ExtraTypes extraTypes30 = new ExtraTypes();
        extraTypes30.setTransfer(null);
        // target_id keeps its underscore; it is typed long, and feedback_type and target_type on
        // the next line are bytes.
        extraTypes30.setLongExtra("target_id".split(","));
        extraTypes30.setByteExtra("feedback_type,target_type".split(","));
        Router.addMapping("report/detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.modual.report.ReportActivity.actionActivity(context, extras);
            }
        }, extraTypes30);
        // com/taltevo/android/modual/thirdparty/ThirdPartyOpenAppActivity.java
        ExtraTypes extraTypes31 = new ExtraTypes();
        extraTypes31.setTransfer(null);
        // The format keeps its capital A: Mapping lowercases only a copy to test for an http(s)
        // prefix and builds its Path from the original text.
        Router.addMapping("third-party/openApp", com.taltevo.android.modual.thirdparty.ThirdPartyOpenAppActivity.class, null, extraTypes31);
        // com/taltevo/android/oa/contacts/activity/OAContactsActivity.java
        ExtraTypes extraTypes32 = new ExtraTypes();
        extraTypes32.setTransfer(null);
        extraTypes32.setLongExtra("organizationId,appId".split(","));
        // enterprise/contact and enterprise-contact/index are aliases sharing extraTypes32, the
        // second with a hyphenated host.
        Router.addMapping("enterprise/contact", com.taltevo.android.oa.contacts.activity.OAContactsActivity.class, null, extraTypes32);
        Router.addMapping("enterprise-contact/index", com.taltevo.android.oa.contacts.activity.OAContactsActivity.class, null, extraTypes32);
        // com/taltevo/android/oa/filemanager/fragment/FileManagerViewerFragment.java
        ExtraTypes extraTypes33 = new ExtraTypes();
        extraTypes33.setTransfer(null);
        extraTypes33.setLongExtra("fileSize".split(","));
        // deleteCache is a byte, not a boolean, so the link must carry a number such as 0 or 1;
        // "deleteCache=true" makes Byte.parseByte throw NumberFormatException.
        extraTypes33.setByteExtra("operationType,deleteCache".split(","));
        Router.addMapping("file-management/preview-details", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment.launcherFragment(context, extras);
            }
        }, extraTypes33);
        // com/taltevo/android/oa/goodsreceive/activity/GoodsReceiveActivity.java
        ExtraTypes extraTypes34 = new ExtraTypes();
        extraTypes34.setTransfer(null);
        // appId and organizationId are long, as in the enterprise contact routes, but held in a
        // separate ExtraTypes object.
        extraTypes34.setLongExtra("appId,organizationId".split(","));
        Router.addMapping("warehouse/index", com.taltevo.android.oa.goodsreceive.activity.GoodsReceiveActivity.class, null, extraTypes34);
        // com/taltevo/android/sdk/widget/dialog/ShareUtils.java
        ExtraTypes extraTypes35 = new ExtraTypes();
        extraTypes35.setTransfer(null);
        // share/default is a method route with nothing typed; its Bundle holds Strings only.
        Router.addMapping("share/default", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.sdk.widget.dialog.ShareUtils.action(context, extras);
            }
        }, extraTypes35);
        // com/taltevo/android/support/qrcode/CaptureActivity.java
        ExtraTypes extraTypes36 = new ExtraTypes();
        extraTypes36.setTransfer(null);
        // native/scan and scan/index share extraTypes36 and open the same CaptureActivity class.
        Router.addMapping("native/scan", com.taltevo.android.support.qrcode.CaptureActivity.class, null, extraTypes36);
        Router.addMapping("scan/index", com.taltevo.android.support.qrcode.CaptureActivity.class, null, extraTypes36);
        // com/taltevo/android/user/account/LogonActivity.java
        ExtraTypes extraTypes37 = new ExtraTypes();
        extraTypes37.setTransfer(null);
        Router.addMapping("login/index", com.taltevo.android.user.account.LogonActivity.class, null, extraTypes37);
        // com/taltevo/android/vendor/main/fragment/ActivitiesScrollableTabFragment.java
        ExtraTypes extraTypes38 = new ExtraTypes();
        extraTypes38.setTransfer(null);
        // Five int names; listStyle and style are separate keys, each typed int, and categoryId on
        // the next line is long.
        extraTypes38.setIntExtra("scope,publishPrivilege,livePrivilege,listStyle,style".split(","));
        extraTypes38.setLongExtra("categoryId".split(","));
        Router.addMapping("activity/index", com.taltevo.android.vendor.main.fragment.ActivitiesScrollableTabFragment.class, null, extraTypes38);
        // com/taltevo/android/vendor/main/fragment/InfoFlowFragment.java
        ExtraTypes extraTypes39 = new ExtraTypes();
        extraTypes39.setTransfer(null);
        extraTypes39.setLongExtra("appId,forumEntryId,moduleId".split(","));
        // key_index is typed boolean only in class routes: this one, browser/i, group/index and
        // service-alliance/index.
        extraTypes39.setBooleanExtra("key_index".split(","));
        Router.addMapping("post/index", com.taltevo.android.vendor.main.fragment.InfoFlowFragment.class, null, extraTypes39);
        // com/taltevo/android/vendor/main/fragment/container/ContainerFragment.java
        ExtraTypes extraTypes40 = new ExtraTypes();
        extraTypes40.setTransfer(null);
        extraTypes40.setIntExtra("containerType".split(","));
        extraTypes40.setLongExtra("layoutId".split(","));
        extraTypes40.setBooleanExtra("toolbarEnable".split(","));
        Router.addMapping("container/index", com.taltevo.android.vendor.main.fragment.container.ContainerFragment.class, null, extraTypes40);
        // com/taltevo/android/vendor/main/fragment/container/ContainerFragment.java
        ExtraTypes extraTypes41 = new ExtraTypes();
        extraTypes41.setTransfer(null);
        extraTypes41.setIntExtra("containerType".split(","));
        extraTypes41.setLongExtra("layoutId".split(","));
        extraTypes41.setBooleanExtra("toolbarEnable".split(","));
        // Second container/index registration, a method route; extraTypes41 repeats the typing of
        // extraTypes40 in a separate object, so unlike the browser/i and group/index pairs both
        // Mappings turn a link into the same typed Bundle.
        Router.addMapping("container/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.main.fragment.container.ContainerFragment.actionActivity(context, extras);
            }
        }, extraTypes41);
        // com/taltevo/android/vendor/modual/associationindex/fragment/AssociationIndexFragment.java
        ExtraTypes extraTypes42 = new ExtraTypes();
        extraTypes42.setTransfer(null);
        // versionCode is long; "versionCode=3" stores 3L, and a reader needs getLong.
        extraTypes42.setLongExtra("versionCode".split(","));
        Router.addMapping("association/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment.actionActivity(context, extras);
            }
        }, extraTypes42);
        // com/taltevo/android/vendor/modual/attachment/AttachmentListActivity.java
        ExtraTypes extraTypes43 = new ExtraTypes();
        extraTypes43.setTransfer(null);
        // ownerId and businessType are both long, so a numeric businessType such as 2 is stored as
        // 2L, not as an int.
        extraTypes43.setLongExtra("ownerId,businessType".split(","));
        Router.addMapping("attachment/detail", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.attachment.AttachmentListActivity.actionActivity(context, extras);
            }
        }, extraTypes43);
        // com/taltevo/android/vendor/modual/card/SmartCardActivity.java
        ExtraTypes extraTypes44 = new ExtraTypes();
        extraTypes44.setTransfer(null);
        // isFromNFC is an int, so it takes "1" or "0", not "true"; backToMain on the next line is
        // the boolean.
        extraTypes44.setIntExtra("isFromNFC".split(","));
        extraTypes44.setBooleanExtra("backToMain".split(","));
        Router.addMapping("smart-card/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.card.SmartCardActivity.actionActivity(context, extras);
            }
        }, extraTypes44);
        // com/taltevo/android/vendor/modual/communicationhall/CommunicationHallActivity.java
        ExtraTypes extraTypes45 = new ExtraTypes();
        extraTypes45.setTransfer(null);
        // categoryId is long in every table here that lists it, this one and the notice-list,
        // activity/index, news-feed and newsflash tables alike.
        extraTypes45.setLongExtra("categoryId".split(","));
        Router.addMapping("park-service/exchange-hall", com.taltevo.android.vendor.modual.communicationhall.CommunicationHallActivity.class, null, extraTypes45);
        // com/taltevo/android/vendor/modual/newsfeed/NewsInDetailActivity.java
        ExtraTypes extraTypes46 = new ExtraTypes();
        extraTypes46.setTransfer(null);
        // community-news/d and news-feed/detail share extraTypes46 and open NewsInDetailActivity,
        // while news-feed/index further down opens NewsFlashListActivity instead.
        Router.addMapping("community-news/d", com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity.class, null, extraTypes46);
        Router.addMapping("news-feed/detail", com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity.class, null, extraTypes46);
        // com/taltevo/android/vendor/modual/newsfeed/NewsListActivity.java
        ExtraTypes extraTypes47 = new ExtraTypes();
        extraTypes47.setTransfer(null);
        extraTypes47.setLongExtra("categoryId".split(","));
        Router.addMapping("park-service/news-feed", com.taltevo.android.vendor.modual.newsfeed.NewsListActivity.class, null, extraTypes47);
        // com/taltevo/android/vendor/modual/newsfeed/fragment/MyNewsFeedFragment.java
        ExtraTypes extraTypes48 = new ExtraTypes();
        extraTypes48.setTransfer(null);
        extraTypes48.setIntExtra("actionType".split(","));
        Router.addMapping("mine/news-feed", com.taltevo.android.vendor.modual.newsfeed.fragment.MyNewsFeedFragment.class, null, extraTypes48);
        // com/taltevo/android/vendor/modual/newsflash/NewsFlashListActivity.java
        ExtraTypes extraTypes49 = new ExtraTypes();
        extraTypes49.setTransfer(null);
        extraTypes49.setLongExtra("categoryId".split(","));
        Router.addMapping("park-service/newsflash", com.taltevo.android.vendor.modual.newsflash.NewsFlashListActivity.class, null, extraTypes49);
        Router.addMapping("news-feed/index", com.taltevo.android.vendor.modual.newsflash.NewsFlashListActivity.class, null, extraTypes49);
        // com/taltevo/android/vendor/modual/park/activity/CardRechargeResultActivity.java
        ExtraTypes extraTypes50 = new ExtraTypes();
        extraTypes50.setTransfer(null);
        // orderId is long, as in the parking/tempFeeStatus route, each with its own ExtraTypes
        // object.
        extraTypes50.setLongExtra("orderId".split(","));
        Router.addMapping("parking/monthCardRechargeStatus", com.taltevo.android.vendor.modual.park.activity.CardRechargeResultActivity.class, null, extraTypes50);
        // com/taltevo/android/vendor/modual/park/activity/CardRechargeRouterActivity.java
        ExtraTypes extraTypes51 = new ExtraTypes();
        extraTypes51.setTransfer(null);
        // Five long ids; namespaceId is long in this table, but the property-repair tables further
        // down type it as int.
        extraTypes51.setLongExtra("namespaceId,communityId,parkingLotId,organizationId,familyId".split(","));
        extraTypes51.setByteExtra("invoiceTypeFlag".split(","));
        Router.addMapping("parking/card-recharge", com.taltevo.android.vendor.modual.park.activity.CardRechargeRouterActivity.class, null, extraTypes51);
        // com/taltevo/android/vendor/modual/park/activity/ParkMainActivity.java
        ExtraTypes extraTypes52 = new ExtraTypes();
        extraTypes52.setTransfer(null);
        extraTypes52.setLongExtra("appId,resourceTypeId".split(","));
        extraTypes52.setByteExtra("searchCarFlag".split(","));
        // parking/query, park-service/parking-recharge and parking/index all pass extraTypes52, so
        // three Mapping objects share one ExtraTypes instance.
        Router.addMapping("parking/query", com.taltevo.android.vendor.modual.park.activity.ParkMainActivity.class, null, extraTypes52);
        Router.addMapping("park-service/parking-recharge", com.taltevo.android.vendor.modual.park.activity.ParkMainActivity.class, null, extraTypes52);
        Router.addMapping("parking/index", com.taltevo.android.vendor.modual.park.activity.ParkMainActivity.class, null, extraTypes52);
        // com/taltevo/android/vendor/modual/park/activity/TempCardRechargeResultActivity.java
        ExtraTypes extraTypes53 = new ExtraTypes();
        extraTypes53.setTransfer(null);
        extraTypes53.setLongExtra("orderId".split(","));
        Router.addMapping("parking/tempFeeStatus", com.taltevo.android.vendor.modual.park.activity.TempCardRechargeResultActivity.class, null, extraTypes53);
        // com/taltevo/android/vendor/modual/propertyrepair/CostConfirmFragment.java
        ExtraTypes extraTypes54 = new ExtraTypes();
        extraTypes54.setTransfer(null);
        // namespaceId is int here: "namespaceId=1000" yields putInt, whereas the
        // parking/card-recharge route stores the same key as a long.
        extraTypes54.setIntExtra("namespaceId".split(","));
        extraTypes54.setLongExtra("taskId,ownerId".split(","));
        // submitType is a byte and appears only in this table.
        extraTypes54.setByteExtra("submitType".split(","));
        Router.addMapping("property-repair/costconfirm", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.propertyrepair.CostConfirmFragment.actionActivity(context, extras);
            }
        }, extraTypes54);
        // com/taltevo/android/vendor/modual/propertyrepair/GoodsInfoFragment.java
        ExtraTypes extraTypes55 = new ExtraTypes();
        extraTypes55.setTransfer(null);
        extraTypes55.setIntExtra("namespaceId".split(","));
        extraTypes55.setLongExtra("taskId,ownerId".split(","));
        // Same int and long typing as the cost-confirm table but in a new ExtraTypes, and without
        // submitType.
        Router.addMapping("property-repair/goodsinfo", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.propertyrepair.GoodsInfoFragment.actionActivity(context, extras);
            }
        }, extraTypes55);
        // com/taltevo/android/vendor/modual/propertyrepair/PaySuccessFragment.java
        ExtraTypes extraTypes56 = new ExtraTypes();
        extraTypes56.setTransfer(null);
        Router.addMapping("property-repair/paysuccess", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.propertyrepair.PaySuccessFragment.actionActivity(context, extras);
            }
        }, extraTypes56);
        // com/taltevo/android/vendor/modual/remind/activity/RemindDetailActivity.java
        ExtraTypes extraTypes57 = new ExtraTypes();
        extraTypes57.setTransfer(null);
        // remindId, organizationId and remindUserId are long; remind/detail is a class route.
        extraTypes57.setLongExtra("remindId,organizationId,remindUserId".split(","));
        Router.addMapping("remind/detail", com.taltevo.android.vendor.modual.remind.activity.RemindDetailActivity.class, null, extraTypes57);
        // com/taltevo/android/vendor/modual/remind/activity/RemindMainActivity.java
        ExtraTypes extraTypes58 = new ExtraTypes();
        extraTypes58.setTransfer(null);
        extraTypes58.setLongExtra("organizationId".split(","));
        // remind/main and remind/index share extraTypes58; organizationId parses as long for both.
        Router.addMapping("remind/main", com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity.class, null, extraTypes58);
        Router.addMapping("remind/index", com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity.class, null, extraTypes58);
        // com/taltevo/android/vendor/modual/search/SearchV2Activity.java
        ExtraTypes extraTypes59 = new ExtraTypes();
        extraTypes59.setTransfer(null);
        extraTypes59.setLongExtra("layoutId".split(","));
        extraTypes59.setByteExtra("pageType".split(","));
        // search/main and search/index share extraTypes59, so pageType parses as a byte and
        // layoutId as a long for either, each through its own MethodInvoker.
        Router.addMapping("search/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.search.SearchV2Activity.actionActivity(context, extras);
            }
        }, extraTypes59);
        Router.addMapping("search/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.search.SearchV2Activity.actionActivity(context, extras);
            }
        }, extraTypes59);
        // com/taltevo/android/vendor/modual/servicealliance/activity/CommentActivity.java
        ExtraTypes extraTypes60 = new ExtraTypes();
        extraTypes60.setTransfer(null);
        Router.addMapping("service-alliance/comment", com.taltevo.android.vendor.modual.servicealliance.activity.CommentActivity.class, null, extraTypes60);
        // com/taltevo/android/vendor/modual/servicealliance/activity/ServiceAllianceEventDetailActivity.java
        ExtraTypes extraTypes61 = new ExtraTypes();
        extraTypes61.setTransfer(null);
        // eventId is long; the route's host is yellow-page and its path segment eventDetail keeps
        // its capital D.
        extraTypes61.setLongExtra("eventId".split(","));
        Router.addMapping("yellow-page/eventDetail", com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceEventDetailActivity.class, null, extraTypes61);
        // com/taltevo/android/vendor/modual/servicealliance/fragment/NewServiceAllianceFragment.java
        ExtraTypes extraTypes62 = new ExtraTypes();
        extraTypes62.setTransfer(null);
        // type is long in this table but int in the conversation/open table, so the same key
        // parses to different types by route; parentId is long too.
        extraTypes62.setLongExtra("type,parentId".split(","));
        extraTypes62.setBooleanExtra("key_index".split(","));
        Router.addMapping("service-alliance/index", com.taltevo.android.vendor.modual.servicealliance.fragment.NewServiceAllianceFragment.class, null, extraTypes62);
        // com/taltevo/android/vendor/modual/task/activity/TaskDetailActivity.java
        ExtraTypes extraTypes63 = new ExtraTypes();
        extraTypes63.setTransfer(null);
        // taskId is long, as in the property-repair tables.
        extraTypes63.setLongExtra("taskId".split(","));
        Router.addMapping("workflow/task-detail", com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity.class, null, extraTypes63);
        // com/taltevo/android/vendor/modual/task/activity/TaskManageActivity.java
        ExtraTypes extraTypes64 = new ExtraTypes();
        extraTypes64.setTransfer(null);
        extraTypes64.setLongExtra("moduleId".split(","));
        // workflow/tasks and workflow/index share extraTypes64, typing moduleId as long.
        Router.addMapping("workflow/tasks", com.taltevo.android.vendor.modual.task.activity.TaskManageActivity.class, null, extraTypes64);
        Router.addMapping("workflow/index", com.taltevo.android.vendor.modual.task.activity.TaskManageActivity.class, null, extraTypes64);
        // com/taltevo/android/vendor/modual/workflow/FlowCaseDetailActivity.java
        ExtraTypes extraTypes65 = new ExtraTypes();
        extraTypes65.setTransfer(null);
        extraTypes65.setLongExtra("flowCaseId,moduleId".split(","));
        // completedProcessorCommentFlag is a byte; workflow/toDealDetail and workflow/detail below
        // share this table, with flowCaseId and moduleId as long.
        extraTypes65.setByteExtra("completedProcessorCommentFlag".split(","));
        Router.addMapping("workflow/toDealDetail", com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity.class, null, extraTypes65);
        Router.addMapping("workflow/detail", com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity.class, null, extraTypes65);
        // com/taltevo/android/vendor/modual/workflow/SearchFlowCaseActivity.java
        ExtraTypes extraTypes66 = new ExtraTypes();
        extraTypes66.setTransfer(null);
        extraTypes66.setIntExtra("sourceType".split(","));
        // module_id and organization_id keep their underscores here, so only those exact keys get
        // the long type in this table; the camelCase moduleId and organizationId that other tables
        // type as long are not listed in it.
        extraTypes66.setLongExtra("module_id,organization_id".split(","));
        extraTypes66.setByteExtra("searchType".split(","));
        Router.addMapping("workflow/search", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.workflow.SearchFlowCaseActivity.actionActivity(context, extras);
            }
        }, extraTypes66);
        // com/taltevo/android/vendor/modual/workflow/SearchFlowCaseResultActivity.java
        ExtraTypes extraTypes67 = new ExtraTypes();
        extraTypes67.setTransfer(null);
        extraTypes67.setLongExtra("moduleId".split(","));
        // flowCaseSearchType is a byte and moduleId a long; this is the last route map()
        // registers.
        extraTypes67.setByteExtra("flowCaseSearchType".split(","));
        Router.addMapping("workflow/search-result", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.workflow.SearchFlowCaseResultActivity.actionActivity(context, extras);
            }
        }, extraTypes67);
    }
}
