package com.taltevo.android.volley.vendor.storage;

import com.taltevo.android.sdk.message.core.client.FileStorage;
import com.taltevo.android.sdk.message.core.client.StorageBase;

/**
 * Makes the storage object that an upload reads its file from.
 */
public final class StorageFactory {

    private StorageFactory() {
    }

    /**
     * The local file at this path; its upload type follows its extension.
     */
    public static StorageBase FromFile(String filePath) {
        return new FileStorage(filePath);
    }
}
