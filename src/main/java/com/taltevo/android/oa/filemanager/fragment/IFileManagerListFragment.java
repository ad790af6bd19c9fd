package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;

/**
 * A file manager list (catalogs, a directory, search results) as the file manager screens drive it.
 */
public interface IFileManagerListFragment {

    void addOnItemClickListener(OnItemClickListener onItemClickListener);

    void addOnRequestCompeleteListener(OnRequestCompeleteListener onRequestCompeleteListener);

    void setParameters(Bundle bundle);

    void load();

    void reload();

    void clear();

    interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * state: -1 network blocked, 0 the request failed, 1 loaded, anything else loaded and empty.
     */
    interface OnRequestCompeleteListener {
        void onRequestCompelete(int state);
    }
}
