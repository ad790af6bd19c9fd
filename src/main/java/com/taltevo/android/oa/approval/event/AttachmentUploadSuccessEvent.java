package com.taltevo.android.oa.approval.event;

/**
 * Event bus event: attachment upload success event.
 */
public class AttachmentUploadSuccessEvent {
}
