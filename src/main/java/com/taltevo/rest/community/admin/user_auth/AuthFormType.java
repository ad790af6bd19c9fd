/*
 * Enum with the single constant ORGANIZATION and no codes or lookup.
 */
package com.taltevo.rest.community.admin.user_auth;

public enum AuthFormType {
    ORGANIZATION;
}
