/*
 * Maps each content kind to a lowercase string code and back. fromCode scans values() with
 * case-sensitive String.equals, so "file" gives FILE, while "File" or null gives null.
 */
package com.taltevo.officeauto.rest.filemanagement;

public enum FileContentType {
    FILE("file"),
    FOLDER("folder");

    private String code;

    FileContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static FileContentType fromCode(String code) {
        for (FileContentType e : FileContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
