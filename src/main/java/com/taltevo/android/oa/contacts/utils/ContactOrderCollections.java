/*
 * Compares two members in two steps: a bucket key built from each initial, then, on a tie, the
 * contact names, with a null name compared as the empty string. The initial is upper-cased first,
 * so "b" and "B" tie.
 */
package com.taltevo.android.oa.contacts.utils;

import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.Comparator;

/**
 * Orders members by their initial letter (A to Z, anything else such as "#" after them), then by
 * name.
 */
public class ContactOrderCollections implements Comparator<OrganizationMemberDetailDTO> {

    @Override
    public int compare(OrganizationMemberDetailDTO a, OrganizationMemberDetailDTO b) {
        int byInitial = key(a.getInitial()).compareTo(key(b.getInitial()));
        if (byInitial != 0) {
            return byInitial;
        }
        String nameA = a.getContactName() == null ? "" : a.getContactName();
        String nameB = b.getContactName() == null ? "" : b.getContactName();
        return nameA.compareTo(nameB);
    }

    private static String key(String initial) {
        if (initial == null || initial.isEmpty()) {
            // '~' sorts after 'Z', so "#", "" and null all fall behind every letter.
            return "~";
        }
        String upper = initial.toUpperCase();
        char c = upper.charAt(0);
        return c >= 'A' && c <= 'Z' ? upper : "~";
    }
}
