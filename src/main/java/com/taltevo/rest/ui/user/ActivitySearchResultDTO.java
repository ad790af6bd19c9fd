package com.taltevo.rest.ui.user;

/** The activity section of a search answer; the "all" results list reads it as a ForumSearchResult. */
public class ActivitySearchResultDTO extends ForumSearchResult {
}
