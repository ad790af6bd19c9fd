package com.taltevo.rest;

/**
 * The envelope of every answer of the REST server:
 * {@code {"errorCode": 200, "errorScope": "...", "errorDescription": "...", "response": ...}}.
 * An errorCode of 200 is success; a subclass per API adds the {@code response} body it carries.
 */
public class RestResponseBase {

    private static final int SUCCESS = 200;

    private Integer errorCode;
    private String errorScope;
    private String errorDescription;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorScope() {
        return errorScope;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Whether an answer came and says success.
     */
    public static boolean isSuccess(RestResponseBase response) {
        return response != null && response.getErrorCode() != null && response.getErrorCode() == SUCCESS;
    }
}
