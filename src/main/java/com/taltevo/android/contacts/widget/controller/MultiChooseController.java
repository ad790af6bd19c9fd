package com.taltevo.android.contacts.widget.controller;

/**
 * Any number of contacts can be chosen; the base keeps them by user id.
 */
public class MultiChooseController extends BaseChooseController {
}
