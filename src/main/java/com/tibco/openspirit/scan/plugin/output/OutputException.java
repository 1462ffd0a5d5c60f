package com.tibco.openspirit.scan.plugin.output;

/**
 * This class is generalized so that no details about the concrete implementation
 * are forced on the caller.
 */
public class OutputException extends Exception {
    
    /**
     * Constructs an instance of <code>OutputException</code> with the specified detail message.
     * @param errMsg the detail message.
     */
    public OutputException(String errMsg) {
        super(errMsg);
    }

    /**
     * Constructs an instance of <code>OutputException</code> with the specified cause.
     * @param t the cause.
     */
    public OutputException(Throwable t) {
        // The detail message becomes the cause's toString, or null when the cause is null.
        super(t);
    }

    /**
     * Constructs an instance of <code>OutputException</code> with the specified detail message and cause.
     * @param errMsg the detail message.
     * @param t the cause.
     */
    public OutputException(String errMsg, Throwable t) {
        // Keeps a caller-facing message while still chaining the underlying cause.
        super(errMsg, t);
    }
}
