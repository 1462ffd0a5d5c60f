package com.tibco.openspirit.jobs.api;

/**
 * <code>Exception</code> thrown when a job cannot be saved, submitted, found or managed.
 */
public class JobException extends Exception
{

    private static final long serialVersionUID = 1L;

    /**
     * @param msg the detail message
     */
    public JobException(String msg)
    {
        super(msg);
    }

    /**
     * @param msg the detail message
     * @param cause the cause
     */
    public JobException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
