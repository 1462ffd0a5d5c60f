/* Stand-in for the host framework, not the host itself: the host could not be set up. */
package com.openspirit;

public class InitializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
