package com.taltevo.android.oa.contacts.bean;

/**
 * Posted when the cached contacts changed and the lists showing them should rebuild.
 */
public class OAContactNotifyDataSetChangedEvent {
}
