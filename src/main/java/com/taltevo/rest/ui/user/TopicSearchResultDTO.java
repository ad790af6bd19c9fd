package com.taltevo.rest.ui.user;

/** The topic section of a search answer; the "all" results list reads it as a ForumSearchResult. */
public class TopicSearchResultDTO extends ForumSearchResult {
}
