package com.tibco.openspirit.jobs.api;

/**
 * Job status
 */
public class JobStatus
{
    private Status m_status;
    private String m_message;
    private String m_startTime;
    private String m_endTime;
    private String m_lastModified;
    private String m_executionId;
    private String m_jobName;
    
    /**
     * Job status enum
     */
    public static enum Status
    {
        RUNNING,
        COMPLETED,
        COMPLETED_WITH_WARNINGS,
        COMPLETED_WITH_ERRORS,
        CANCEL_REQUESTED,
        CANCELED,
        ABORT_REQUESTED,
        ABORTED,
        FAILED,
        UNKNOWN;
    }
    
    /**
     * @param status
     * @param message
     * @param startTime
     * @param endTime
     * @param lastModified
     */
    public JobStatus(Status status, String message,
                        String startTime,
                        String endTime,
                        String lastModified)
    {
        // Job name and execution id default to empty strings, not null, so toString prints them
        // blank. For example, JobStatus(COMPLETED, "done", null, null, null) prints ",
        // :[status=COMPLETED, message=done]".
        this("", "", status, message, startTime, endTime, lastModified);
    }
    
    /**
     * @param jobName
     * @param id
     * @param status
     * @param message
     * @param startTime
     * @param endTime
     * @param lastModified
     */
    public JobStatus(String jobName, String id, Status status, String message,
                        String startTime,
                        String endTime,
                        String lastModified)
    {
        // All values are stored exactly as passed; the times stay strings in whatever format the
        // caller used, and no field is checked for null.
        m_status = status;
        m_message = message;
        m_startTime = startTime;
        m_endTime = endTime;
        m_lastModified = lastModified;
        m_jobName = jobName;
        m_executionId = id;
    }

    /**
     * @return Status
     */
    public Status getStatus()
    {
        return m_status;
    }

    /**
     * @return String message
     */
    public String getMessage()
    {
        return m_message;
    }
    
    public String getJobName()
    {
        return m_jobName;
    }
    
    /**
     * Returns the unique ID of the job run.
     * @return the ID of the job run
     */
    public String getJobRunId()
    {
        return m_executionId;
    }
    
    /**
     * Utility method for logging messages
     * @return a description of the status
     */
    @Override
    public String toString()
    {
        // Only the starting capacity; StringBuffer grows if the text is longer.
        final int bufSize = 100;
        StringBuffer buf = new StringBuffer(bufSize);
        buf.append(m_jobName).append(", ").append(m_executionId).append(':');
        buf.append("[status=").append(m_status).append(", ");
        // The message is always printed, as "null" when unset; the three time fields below are
        // left out entirely when null.
        buf.append("message=").append(m_message);
        if (m_startTime != null)
        {
            buf.append(", start time=").append(m_startTime);
        }
        if (m_endTime != null)
        {
            buf.append(", end time=").append(m_endTime);
        }
        if (m_lastModified != null)
        {
            buf.append(", last modified=").append(m_lastModified);
        }
        buf.append("]");
        return buf.toString();
    }

    /** 
     * Returns the start time
     * @return the start time of the job
     */
    public String getStartTime()
    {
        return m_startTime;
    }

    /**
     * Returns the end time
     * @return the end date/time of the job
     */
    public String getEndTime()
    {
        return m_endTime;
    }

    /**
     * @return the last modified date/time
     */
    public String getLastModified()
    {
        return m_lastModified;
    }
}
