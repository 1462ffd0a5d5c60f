/* Stand-in for the host framework, not the host itself: an argument the host or the library refuses. */
package com.openspirit;

public class BadArgumentsException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadArgumentsException(String message) {
        super(message);
    }

    public BadArgumentsException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadArgumentsException(String message, String detail) {
        super(message + ": " + detail);
    }

    public BadArgumentsException(String message, String detail, Throwable cause) {
        super(message + ": " + detail, cause);
    }
}
