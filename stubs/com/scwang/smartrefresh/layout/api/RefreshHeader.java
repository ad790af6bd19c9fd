package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves. */
public interface RefreshHeader extends RefreshInternal {
}
