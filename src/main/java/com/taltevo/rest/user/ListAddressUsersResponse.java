/*
 * Read-only holder for a list of AddressUserDTO entries; the getter returns the stored list
 * itself, which may be null.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAddressUsersResponse {
    private List<AddressUserDTO> dtos;

    public List<AddressUserDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
