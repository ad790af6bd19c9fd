package com.taltevo.android.vendor.module.aclink.main.key.model;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's door keys as the key list shows them: the rows, the authorisations they
 * come from, the anchor of the next page, and the error code of the request (200 on success).
 */
public class AclinkKey {

    public int errCode;

    public Long nextPageAnchor;

    public List<AclinkModel> aclinkModels = new ArrayList<>();

    public List<DoorAuthLiteDTO> doorAuthLiteDTOs = new ArrayList<>();
}
