/*
 * Top-level smart-card configuration carried in GetUserConfigAfterStartupResponse, grouping base
 * items, per-type display configs, handler lists, an identifying key and id, and link and route
 * strings. Every field is read-only except standaloneHandlers, the only one with a setter, so
 * callers can replace that list after the object is built.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SmartCardInfo {
    private List<SmartCardHandlerItem> baseItems;
    private List<SmartCardDisplayConfig> displayConfigs;
    private Byte showCardOpenOption;
    private Byte showCardSortOption;
    private String smartCardDescLink;
    /**
     * Typed as List<Object>, unlike standaloneHandlers, so its elements come back untyped and a
     * reader must cast them.
     */
    private List<Object> smartCardHandlers;
    private Long smartCardId;
    private String smartCardKey;
    private String smartCardRouteUrl;
    private List<SmartCardHandler> standaloneHandlers;

    public List<SmartCardHandlerItem> getBaseItems() {
        return baseItems;
    }

    public List<SmartCardDisplayConfig> getDisplayConfigs() {
        return displayConfigs;
    }

    public Byte getShowCardOpenOption() {
        return showCardOpenOption;
    }

    public Byte getShowCardSortOption() {
        return showCardSortOption;
    }

    public String getSmartCardDescLink() {
        return smartCardDescLink;
    }

    public List<Object> getSmartCardHandlers() {
        return smartCardHandlers;
    }

    public Long getSmartCardId() {
        return smartCardId;
    }

    public String getSmartCardKey() {
        return smartCardKey;
    }

    public String getSmartCardRouteUrl() {
        return smartCardRouteUrl;
    }

    public List<SmartCardHandler> getStandaloneHandlers() {
        return standaloneHandlers;
    }

    /**
     * Replaces the list reference outright, without copying it or merging it with the previous
     * list.
     */
    public void setStandaloneHandlers(List<SmartCardHandler> standaloneHandlers) {
        this.standaloneHandlers = standaloneHandlers;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
