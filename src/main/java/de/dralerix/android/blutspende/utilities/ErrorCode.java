/*
 * HTTP status codes by name: success 200, created 201, no content 204, unauthorized 401, forbidden
 * 403, not found 404, server error 500.
 */
package de.dralerix.android.blutspende.utilities;

public class ErrorCode {

    public static final int SUCCESS = 200;
    public static final int CREATED = 201;
    public static final int NO_CONTENT = 204;
    public static final int UNAUTHARISED = 401;
    public static final int NOT_FOUND = 404;
    public static final int FORBIDDEN = 403;
    public static final int INTERNAL_SERVER_ERROR = 500;
}
