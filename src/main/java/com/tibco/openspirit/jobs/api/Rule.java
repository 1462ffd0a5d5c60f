package com.tibco.openspirit.jobs.api;

import com.openspirit.BadArgumentsException;

/**
 * Rules are added to Jobs by JobService implementations to perform some
 * operation as the Job runs on the data store.
 */
public interface Rule
{
    /**
     * Returns whether the Rule's scope is the Job object. Rules with EntityScope were
     * originally designed to be added to EntityCollection objects, but this has not
     * been implemented. If it is implemented, some validation logic will need to be changed to call
     * ensure compliance of the new RuleImpl implementations.
     * 
     * @return <code>true</code> if Rule is Jobscope.
     */
    boolean isJobScope();
    
    /**
     * The RuleImpl name is the class name attribute of the RuleImpl XML tag. It is returned
     * as a String.
     * 
     * @return the class name of the Rule
     */
    String getName();
    
    /**
     * Validate the consistency and integrity of the on the
     * object the Rule is associate with and any child
     * objects associated with the Rule. If the Rule is not in a valid state a
     * BadArgumentsException, the it is up to the consumer to catch and handle the exception.
     * 
     * @throws BadArgumentsException thrown if there is an issue with the Rule.
     */
    void validate() throws BadArgumentsException;
}
