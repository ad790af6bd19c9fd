package com.taltevo.android.modual.activity;

/**
 * Constants shared by the activity screens and lists.
 */
public interface ActivityConstants {
}
