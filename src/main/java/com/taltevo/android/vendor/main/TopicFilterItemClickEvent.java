/*
 * Event that carries the TopicFilterDTO of a clicked topic filter item, returned exactly as it was
 * passed in, null included.
 */
package com.taltevo.android.vendor.main;

import com.taltevo.rest.ui.forum.TopicFilterDTO;

public class TopicFilterItemClickEvent {
    private TopicFilterDTO topicFilter;

    public TopicFilterItemClickEvent(TopicFilterDTO topicFilter) {
        this.topicFilter = topicFilter;
    }

    public TopicFilterDTO getTopicFilterDTO() {
        return topicFilter;
    }
}
