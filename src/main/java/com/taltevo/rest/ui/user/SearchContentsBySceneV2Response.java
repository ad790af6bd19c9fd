/*
 * Read-only search result split by section, with a separate result object each for activities,
 * apps, polls, shops and topics. The poll and topic parts are ForumSearchResult subclasses, so
 * each carries its own contentType, searchTypeName and nextPageAnchor, and the shop part carries
 * the same three fields.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SearchContentsBySceneV2Response {
    private ActivitySearchResultDTO activitySearchResult;
    private AppSearchResult appSearchResult;
    private PollSearchResultDTO pollSearchResult;
    private ShopSearchResult shopSearchResult;
    private TopicSearchResultDTO topicSearchResult;

    public ActivitySearchResultDTO getActivitySearchResult() {
        return activitySearchResult;
    }

    public AppSearchResult getAppSearchResult() {
        return appSearchResult;
    }

    public PollSearchResultDTO getPollSearchResult() {
        return pollSearchResult;
    }

    public ShopSearchResult getShopSearchResult() {
        return shopSearchResult;
    }

    public TopicSearchResultDTO getTopicSearchResult() {
        return topicSearchResult;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
