package com.taltevo.android.vendor.main.model;

import com.taltevo.rest.version.VersionDTO;

import java.io.File;

/**
 * One offline web app package on disk: its folder, the name its version is kept under in the
 * preferences, and that version. Shown as "name major.minor.revision".
 */
public class OfflineCache {
    public File cacheFile;
    public String cacheName;
    public VersionDTO versionDTO;

    public OfflineCache(File cacheFile, VersionDTO versionDTO) {
        this.cacheFile = cacheFile;
        this.cacheName = cacheFile.getName();
        this.versionDTO = versionDTO;
    }

    @Override
    public String toString() {
        if (versionDTO == null) {
            return cacheName;
        }
        return cacheName + " " + versionDTO.getMajor() + "." + versionDTO.getMinor() + "." + versionDTO.getRevision();
    }
}
