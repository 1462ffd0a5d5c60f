package com.tibco.openspirit.jobs.api;

import com.openspirit.BadArgumentsException;
import com.openspirit.metamodel.Model;

import java.util.Date;

/**
 * A Job that can be expressed as and initialized from XML.
 *
 */
public interface Job extends Rulable
{
    /**
     * @return the full XML representation of the Job.
     */
    String toXML();
    
    
    /** Initializes the current object to match the XML definition provided.
     * The method will validate structure and usage rules.
     * 
     * @param xml the XML that defines a Job
     * @throws BadArgumentsException if something is wrong with the XML document such as
     *         invalid values not satisfying model, incomplete nodes, etc.
     */
    void parse(String xml) throws BadArgumentsException;
    
    /**
     * Returns the associated name of the Job. An empty string is a valid
     * name and should be the return value if no name is associated with the
     * Job. Note that if a Job was created through an XML import, the name
     * may be invalid when saving to specific data stores. THe consumer should
     * check for that if desired.
     * 
     * @return the Job name
     */
    String getName();
    
    /**
     * Sets the name of the Job. There are no restrictions on Job names since
     * the Job model my not end up being persisted to a server.
     * 
     * @param name the name of the job.
     * @see #getName()
     */
    void setName(String name);
    
    /**
     * Get an optional description of the Job. The Job does not have to have a
     * description. An empty string or <code>null</code> may be returned if no
     * description has been added to the Job.
     * 
     * @return an optional description of the Job.
     */
    String getDescription();
    
    /**
     * Set an optional description of the Job. The Job may also have
     * a <code>null</code> or empty string description.
     * @param desc the optional description for the Job.
     */
    void setDescription(String desc);
    
    /**
     * Returns the logging level for this instance of the Job.
     * 
     * @return the LogLevel as defined when working with the Job. The returned
     *         value may be <code>null</code> if there is no LogLevel defined
     *         for the job. 
     */
    LogLevel getLogLevel();
    
    /**
     * Sets the logging level for this instance of the Job.
     * 
     * @param level the LogLevel to use for logging the
     *        running a Job execution.
     */
    void setLogLevel(LogLevel level);
    
    /**
     * Job type
     * @return String job type
     */
    String getJobType();
    
    /**
     * a Job must have an associated Model.
     * 
     * @return the associated model
     */
    Model getModel();

    /**
     * Sets the model for the job.
     * @param model the model of the job
     */
    void setModel(Model model);

    
    /**
     * Returns the date that the Job was created. This value will continue to be
     * returned if the Job is saved to a file, DataSource, or DataService.
     * @return the created date of the job.
     */
    Date getCreatedDate();
    
    /**
     * Validate the consistency and integrity of the model. Any child objects must not be
     * in an invalid state. If the Job is not in a valid state a BadArgumentsException,
     * it is up to the consumer to catch and handle the exception.
     * 
     * @throws BadArgumentsException thrown if there is an issue with the job.
     */
    void validate() throws BadArgumentsException;
    
    /**
     * Logging level for a Job run. The constants are declared from ERROR to DEBUG, so ordinal()
     * and compareTo follow that order; inserting or reordering constants changes both for any
     * caller that compares levels.
     */
    public static enum LogLevel
    {
        /**
         * Ordinal 0, the first level in the declared order.
         */
        ERROR,
        WARN,
        INFO,
        /**
         * Ordinal 3, the last level in the declared order. valueOf accepts only these four exact
         * upper-case names and throws IllegalArgumentException for any other text, including
         * lower-case spellings, so code that reads a level from text must match these names.
         */
        DEBUG;
    }
}
