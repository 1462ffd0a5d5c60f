package com.tibco.openspirit.jobs.api;

/**
 * <code>Exception</code> thrown when attempting to create a job, but one
 * with the same name already exists.
 */
public class JobAlreadyExistsException extends JobException
{

    /**
     * Fixed value so serialized instances stay compatible across builds that keep the same fields.
     */
    private static final long serialVersionUID = 5001034392266709786L;

    /**
     * JobAlreadyExistsException
     * 
     * @param msg the detail message
     */
    public JobAlreadyExistsException(String msg)
    {
        super(msg);
    }
}
