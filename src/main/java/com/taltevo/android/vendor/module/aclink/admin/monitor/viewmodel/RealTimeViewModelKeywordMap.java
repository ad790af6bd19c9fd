/*
 * Extracts the keyword from each posted ListCurrentVideoCommand, giving RealTimeViewModel a
 * keyword LiveData that follows setParameters.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;

import com.taltevo.aclink.rest.aclink.ListCurrentVideoCommand;

/**
 * 取出查询命令中的关键字
 */
public final class RealTimeViewModelKeywordMap<I, O> implements Function {
    @Override
    public final Object apply(Object input) {
        ListCurrentVideoCommand it = (ListCurrentVideoCommand) input;
        return it.getKeyWord();
    }
}
