package com.prirarix.whistle.common.cache;

/**
 * The database on storage could not be opened or written (storage missing, full, or the stored
 * database is newer than this app: error code 1000).
 */
public class SDCardException extends RuntimeException {
    public static final int ERROR_DOWNGRADE = 1000;

    private final int errorCode;

    public SDCardException() {
        // 0 means no code was given. Only the int constructor sets a code, for example
        // ERROR_DOWNGRADE.
        this.errorCode = 0;
    }

    public SDCardException(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }

    public SDCardException(int errorCode) {
        super("storage error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
