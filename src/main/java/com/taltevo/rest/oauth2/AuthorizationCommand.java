/*
 * Holds the five OAuth 2.0 authorization request parameters: client_id, redirect_uri,
 * response_type, scope and state. Field and setter names use the same snake_case spelling as those
 * parameters. All five can only be written here, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.oauth2;

import com.taltevo.util.StringHelper;

public class AuthorizationCommand {
    private String client_id;
    private String redirect_uri;
    private String response_type;
    private String scope;
    private String state;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
