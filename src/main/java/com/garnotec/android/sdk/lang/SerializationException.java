/*
 * A checked serialization failure that carries an ErrorCode callers can branch on, beside its text
 * message.
 */
package com.garnotec.android.sdk.lang;

public class SerializationException extends Exception {

    public enum ErrorCode {
        UNDEFINED_FIELD, CANT_CREATE_INSTANCE, UNSUPPORTED_FORMAT, MISSING_REQUIRED_FIELD
    }

    private final ErrorCode code;

    public SerializationException(ErrorCode code) {
        super(code.toString());
        this.code = code;
    }

    public SerializationException(ErrorCode code, String detail) {
        // The message joins the code and the detail, e.g. "MISSING_REQUIRED_FIELD: name".
        super(code + ": " + detail);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
