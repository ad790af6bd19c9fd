/*
 * Static helpers that send group and group notification requests on behalf of a
 * BaseFragmentActivity. Each one fills a command, wraps it in the matching request, tags it with a
 * fixed id, attaches the caller's callback and hands the call to the activity to execute. The ids
 * run from 1 to 8 with no repeats, so one callback can tell the replies apart by request.getId().
 */
package com.taltevo.android.message.group;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.group.DeleteByIdRequest;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.LeaveRequest;
import com.taltevo.android.rest.group.QuitAndTransferPrivilegeRequest;
import com.taltevo.android.rest.group.UpdateGroupMemberRequest;
import com.taltevo.android.rest.group.UpdateRequest;
import com.taltevo.android.rest.user.GetUserNotificationSettingRequest;
import com.taltevo.android.rest.user.UpdateUserNotificationSettingRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.group.DeleteGroupByIdCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.LeaveGroupCommand;
import com.taltevo.rest.group.QuitAndTransferPrivilegeCommand;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.user.GetUserNotificationSettingCommand;
import com.taltevo.rest.user.UpdateUserNotificationSettingCommand;
import com.taltevo.rest.user.UserMuteNotificationFlag;

public class GroupRequestManager implements IGroupRequest {

	/**
	 * Sends the current user's id along with the group id; tagged id 1.
	 */
	public static void getGroupInfo(BaseFragmentActivity activity, RestCallback callback, Long groupId) {
		GetGroupCommand cmd = new GetGroupCommand();
		cmd.setGroupId(groupId);
		cmd.setUserId(UserInfoCache.getUid());
		RestRequestBase request = new GetRequest(activity, cmd);
		request.setId(1);
		request.setRestCallback(callback);
		activity.executeRequest(request.call());
	}

	/**
	 * A null groupDTO sends group id 0, and the DTO itself is also passed to LeaveRequest; tagged
	 * id 3.
	 */
	public static void leaveGroup(BaseFragmentActivity activity, RestCallback callback, GroupDTO groupDTO) {
		LeaveGroupCommand cmd = new LeaveGroupCommand();
		cmd.setGroupId(groupDTO == null ? 0 : groupDTO.getId());
		RestRequestBase leaveRequest = new LeaveRequest(activity, cmd, groupDTO);
		leaveRequest.setId(3);
		leaveRequest.setRestCallback(callback);
		activity.executeRequest(leaveRequest.call());
	}

	/**
	 * A null groupDTO sends group id 0; tagged id 4.
	 */
	public static void dissolveGroup(BaseFragmentActivity activity, RestCallback callback, GroupDTO groupDTO) {
		DeleteGroupByIdCommand cmd = new DeleteGroupByIdCommand();
		cmd.setGroupId(groupDTO == null ? 0 : groupDTO.getId());
		RestRequestBase deleteByIdRequest = new DeleteByIdRequest(activity, cmd);
		deleteByIdRequest.setId(4);
		deleteByIdRequest.setRestCallback(callback);
		activity.executeRequest(deleteByIdRequest.call());
	}

	/**
	 * A null groupDTO sends group id 0; tagged id 2.
	 */
	public static void quitAndTransferPrivilege(BaseFragmentActivity activity, RestCallback callback, GroupDTO groupDTO) {
		QuitAndTransferPrivilegeCommand cmd = new QuitAndTransferPrivilegeCommand();
		cmd.setGroupId(groupDTO == null ? 0 : groupDTO.getId());
		RestRequestBase quitAndTransferPrivilegeRequest = new QuitAndTransferPrivilegeRequest(activity, cmd);
		quitAndTransferPrivilegeRequest.setId(2);
		quitAndTransferPrivilegeRequest.setRestCallback(callback);
		activity.executeRequest(quitAndTransferPrivilegeRequest.call());
	}

	/**
	 * Sends the caller's command unchanged; tagged id 5.
	 */
	public static void uploadGroupInfo(BaseFragmentActivity activity, RestCallback callback, UpdateGroupCommand updateGroupCommand) {
		RestRequestBase request = new UpdateRequest(activity, updateGroupCommand);
		request.setId(5);
		request.setRestCallback(callback);
		activity.executeRequest(request.call());
	}

	/**
	 * Reads the mute setting with the group as the target entity; tagged id 7.
	 */
	public static void getNotificationSetting(BaseFragmentActivity activity, RestCallback callback, Long groupId) {
		GetUserNotificationSettingCommand cmd = new GetUserNotificationSettingCommand();
		cmd.setTargetId(groupId);
		cmd.setTargetType(EntityType.GROUP.getCode());
		RestRequestBase request = new GetUserNotificationSettingRequest(activity, cmd);
		request.setRestCallback(callback);
		request.setId(7);
		Request result = request.call();
		// call() may return null here, in which case null is passed on instead of calling
		// setIgnoreHistory on it.
		activity.executeRequest(result == null ? null : result.setIgnoreHistory(true));
	}

	/**
	 * true sends the MUTE code and false sends the NONE code, with the group as the target entity;
	 * tagged id 6.
	 */
	public static void updateNotificationSetting(BaseFragmentActivity activity, RestCallback callback, Long groupId, boolean mute) {
		UpdateUserNotificationSettingCommand cmd = new UpdateUserNotificationSettingCommand();
		cmd.setMuteFlag(mute ? UserMuteNotificationFlag.MUTE.getCode() : UserMuteNotificationFlag.NONE.getCode());
		cmd.setTargetId(groupId);
		cmd.setTargetType(EntityType.GROUP.getCode());
		RestRequestBase request = new UpdateUserNotificationSettingRequest(activity, cmd);
		request.setRestCallback(callback);
		request.setId(6);
		activity.executeRequest(request.call());
	}

	/**
	 * Sends the caller's command unchanged; tagged id 8.
	 */
	public static void updateGroupMember(BaseFragmentActivity activity, RestCallback callback, UpdateGroupMemberCommand command) {
		RestRequestBase updateGroupMemberRequest = new UpdateGroupMemberRequest(activity, command);
		updateGroupMemberRequest.setId(8);
		updateGroupMemberRequest.setRestCallback(callback);
		activity.executeRequest(updateGroupMemberRequest.call());
	}

}
