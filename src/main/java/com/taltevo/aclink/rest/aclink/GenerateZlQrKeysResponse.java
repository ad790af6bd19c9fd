/*
 * Wraps a list of VisitorDoorsResponseDTO in a single response field, which is null until set.
 * toString renders it as JSON through GsonUtils rather than StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import app.json.GsonUtils;

import java.util.List;

public class GenerateZlQrKeysResponse {

    private List<VisitorDoorsResponseDTO> response;

    public GenerateZlQrKeysResponse() {
        super();
    }

    public List<VisitorDoorsResponseDTO> getResponse() {
        return response;
    }

    public void setResponse(List<VisitorDoorsResponseDTO> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
