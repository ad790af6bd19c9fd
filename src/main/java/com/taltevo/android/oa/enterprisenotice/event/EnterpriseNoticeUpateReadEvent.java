package com.taltevo.android.oa.enterprisenotice.event;

/**
 * Event bus event: enterprise notice upate read event.
 */
public class EnterpriseNoticeUpateReadEvent {
}
