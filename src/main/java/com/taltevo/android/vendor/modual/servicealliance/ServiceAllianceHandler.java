/*
 * Sends the service alliance module's REST calls. Each public method fills one command object from
 * its arguments, wraps it in the matching request class bound to the activity, gives it a distinct
 * numeric id and itself as the callback, and dispatches it through the inherited call. Results
 * come back through the RestCallback methods at the end. Completion and errors go to the inherited
 * onComplete and onError, and state changes go to the abstract onStateChanged that a subclass must
 * implement. Because each method sets a different request id, a subclass can tell responses apart
 * by id.
 */
package com.taltevo.android.vendor.modual.servicealliance;

import android.app.Activity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.vendor.modual.servicealliance.rest.AddCustomRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.ApplyExtraAllianceEventRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.GetCustomRequestTemplateRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.GetExtraAllianceEventRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.GetServiceAllianceDisplayModeRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.GetServiceAllianceRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.ListServiceAllianceCategoriesRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.ListServiceAllianceEnterpriseRequest;
import com.taltevo.android.vendor.modual.servicealliance.rest.ListServiceAllianceProvidersRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.AddRequestCommand;
import com.taltevo.rest.user.GetCustomRequestTemplateCommand;
import com.taltevo.rest.user.RequestAttachmentsDTO;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.yellowPage.ApplyExtraAllianceEventCommand;
import com.taltevo.rest.yellowPage.ExtraEventAttachmentDTO;
import com.taltevo.rest.yellowPage.GetExtraAllianceEventCommand;
import com.taltevo.rest.yellowPage.GetServiceAllianceCommand;
import com.taltevo.rest.yellowPage.GetServiceAllianceDisplayModeCommand;
import com.taltevo.rest.yellowPage.GetServiceAllianceEnterpriseListCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceProvidersCommand;

import java.util.List;

/**
 * 用于和服务联盟模块的api交互
 */
public abstract class ServiceAllianceHandler extends RequestHandler implements RestCallback {
    /**
     * Held so that every request built here is constructed with the same activity that was given
     * to the base handler.
     */
    private final Activity activity;

    public ServiceAllianceHandler(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Receives the state changes of every request this handler sends, forwarded from
     * onRestStateChanged.
     */
    public abstract void onStateChanged(RestRequestBase restRequest, RestRequestBase.RestState state);

    /**
     * 提交联盟额外事件
     */
    public void applyExtraAllianceEvent(Long flowCaseId, String topic, Long timeStamp,
                                        String members, String address, String content, String providerName, Long providerId, Long customerId,
                                        Byte enableRead, Byte enableNotifyByEmail, String mail, List<ExtraEventAttachmentDTO> uploads) {
        // All arguments are copied onto the command unchanged, including nulls. Only the mail is
        // filtered.
        ApplyExtraAllianceEventCommand command = new ApplyExtraAllianceEventCommand();
        command.setFlowCaseId(flowCaseId);
        command.setTopic(topic);
        command.setTimeStamp(timeStamp);
        command.setMembers(members);
        command.setAddress(address);
        command.setContent(content);
        command.setProviderId(providerId);
        command.setProviderName(providerName);
        command.setEnableRead(enableRead);
        command.setEnableNotifyByEmail(enableNotifyByEmail);
        command.setUploads(uploads);
        command.setCustomerId(customerId);

        // The mail is set only when Utils.isEmpty reports it non-empty. Otherwise the command
        // keeps its own default.
        if (!Utils.isEmpty(mail)) {
            command.setMail(mail);
        }

        ApplyExtraAllianceEventRequest request = new ApplyExtraAllianceEventRequest(activity, command);
        // Id 1003 marks responses to this submission in the callbacks.
        request.setId(1003);
        request.setRestCallback(this);
        call(request.call());
    }

    public void addCustomRequest(String requestJson,
                                 String templateType,
                                 String ownerType,
                                 Long ownerId,
                                 Long id,
                                 Long categoryId,
                                 Long organizationId,
                                 Long requestorId,
                                 List<RequestAttachmentsDTO> attachments) {
        AddRequestCommand command = new AddRequestCommand();
        command.setRequestJson(requestJson);
        command.setTemplateType(templateType);
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        // The id argument is stored as the command's type, and requestorId as its service alliance
        // id. Callers must pass values in that meaning, not as the names suggest.
        command.setType(id);
        command.setCategoryId(categoryId);
        command.setCreatorOrganizationId(organizationId);
        command.setServiceAllianceId(requestorId);
        command.setAttachments(attachments);
        AddCustomRequest request = new AddCustomRequest(activity, command);
        // Id 999 marks responses to this submission in the callbacks.
        request.setId(999);
        request.setRestCallback(this);
        call(request.call());
    }

    public void getCustomRequestTemplate(String templateType) {
        GetCustomRequestTemplateCommand command = new GetCustomRequestTemplateCommand();
        command.setTemplateType(templateType);
        GetCustomRequestTemplateRequest request = new GetCustomRequestTemplateRequest(activity, command);
        // Id 1000 marks template responses in the callbacks.
        request.setId(1000);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * 获取流程中的服务商信息
     *
     * @param flowCaseId 流程Id
     */
    public void getServiceAllianceProviders(Long flowCaseId) {
        ListServiceAllianceProvidersCommand command = new ListServiceAllianceProvidersCommand();
        command.setFlowCaseId(flowCaseId);
        // The namespace comes from the app's base config, and the owner is the current community,
        // given with the COMMUNITY entity type code. The type, category and page size are sent
        // explicitly as null, and the by-flow flag as 1.
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setOwnerType(UserCurrentEntityType.COMMUNITY.getCode());
        command.setOwnerId(CommunityHelper.getCommunityId());
        command.setType(null);
        command.setCategoryId(null);
        command.setPageSize(null);
        command.setIsByFlow((byte) 1);

        ListServiceAllianceProvidersRequest request = new ListServiceAllianceProvidersRequest(activity, command);
        // Id 1002 marks provider-list responses in the callbacks.
        request.setId(1002);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * 获取联盟事件
     *
     * @param id 事件Id
     */
    public void getExtraAllianceEvent(Long id) {
        GetExtraAllianceEventCommand command = new GetExtraAllianceEventCommand();
        command.setEventId(id);

        GetExtraAllianceEventRequest request = new GetExtraAllianceEventRequest(activity, command);
        // Id 1004 marks event responses in the callbacks.
        request.setId(1004);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * 获取栏目头
     */
    public void getYellowPageTopic(long type) {
        GetServiceAllianceCommand command = new GetServiceAllianceCommand();
        // The owner type here is the literal "community", while getServiceAllianceProviders uses
        // the entity type's code. The owner id is the current community in both.
        command.setOwnerType("community");
        command.setOwnerId(CommunityHelper.getCommunityId());
        command.setType(type);
        GetServiceAllianceRequest request = new GetServiceAllianceRequest(activity, command);
        // Id 1 marks responses to this call in the callbacks.
        request.setId(1);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * 获取联盟分类
     */
    public void listCategories(Long parentId) {
        ListServiceAllianceCategoriesCommand command = new ListServiceAllianceCategoriesCommand();
        command.setParentId(parentId);
        ListServiceAllianceCategoriesRequest request = new ListServiceAllianceCategoriesRequest(activity, command);
        // Id 2 marks category responses in the callbacks.
        request.setId(2);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * 获取商户展示模式
     */
    public void getServiceAllianceDisplayMode(Long parentId) {
        GetServiceAllianceDisplayModeCommand command = new GetServiceAllianceDisplayModeCommand();
        command.setParentId(parentId);
        GetServiceAllianceDisplayModeRequest request = new GetServiceAllianceDisplayModeRequest(activity, command);
        // Id 4 marks display-mode responses in the callbacks.
        request.setId(4);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * 获取联盟列表
     */
    public void getServiceAllianceEnterpriseList(Long ownerId, String ownerType, Long parentId, Long categoryId, Long type, Long nextPageAnchor, Integer pageSize) {
        // The owner, parent and type are always set as given. The category, anchor and page size
        // are added only under the conditions below, so an omitted value keeps the command's
        // default.
        GetServiceAllianceEnterpriseListCommand command = new GetServiceAllianceEnterpriseListCommand();
        command.setOwnerId(ownerId);
        command.setOwnerType(ownerType);
        command.setParentId(parentId);
        // categoryId must not be null, because this comparison unboxes it. A value of 0 leaves the
        // category unset, so the list is not filtered by category.
        if (categoryId != 0) {//为0时不设置分类Id
            command.setCategoryId(categoryId);
        }
        command.setType(type);
        // A null anchor asks for the first page, and a null page size leaves the choice to the
        // command's default.
        if (nextPageAnchor != null) {
            command.setNextPageAnchor(nextPageAnchor);
        }
        if (pageSize != null) {
            command.setPageSize(pageSize);
        }

        ListServiceAllianceEnterpriseRequest request = new ListServiceAllianceEnterpriseRequest(activity, command);
        // Id 3 marks enterprise-list responses in the callbacks.
        request.setId(3);
        request.setRestCallback(this);
        call(request.call());
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The return value of onComplete is ignored, and true is always reported to the caller.
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Unlike completion, the error result from onError is passed back as it stands.
        return onError(request, errorCode, errorDescription);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        onStateChanged(request, state);
    }

}
