/*
 * Stand-in for XUpdate's UpdateError: an error code plus a detail message. Codes used here:
 * NO_NEW_VERSION (2004, which the app skips), DOWNLOAD_FAILED (4000), INSTALL_FAILED (5000).
 */
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {
    public static final int NO_NEW_VERSION = 2004;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int INSTALL_FAILED = 5000;

    private final int mCode;

    public UpdateError(int code, String detailMsg) {
        super(detailMsg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + mCode + ", detailMsg='" + getMessage() + "'}";
    }
}
