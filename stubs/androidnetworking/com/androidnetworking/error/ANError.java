/*
 * Stand-in for Fast Android Networking's ANError, which no registry here serves. A failed call
 * emits one: error code and body for an HTTP error status, error detail "connectionError" for a
 * connection failure.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";

    private int errorCode;
    private String errorBody;
    private String errorDetail;

    public ANError() {
    }

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
