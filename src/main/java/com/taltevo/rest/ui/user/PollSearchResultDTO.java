package com.taltevo.rest.ui.user;

/** The poll section of a search answer; the "all" results list reads it as a ForumSearchResult. */
public class PollSearchResultDTO extends ForumSearchResult {
}
