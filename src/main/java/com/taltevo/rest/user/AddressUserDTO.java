package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AddressUserDTO {
    private List<AddressSiteDTO> addressSiteDtos;
    private Byte type;

    public List<AddressSiteDTO> getAddressSiteDtos() {
        return addressSiteDtos;
    }

    public Byte getType() {
        return type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
