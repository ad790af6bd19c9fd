/*
 * Holds a list of ArchivesContactDTO entries, read-only here and null when never filled.
 */
package com.taltevo.officeauto.rest.archives;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListArchivesContactsResponse {
    private List<ArchivesContactDTO> contacts;

    public List<ArchivesContactDTO> getContacts() {
        return contacts;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
