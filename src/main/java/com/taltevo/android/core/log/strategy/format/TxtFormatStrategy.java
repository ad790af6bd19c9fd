/*
 * Builds the single text line for an entry and passes it to the builder's log strategy, together
 * with the priority and the chosen tag. build throws when no log strategy was set, while the
 * default tag may be replaced.
 */
package com.taltevo.android.core.log.strategy.format;

import com.taltevo.android.core.log.Logger;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.core.log.strategy.log.LogStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line per entry: "time|level|tag|message", the time as "yyyy-MM-dd HH:mm:ss.SSS" and line
 * breaks in the message replaced by spaces.
 */
public class TxtFormatStrategy implements FormatStrategy {

    private static final String SEPARATOR = "|";

    private final LogStrategy logStrategy;
    private final String tag;

    private TxtFormatStrategy(Builder builder) {
        logStrategy = builder.logStrategy;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        // A null or empty tag for this call falls back to the builder's tag. For example,
        // Logger.event passes null, so events carry the default tag.
        String entryTag = Utils.isEmpty(onceOnlyTag) ? tag : onceOnlyTag;
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // locale fixes the format, not the time zone, which stays the device's.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        // Replacing both break characters keeps each entry on one line, so the "|" fields stay
        // splittable. A null message becomes empty text.
        String text = message == null ? "" : message.replace('\n', ' ').replace('\r', ' ');
        logStrategy.log(priority, entryTag, time + SEPARATOR + Logger.levelName(priority) + SEPARATOR + entryTag + SEPARATOR + text);
    }

    public static final class Builder {
        private LogStrategy logStrategy;
        private String tag = "ZlLogger";

        private Builder() {
        }

        public Builder logStrategy(LogStrategy logStrategy) {
            this.logStrategy = logStrategy;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public TxtFormatStrategy build() {
            if (logStrategy == null) {
                throw new IllegalStateException("logStrategy is required");
            }
            return new TxtFormatStrategy(this);
        }
    }
}
