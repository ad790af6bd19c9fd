package com.taltevo.android.message.group;

/**
 * Marks the parties of the group requests: GroupRequestManager, which sends them, and the screens
 * that tell the answers apart by request id.
 */
public interface IGroupRequest {
}
