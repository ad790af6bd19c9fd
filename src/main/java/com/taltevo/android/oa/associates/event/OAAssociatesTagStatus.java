package com.taltevo.android.oa.associates.event;

/**
 * Event bus event: oa associates tag status.
 */
public class OAAssociatesTagStatus {
}
