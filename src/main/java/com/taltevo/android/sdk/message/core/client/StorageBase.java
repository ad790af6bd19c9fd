package com.taltevo.android.sdk.message.core.client;

import java.io.InputStream;
import java.util.Map;

/**
 * A stored object that an upload reads: its format, meta data, length, upload type and content.
 */
public interface StorageBase {

    String getFormat();

    Map<String, String> getMeta();

    long getTotalLength();

    String getUploadType();

    InputStream newInputStream() throws Exception;
}
