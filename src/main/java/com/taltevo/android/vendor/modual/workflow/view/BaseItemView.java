/*
 * Defines the contract for a row that shows one key and value. Subclasses build their View lazily
 * in getView and fill it in bindData from a KeyValue, using the context and view fields declared
 * here.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.View;

public abstract class BaseItemView {

    protected Context context;
    protected View view;

    /**
     * Each constant carries a fixed integer code, from 0 for UNSUPPORT up to 5 for FILE.
     */
    public enum KeyValueType {
        UNSUPPORT(0), KEY_VALUE(1), MULTI_LINE(2), TEXT(3), IMAGE(4), FILE(5);
        private int code;

        KeyValueType(int code) {
            this.code = code;
        }

        /**
         * Scans all constants for a matching code, and an unknown code yields KEY_VALUE rather
         * than UNSUPPORT. The method is not static, so it has to be called on an existing
         * constant.
         */
        public KeyValueType fromCode(int code) {
            for (KeyValueType _itemType : KeyValueType.values()) {
                if (_itemType.code == code) {
                    return _itemType;
                }
            }
            return KEY_VALUE;
        }

        public int getCode() {
            return code;
        }
    }

    public static class KeyValue {
        private String key;
        private String value;
        private KeyValueType type;

        public String getKey() {
            return key;
        }
        public KeyValueType getType() {
            return type;
        }
        public String getValue() {
            return value;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public void setType(KeyValueType type) {
            this.type = type;
        }
        public void setValue(String value) {
            this.value = value;
        }
    }

    public BaseItemView(Context context) {
        this.context = context;
    }

    public abstract View getView();

    public abstract void bindData(KeyValue keyValue);

}
