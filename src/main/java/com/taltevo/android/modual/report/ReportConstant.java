package com.taltevo.android.modual.report;

/**
 * Codes sent with a report (FeedbackCommand): what kind of feedback, and what is reported.
 */
public class ReportConstant {

    public static final Byte FEEDBACK_TYPE_REPORT = 1;

    public static final Byte TARGET_TYPE_TOPIC = 1;
    public static final Byte TARGET_TYPE_FORUM = 2;
    public static final Byte TARGET_TYPE_NEWS = 3;
    public static final Byte TARGET_TYPE_NEWS_COMMENT = 4;
    public static final Byte TARGET_TYPE_SERVICEALLIANCE_COMMENT = 5;
}
