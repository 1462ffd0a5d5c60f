package com.tibco.openspirit.jobs.api;

import com.openspirit.BadArgumentsException;
import com.openspirit.OpenSpirit;
import com.openspirit.data.DataService;
import com.openspirit.data.DataSourceTypeDefinition;
import com.openspirit.data.OspConnection;
import com.openspirit.data.QueryContext;
import com.openspirit.data.QueryScope;
import com.openspirit.metamodel.Model;
import com.openspirit.security.OspPrincipal;
import com.tibco.openspirit.jobs.api.Job.LogLevel;
import com.tibco.openspirit.jobs.api.JobStatus.Status;
import com.tibco.openspirit.jobs.impl.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * This abstract base class provides the API for managing jobs, such as:
 * submitting, saving, deleting, cancelling and aborting
 * <p>
 * To use this class, subclass it and ensure the following is supplied:
 * <ul>
 * <li>Implementation of the {@link #getJob(String, String, java.util.Date)} method
 * subclass to instantiate and return a specific subclass of {@link Job}</li>
 * </ul> 
 * 
 */
public abstract class JobManager {
    
    /**
     * Supported formats for the job log output
     */
    public enum LogFormat { HTML, TEXT, XML, HTML_SUMMARY, TEXT_SUMMARY };
    
    protected static SimpleDateFormat s_dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", new Locale("en_US"));
    private static final String SYNCHRONIZE_PROPERTY_NAME = "SynchronizeAccess";
    /**
     * Parameter order: type, user id, name pattern.
     */
    protected static final String GET_JOBS_SQL = "SELECT NAME, DESCRIPTION, CREATE_DATE FROM OSP_JOB_DEFINITION " + 
                                        "WHERE TYPE = ? AND USER_ID = ? AND NAME LIKE ? ORDER BY NAME";
    /**
     * Parameter order: name, type, user id. Newest start time comes first, and getJobStatus relies
     * on that order.
     */
    protected static final String GET_JOB_STATUS_SQL = "SELECT A.STATUS, A.STATUS_MESSAGE, A.START_TIME, A.END_TIME, B.LAST_MODIFIED_DATE, " + 
                        "A.UUID, B.NAME FROM OSP_JOB_EXECUTION A, OSP_JOB_DEFINITION B " + 
                        "WHERE A.JOB_DEFINITION_UUID = B.UUID AND B.NAME = ? AND B.TYPE = ? AND B.USER_ID = ? " + 
                        "ORDER BY A.START_TIME DESC";
    protected static final String GET_ALL_JOB_STATUS_SQL = "SELECT A.STATUS, A.STATUS_MESSAGE, A.START_TIME, A.END_TIME, B.LAST_MODIFIED_DATE, " + 
                        "A.UUID, B.NAME FROM OSP_JOB_EXECUTION A, OSP_JOB_DEFINITION B " + 
                        "WHERE A.JOB_DEFINITION_UUID = B.UUID AND B.TYPE = ? AND B.USER_ID = ? " + 
                        "ORDER BY A.START_TIME DESC";
    protected static final String DELETE_JOB_SQL = "DELETE FROM OSP_JOB_DEFINITION WHERE NAME = ? AND TYPE = ? AND USER_ID = ?";
    /**
     * Parameter order: user id, name, type. Rows flagged IS_DELETED are not counted.
     */
    protected static final String CHECK_JOB_EXISTS_SQL = "SELECT UUID FROM OSP_JOB_DEFINITION WHERE USER_ID = ? AND NAME = ? AND TYPE = ? AND IS_DELETED = 0";
    /**
     * Parameter order: user id, name, type, the same as CHECK_JOB_EXISTS_SQL.
     */
    protected static final String GET_JOB_DETAILS_SQL = "SELECT B.DETAILS FROM OSP_JOB_DEFINITION A, OSP_JOB_DEFINITION_DETAILS B WHERE A.UUID = B.JOB_DEFINITION_UUID AND A.USER_ID = ? AND A.NAME = ? AND A.TYPE = ? AND A.IS_DELETED = 0";
    
    /**
     * Parameter order: name, type, user id. Newest END_TIME comes first.
     */
    protected static final String GET_LAST_EXECUTION_UUID_SQL = "SELECT UUID, STATUS, END_TIME FROM OSP_JOB_EXECUTION " + 
                        "WHERE JOB_DEFINITION_NAME = ? AND JOB_DEFINITION_TYPE = ? AND USER_ID = ? ORDER BY END_TIME DESC";
    protected static final String GET_JOB_OUTPUT_SQL = "SELECT JOB_OUTPUT FROM OSP_JOB_EXECUTION_OUTPUT WHERE JOB_EXECUTION_UUID = ? AND OUTPUT_KIND = 'Execution'";
    protected static final String HTML_XSL = "xsl/JobOutput_html.xsl";
    protected static final String TEXT_XSL = "xsl/JobOutput_txt.xsl";
    /**
     * Appended by copyXMLFile when a job's output is still open.
     */
    protected static final String CLOSING_EVENTS_XML_ELEMENT = "</events>";
    
    protected static final String UNKNOWN_STATUS_MSG = "The status of the {0} job \"{1}\" is unknown. The job process may still be initializing.";
    protected static final String UNKNOWN_STATUS_HTML =  "<!DOCTYPE HTML>\n<html>\n <body>\n The status of the " + 
                                                       "{0} job \"{1}\" is unknown. " + 
                                                       "The job process may still be initializing.\n </body>\n</html>";
    
    /**
     * Parameter names passed to the XSL transform; the stylesheets read them under these names.
     */
    private static final String JOB_STATUS = "jobStatus";
    private static final String JOB_END_TIME = "jobEndTime";
    
    private static final String UPDATE_JOB_SQL = "UPDATE OSP_JOB_EXECUTION SET STATE = ?, STATUS = ?, LAST_MODIFIED_DATE = ? " + 
                                                 "WHERE UUID IN (?)";

    /**
     * Submit the specified job
     * @param job the job to execute
     * @throws JobException thrown if an error occurs submitting the job
     */
    protected void submitJob(Job job, String serviceName) throws JobException {
        submitJob(job, false, serviceName, false);
    }

    /**
     * Submit the specified job. Overwrite existing job
     * metadata if necessary.
     * @param job the job to execute
     * @throws JobException thrown if an error occurs submitting the job
     */
    protected void submitJob(Job job, boolean updateExisting, String serviceName) throws JobException {
        submitJob(job,updateExisting, serviceName, false);
    }

    /**
     * Submit the specified job. Overwrite existing job
     * metadata if necessary.
     * @param job the job to execute
     * @throws JobException thrown if an error occurs submitting the job
     */
    protected void submitJob(Job job, boolean updateExisting, String serviceName, boolean force32bit) throws JobException {
        // The job is written to a local XML file and closed before the service starts. The service
        // receives only the file path through "xml.file".
        File xmlFile = Utils.getJobXMLFile(job);
        try {
            // Serialize the job to disk in a temporary location
            FileWriter xmlFileWriter = new FileWriter(xmlFile, StandardCharsets.UTF_8);
            xmlFileWriter.write(job.toXML());
            xmlFileWriter.flush();
            xmlFileWriter.close();
                        
            Properties props = new Properties();
            // Saving the job metadata in the database so just set a flag
            if(updateExisting)
                props.setProperty("job.command", "submitUpdate");
            else
                props.setProperty("job.command", "submit");
                
            props.setProperty("job.name", job.getName());
            props.setProperty("job.type", job.getJobType());
            // A job with no log level is launched at INFO.
            LogLevel logLevel = job.getLogLevel() != null ? job.getLogLevel() : LogLevel.INFO;
            props.setProperty("log.level", logLevel.toString());
            props.setProperty("xml.file", xmlFile.getAbsolutePath());
            // "bitness" is set only when forcing 32-bit.
            if(force32bit) {
                props.setProperty("bitness", "32");
            }
            
            // "bitnessflag" is set on every launch: "-force32bit" when forcing, otherwise an empty
            // string.
            if(force32bit) {
                props.setProperty("bitnessflag", "-force32bit");
            } else {
                props.setProperty("bitnessflag", "");
            }
            Utils.getOpenSpirit().startService(serviceName, props);
        }
        catch(Exception e) {
            // Any failure, including writing the XML file, is reported as a JobException.
            throw new JobException("Exception submitting job: " + e.getMessage(), e);
        }        
    }

    /**
     * Submit the specified job
     * @param job the job to execute
     * @throws JobException thrown if an error occurs submitting the job
     */
    protected void submitJob(Job job, String serviceName, boolean force32bit) throws JobException {
        submitJob(job, false, serviceName, force32bit);
    }


    /**
     * Save the specified job
     * @param job the job to save
     * @throws JobException thrown if an error occurs saving the job
     */
    protected void saveJob(Job job, String serviceName) throws JobException {                            
        // If job already exists, throw exception
        if(jobExists(job.getName(), job.getJobType())) {
            throw new JobException("A job already exists in the database with the name: " + job.getName() + " and type: " + job.getJobType());
        }
        
        File xmlFile = Utils.getJobXMLFile(job);
        try {
            // Serialize the job to disk in a temporary location
            FileWriter xmlFileWriter = new FileWriter(xmlFile, StandardCharsets.UTF_8);
            xmlFileWriter.write(job.toXML());
            xmlFileWriter.flush();
            xmlFileWriter.close();
                        
            Properties props = new Properties();
            // Saving the job metadata in the database so just set a flag
            props.setProperty("job.command", "create");
            props.setProperty("job.name", job.getName());
            props.setProperty("job.type", job.getJobType());
            LogLevel logLevel = job.getLogLevel() != null ? job.getLogLevel() : LogLevel.INFO;
            props.setProperty("log.level", logLevel.toString());
            props.setProperty("xml.file", xmlFile.getAbsolutePath());
            props.setProperty("bitnessflag", "");
            Utils.getOpenSpirit().startService(serviceName, props);
        }
        catch(Exception e) {
            throw new JobException("Exception submitting job: " + e.getMessage(), e);
        }        
    }

    /**
     * Save the specified job
     * @param job the job to save
     * @param overwriteExisting boolean flag indicating if existing 
     *                          job should be overwritten
     * @throws JobException thrown if an error occurs saving the job
     */
    protected void saveJob(Job job, boolean overwriteExisting, String serviceName) throws JobException {                            
        // If job already exists, throw exception
        if(!overwriteExisting && jobExists(job.getName(), job.getJobType())) {
            throw new JobException("A job already exists in the database with the name: " + job.getName() + " and type: " + job.getJobType());
        }
        File xmlFile = Utils.getJobXMLFile(job);
        try {
            // Serialize the job to disk in a temporary location
            FileWriter xmlFileWriter = new FileWriter(xmlFile, StandardCharsets.UTF_8);
            xmlFileWriter.write(job.toXML());
            xmlFileWriter.flush();
            xmlFileWriter.close();
            
            Properties props = new Properties();
            // Saving the job metadata in the database so just set a flag
            if(overwriteExisting)
                props.setProperty("job.command", "update");
            else
                props.setProperty("job.command", "create");
                
            props.setProperty("job.name", job.getName());
            props.setProperty("job.type", job.getJobType());
            LogLevel logLevel = job.getLogLevel() != null ? job.getLogLevel() : LogLevel.INFO;
            props.setProperty("log.level", logLevel.toString());
            props.setProperty("xml.file", xmlFile.getAbsolutePath());
            props.setProperty("bitnessflag", "");
            Utils.getOpenSpirit().startService(serviceName, props);
        }
        catch(Exception e) {
            throw new JobException("Exception saving job: " + e.getMessage(), e);
        }        
    }

    /**
     * Creates a Job Agent to execute the job metadata stored in the database 
     * corresponding to the parameters passed and run it.
     *
     * @param jobName Name of the job to be executed.
     * @param serviceName Name of the Service Manager service to execute this job.
     * @param jobType Type of the job to be executed.
     * @throws JobException in case of errors submitting the job.
     */
    protected void submitJob(String jobName, String serviceName, String jobType)
            throws JobException {
        submitJob(jobName, serviceName, jobType, false);
    }

    /**
     * Creates a Job Agent to execute the job metadata stored in the database 
     * corresponding to the parameters passed and run it.
     *
     * @param jobName Name of the job to be executed.
     * @param serviceName Name of the Service Manager service to execute this job.
     * @param jobType Type of the job to be executed.
     * @param force32bit specifies that this job will be run in the 32-bit job agent on 64-bit platforms
     * @throws JobException in case of errors submitting the job.
     */
    protected void submitJob(String jobName, String serviceName, String jobType, boolean force32bit)
            throws JobException {
        try {
            // The stored details are only checked for presence. The service loads the definition
            // itself, so "xml.file" carries a placeholder value.
            String details = jobDetails(jobName, jobType);
            if (details == null) {
                // This exception is caught below and rethrown as a JobException.
                throw new BadArgumentsException("Job '" + jobName
                        + "' does not exist.");
            }
            Properties props = new Properties();
            props.setProperty("job.command", "run");
            props.setProperty("job.name", jobName);
            props.setProperty("job.type", jobType);
            // Runs started by name always use INFO.
            props.setProperty("log.level", LogLevel.INFO.toString());
            props.setProperty("xml.file", "unused");
            if (force32bit) {
                props.setProperty("bitnessflag", "-force32bit");
            } else {
                props.setProperty("bitnessflag", "");
            }
            Utils.getOpenSpirit().startService(serviceName, props);

        } catch (Exception e) {
            throw new JobException("Exception submitting job: " + e.getMessage(),
                    e);
        }
    }

    /**
     * Returns the list of jobs of the given type
     * @param jobType the type of jobs to return
     * @return the list of jobs
     * @throws JobException thrown if an error occurs getting the list of jobs
     */
    protected List<Job> getJobs(String jobType, String filter) throws JobException {
        List<Job> jobs = null;
        String userId = null;
        OspConnection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Get the user
            OspPrincipal ospUser = Utils.getOpenSpirit().getSecurityService().getPrincipal();
            userId = ospUser.getName();
            
            // Create a connection to the Metadata database
            conn = getMetadataConnection(false);
            
            // Create the statement to get the list of jobs
            stmt = conn.prepareStatement(GET_JOBS_SQL);
            stmt.setString(1, jobType);
            stmt.setInt(2, ospUser.getId());
            // The filter is matched as a substring, e.g. "abc" becomes "%abc%", and null matches
            // every name. LIKE wildcards inside the filter still take effect.
            stmt.setString(3, filter == null ? "%" : "%" + filter + "%");
            
            // Get the list of jobs
            rs = stmt.executeQuery();
            jobs = new ArrayList<Job>(10);
            while(rs.next()) {
                // A null CREATE_DATE is passed to getJob as a null date.
                Timestamp timestamp = rs.getTimestamp(3);
                jobs.add(getJob(rs.getString(1), rs.getString(2), timestamp != null ? new Date(timestamp.getTime()) : null));
            }
        }
        catch(Exception e) {
            throw new JobException("Error getting list of jobs. " + 
                                   "Job Type: " + jobType + ", " +
                                   "User: " + userId + ", " +
                                   "Exception: " + e.getMessage(), e);
        }
        finally {
            close(conn, stmt, rs);
        }
        return jobs;
    }

    /**
     * Get the status of the named job for the current user
     * @param jobName the job name to get status for
     * @param jobType the type of job
     * @return the job's status
     * @throws JobException thrown if an error occurs getting the job status
     */
    protected JobStatus getJobStatus(String jobName, String jobType) throws JobException {
        return getJobStatus( jobName, null, jobType );
    }

    /**
     * Get the status of the named job for the current user
     * @param jobName      the job name to get status for
     * @param jobRunId     the job run id to get status for
     * @param jobType      the type of job
     * @return the job's status
     * @throws JobException thrown if an error occurs getting the job status
     */
    protected JobStatus getJobStatus(String jobName, String jobRunId, String jobType) throws JobException {
        // get status of all job runs first
        List<JobStatus> allStatus = getAllJobStatus( jobName, jobType );
        
        // getAllJobStatus always returns at least one entry (a FAILED or UNKNOWN placeholder when
        // there are no rows). With no run id, that placeholder can be what is returned.
        if(allStatus.size() > 0) {
            // job run id is null or empty, return latest status (first entry)
            if( jobRunId == null || jobRunId.length() == 0 ) {
                // allstatus is in descending order of start time
                return allStatus.get( 0 );
            }
            
            // find the status matching the specified run id
            for( JobStatus jobStatus : allStatus ) {
                if( jobRunId.equals( jobStatus.getJobRunId() ) ) {
                    return jobStatus;
                }
            }
        }
        // if no match found
        return new JobStatus( jobName, "", Status.UNKNOWN, "", null, null, null );
    }
    
    protected List<JobStatus> getAllJobStatus(String jobName, String jobType) throws JobException {
        JobStatus status = null;
        String userId = null;
        OspConnection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<JobStatus> allStatus = new Vector<JobStatus>();
        try {
            // Get the user
            OspPrincipal ospUser = Utils.getOpenSpirit().getSecurityService().getPrincipal();
            userId = ospUser.getName();
            
            // Create a connection to the Metadata database
            conn = getMetadataConnection(false);
            
            // Parameter positions shift with the query. With a name they are name=1, type=2,
            // user=3; without one they are type=1, user=2.
            int idx = 1;
            // Create the statement to get the status of the job
            if( jobName != null && jobName.length() != 0 ) {
                stmt = conn.prepareStatement(GET_JOB_STATUS_SQL);
                stmt.setString( idx++, jobName );
            }
            else {
                stmt = conn.prepareStatement(GET_ALL_JOB_STATUS_SQL);
            }

            stmt.setString(idx++, jobType);
            stmt.setInt(idx++, ospUser.getId());

            // Get the status of the job
            // If no status found, get log file and return failed status so that
            // the log will be set correctly
            rs = stmt.executeQuery();
            while(rs.next()) {
                String startTime = formatDate(rs.getTimestamp(3));
                String endTime = formatDate(rs.getTimestamp(4));
                String lastModified = formatDate(rs.getTimestamp(5));
                String uuid = rs.getString(6);
                String name = rs.getString(7);

                // Columns are read by position in the SELECT order of GET_JOB_STATUS_SQL and
                // GET_ALL_JOB_STATUS_SQL, so those column lists must stay in step with these
                // indexes.
                status = new JobStatus(name, uuid, getMappedJobStatus(rs.getString(1)), rs.getString(2), startTime, endTime, lastModified);
                allStatus.add( status );
            }            
        }
        catch(Exception e) {
            throw new JobException("Error getting job status. " + 
                                   "Job Name: " + jobName + ", " +
                                   "Job Type: " + jobType + ", " +
                                   "User: " + userId + ", " +
                                   "Exception: " + e.getMessage(), e);
        }
        finally {
            close(conn, stmt, rs);
        }
        
        // No status found for this job. 
        if(allStatus.size() == 0) {
            File errorLog = Utils.getJobErrorLog(jobName, jobType);
            if( errorLog != null && errorLog.exists() ) {
                status = new JobStatus(jobName, "", Status.FAILED, "Please check job log file for details", null, null, null);
                allStatus.add( status );
            }
            else {
                // Job has just been submitted
                status = new JobStatus(jobName, "", Status.UNKNOWN, "", null, null, null);
                allStatus.add( status );
            }            
        }
        
        return allStatus;
    }

    /**
     * Delete the specified job
     * @param jobName the name of the job to delete
     * @param jobType the type of the job to delete
     * @throws JobException thrown if an error occurs deleting the specified job
     */
    protected boolean deleteJob(String jobName, String jobType) throws JobException {        
        boolean jobDeleted = false;
        String userId = null;
        OspConnection conn = null;
        PreparedStatement stmt = null;
        try {
            // Get the user
            OspPrincipal ospUser = Utils.getOpenSpirit().getSecurityService().getPrincipal();
            userId = ospUser.getName();
            
            // Create a connection to the Metadata database
            conn = getMetadataConnection(true);
                   
            // Create the statement to delete the job
            stmt = conn.prepareStatement(DELETE_JOB_SQL);
            stmt.setString(1, jobName);
            stmt.setString(2, jobType);
            stmt.setInt(3, ospUser.getId());
            
            // Delete the job
            jobDeleted = stmt.executeUpdate() > 0;
        }
        catch(Exception e) {
            throw new JobException("Error getting deleting job. " + 
                                   "Name: " + jobName + ", " +
                                   "Job Type: " + jobType + ", " +
                                   "User: " + userId + ", " +
                                   "Exception: " + e.getMessage(), e);
        }
        finally {
            close(conn, stmt, null);
        }

        // Whether job deleted or not, delete the existing log files
        Utils.deleteJobLogFiles(jobName, jobType);
        
        // True when at least one definition row was deleted.
        return jobDeleted;
    }
    
// Job Log retrieval methods
    
    /**
     * Get the appropriate XLST file for the specified format
     * 
     * @param format
     * @return InputStream
     */
    protected InputStream getSummaryXSL(LogFormat format) {
        InputStream xslStream = null;
        // HTML and HTML_SUMMARY use the HTML stylesheet; every other format uses the text one.
        // getResourceAsStream returns null when the resource is missing.
        if(LogFormat.HTML.equals( format ) || LogFormat.HTML_SUMMARY.equals( format ) ) {
             xslStream = getClass().getClassLoader().getResourceAsStream(HTML_XSL);
        }
        else {
            xslStream = getClass().getClassLoader().getResourceAsStream(TEXT_XSL);
        }
        return xslStream;
    }

    /**
     * Get formatted job log for the specific job
     * 
     * @param jobName      the job log to retrieve
     * @param jobType      the type of the job
     * @param format       the format of the job - TEXT or HTML
     * @return the job log in the requested format
     * @throws JobException thrown if an error occurs getting the job log
     */
    protected String getJobLog(String jobName, String jobType, LogFormat format, String jobOutputExt) throws JobException {
        return getJobLog( jobName, null, jobType, format, jobOutputExt );
    }

    /**
     * Get formatted job log for the specific job
     * 
     * @param jobName      the job log to retrieve
     * @param jobRunId     the job run id
     * @param jobType      the type of the job
     * @param format       the format of the job - TEXT or HTML
     * @return the job log in the requested format
     * @throws JobException thrown if an error occurs getting the job log
     */
    protected String getJobLog(String jobName, String jobRunId, String jobType, LogFormat format, String jobOutputExt) throws JobException {
        String log = null;
        // A null format is treated as TEXT, which also keeps the format.equals call in
        // getUnknownStatusMessage from failing.
        format = format == null ? LogFormat.TEXT : format;
        
        // Get the job status
        JobStatus status = getJobStatus(jobName, jobRunId, jobType);
        // The status chooses the log source. UNKNOWN gives a placeholder message, RUNNING reads
        // the output file on disk, and every other status reads the stored output from the
        // database.
        if(status.getStatus().equals(Status.UNKNOWN)) {
            log = getUnknownStatusMessage(jobName, jobType, format);
        }
        // If job is running, then get the log from the file system
        else if(status.getStatus().equals(Status.RUNNING)) {
            log = getJobLogFromDisk(jobName, jobRunId, jobType, format, jobOutputExt);
        }
        // Job is not running - get it from the database
        else {
            log = getJobLogFromDB(jobName, jobRunId, jobType, format);
        }
        return log;
    }
    
    /**
     * Takes a Timestamp and formats it to MM/dd/yyyy hh:mm:ss a
     * @param timestamp 
     * @return date formatted as MM/dd/yyyy hh:mm:ss a
     */
    protected static final String formatDate(Timestamp timestamp) {
        // A null timestamp gives null. Otherwise the shared formatter writes a 12-hour time with
        // an AM/PM marker.
        if(timestamp != null)
            return s_dateFormat.format(new Date(timestamp.getTime()));
        return null;
    }
    
    /**
     * Get the UUID, status and end time of the latest execution of the job.
     * 
     * @param jobName      Name of job.
     * @param jobType      Type of job.
     * @param conn         Database connection to Metadata, or null to open a new one.
     * @return array containing the UUID, status and end time for the specified Job.
     * @throws JobException in case of errors getting the UUID
     */
    protected String[] getExecutionUUID(String jobName, String jobType, OspConnection conn) throws JobException {
        String uuid = null;
        String status = null;
        String jobEndTime = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // A connection supplied by the caller stays open. Only a connection opened here is closed
        // in the finally block.
        boolean closeConn = conn == null;
        try { 
            // Get the user
            OspPrincipal ospUser = Utils.getOpenSpirit().getSecurityService().getPrincipal();
            
            // Create a connection to the Metadata database
            if(conn == null) {
                conn = getMetadataConnection(false);
            }
            // Get the UUID, status and end time
            ps = conn.prepareStatement(GET_LAST_EXECUTION_UUID_SQL);
            ps.setString(1, jobName);
            ps.setString(2, jobType);
            ps.setInt(3, ospUser.getId());            
            rs = ps.executeQuery();
            // Only the first row, the one with the latest END_TIME, is used. With no rows, all
            // three entries are null.
            if(rs.next()) {
                uuid = rs.getString(1);
                status = rs.getString(2);
                jobEndTime = formatDate(rs.getTimestamp(3));
            }
        }
        catch(Exception e) {
            throw new JobException("Exception caught getting job UUID from DB", e);
        }
        finally {
            close(closeConn ? conn : null, ps, rs);
        }
        // Entry order is {uuid, status, formatted end time}.
        return new String[] { uuid, status, jobEndTime };
    }

    /**
     * Get formatted job log from the database
     * 
     * @param jobName the name of the job
     * @param jobType the type of the job
     * @param format the format of the job - TEXT or HTML
     * @return the formatted job log
     * 
     * @throws JobException thrown if an error occurs getting job log from the database
     */
    protected String getJobLogFromDB(String jobName, String uuid, String jobType, LogFormat format) throws JobException {
        String log = null;
        Utils.debug("Getting job log from database");
        OspConnection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Reader output = null;
        String status = null;
        String jobEndTime = null;
        File jobLogFile = null;
        Writer fileWriter = null;
        try {
            // Create a connection to the Metadata database
            conn = getMetadataConnection(false);
            
            // If jobRunId is null or empty then it queries the database for the job status with the latest start time
            // else it queries the database for the job status with the specified runid
            JobStatus jobStat = getJobStatus(jobName, uuid, jobType);
            
            // The run id passed in is replaced by the one resolved from the status. For a null or
            // empty id this is the latest run. When no run exists it is "", the output query
            // matches no row, and the method returns null.
            uuid = jobStat.getJobRunId();
            status = jobStat.getStatus().toString();
            jobEndTime = jobStat.getEndTime();
            
            ps = conn.prepareStatement(GET_JOB_OUTPUT_SQL);
            ps.setString(1, uuid);            
            rs = ps.executeQuery();
            int readBufSize = 1024 * 1024;
            // Only the first matching 'Execution' output row is read.
            if(rs.next()) {
                // The job output may be large, so read the stream incrementally
                output = rs.getCharacterStream(1);
                if(output != null) {                 
                    // Now read the output from the database and write to a temporary file
                    jobLogFile = new File(getJobLogXMLName(jobName, jobType));
                    fileWriter = new BufferedWriter(new FileWriter(jobLogFile));
                    char[] charBuf = new char[readBufSize];
                    int numCharsRead = output.read(charBuf);
                    // The CLOB is copied in 1,048,576-char (1024 * 1024) chunks, so the whole
                    // output is never held as one string. The loop ends when read returns -1.
                    while(numCharsRead > 0) {
                        fileWriter.write(charBuf,0,numCharsRead);
                        numCharsRead = output.read(charBuf);
                    }
                    output.close();
                    output = null;
                }
            }            
        }
        catch(Exception e) {
            throw new JobException("Exception caught getting job log file from DB", e);
        }
        finally {
            // This is reached with a non-null reader only if the copy loop above did not finish. A
            // normal pass closes the reader and nulls it.
            if(output != null) {
                try {  output.close(); } catch(IOException e) { 
                    throw new JobException("Exception caught closing job log DB reader", e); 
                }
            }
            close(conn, ps, rs);
        }
        
        // The temporary XML is finished and transformed only after the database resources are
        // closed in the finally block above. The connection is therefore not held during the XSL
        // transform.
        if(fileWriter != null) {
            try {
                fileWriter.flush();
                fileWriter.close();
                // Now convert to the requested format
                File formattedLogFile = new File(getFormattedJobLogName(jobLogFile.getAbsolutePath(), format));
                log = getLogContents(jobLogFile, formattedLogFile, status, jobEndTime, format);
            }
            catch(Exception e) {
                throw new JobException("Exception caught getting job log file from DB", e);
            }
        }
        return log;
    }
    
    /**
     * Get formatted job log, using latest run, from the database
     * 
     * @param jobName the name of the job
     * @param jobType the type of the job
     * @param format the format of the job - TEXT or HTML
     * @return the formatted job log
     * 
     * @throws JobException thrown if an error occurs getting job log from the database
     */
    protected String getJobLogFromDB(String jobName, String jobType, LogFormat format) throws JobException {
        return getJobLogFromDB( jobName, null, jobType, format );
    }
    
    /**
     * Get formatted job log from the file system
     * 
     * @param jobName the name of the job
     * @param jobType the type of the job
     * @param format the format of the job - TEXT or HTML
     * @return the formatted job log
     * 
     * @throws JobException thrown if an error occurs getting the job log
     */
    protected String getJobLogFromDisk(String jobName, String jobRunId, String jobType, LogFormat format, String jobOutputExt) throws JobException {
        String log = null;
        
        // If jobRunId is null or empty then it queries the database for the job status with the latest start time
        // else it queries the database for the job status with the specified runid
        JobStatus jobStat = getJobStatus(jobName, jobRunId, jobType);
            
        String uuid = jobStat.getJobRunId();
        String status = jobStat.getStatus().toString();
        String jobEndTime = jobStat.getEndTime();

        try {
            // Get the user log directory
            int bufSize = 100;
            File userLogDir = Utils.getUserLogDirectory();
            StringBuffer buf = new StringBuffer(bufSize);
            // Output path rule: <userLogDir>/<jobType>Logs/<jobName>_Execution_<uuid><ext>. With
            // jobType "Copy", jobName "A", uuid "u1" and ext ".xml" this is
            // ".../CopyLogs/A_Execution_u1.xml". With no status row the uuid is "", giving
            // ".../A_Execution_.xml".
            buf.append(userLogDir.getAbsolutePath()).
                append(File.separatorChar).
                append(jobType).append("Logs").
                append(File.separatorChar).
                append(jobName).
                append("_Execution_").
                append(uuid).
                append(jobOutputExt);
            
            File jobOutputFile = new File(buf.toString());
            if(jobOutputFile.exists()) {
                // The transform reads a copy that carries the closing element, not the live file,
                // and the copy is deleted once the log text has been read.
                File copyXMLFile = copyXMLFile(jobOutputFile);
                if(copyXMLFile != null && copyXMLFile.exists()) {
                    File formattedLog = new File(getFormattedJobLogName(getJobLogXMLName(jobName, jobType), format));
                    log = getLogContents(copyXMLFile, formattedLog, status, jobEndTime, format);
                    // Delete the copy of the job output file
                    copyXMLFile.delete();
                }
            }
            else {
                // The job output file may no longer exist when the run ends,
                // so check the latest status once more.
                JobStatus currentStatus = getJobStatus(jobName, uuid, jobType);
                // A missing output file while the run is still RUNNING or UNKNOWN is an error. Any
                // other status means the run has ended, so the log is read from the database
                // instead.
                if(currentStatus.getStatus().equals(Status.RUNNING) ||
                   currentStatus.getStatus().equals(Status.UNKNOWN)) {
                    throw new JobException("Unable to find the job output file for: " + jobName);
                }
                
                // Job no longer running - check the database for the job log
                log = getJobLogFromDB(jobName, jobType, format);
            }                        
        } catch(Exception e) {
            // A JobException thrown above passes through as it is; only other exceptions are
            // wrapped.
            if(e instanceof JobException)
                throw (JobException)e;
            throw new JobException("Exception caught getting log file for job: " + jobName, e);
        }
        // A null log (for example an empty output file) is reported as the unknown-status message
        // rather than returned as null.
        return log == null ? getUnknownStatusMessage(jobName, jobType, format) : log;
    } 

    /**
     * Get formatted job log, using latest run, from the file system
     * 
     * @param jobName the name of the job
     * @param jobType the type of the job
     * @param format the format of the job - TEXT or HTML
     * @return the formatted job log
     * 
     * @throws JobException thrown if an error occurs getting the job log
     */
    protected String getJobLogFromDisk(String jobName, String jobType, LogFormat format, String jobOutputExt) throws JobException {
        return getJobLogFromDisk( jobName, null, jobType, format, jobOutputExt );
    }
        
    protected String getLogContents(File jobLogFile, File formattedLogFile, String jobStatus, String jobEndTime, LogFormat format) throws Exception {
        Reader jobOutputReader = new FileReader(jobLogFile);  
        
        Utils.debug("Transforming XML from DB into requested format: " + format);
        // XML output needs no transform. The source file itself is read back, and it is not
        // deleted at the end.
        if(format == LogFormat.XML) {
            // No transformation required
            formattedLogFile = jobLogFile;
        }
        else {
            // Parent directories are created because the transformer writes the result straight to
            // this file.
            formattedLogFile.getParentFile().mkdirs();
            // Get the XSL to transform the XML file into the requested format
            javax.xml.transform.TransformerFactory transformerFac = javax.xml.transform.TransformerFactory.newInstance();
            InputStream xslStream = null;
            // Summary formats take their stylesheet from getSummaryXSL, so subclasses can override
            // the summary choice.
            if( LogFormat.HTML_SUMMARY.equals(format) || LogFormat.TEXT_SUMMARY.equals(format) ) {
                xslStream = getSummaryXSL(format);
            }
            else if(LogFormat.HTML.equals(format)) {
                xslStream = getClass().getClassLoader().getResourceAsStream(HTML_XSL);
            }
            else {
                xslStream = getClass().getClassLoader().getResourceAsStream(TEXT_XSL);
            }        
            javax.xml.transform.Transformer transformer = 
                transformerFac.newTransformer(new javax.xml.transform.stream.StreamSource(xslStream));
            // The status and end time are passed to the XSL as the parameters "jobStatus" and
            // "jobEndTime". The end time is omitted when null, so the stylesheet's own default
            // applies.
            transformer.setParameter(JOB_STATUS, jobStatus);
            if(jobEndTime != null)
                transformer.setParameter(JOB_END_TIME, jobEndTime);
            transformer.transform(new javax.xml.transform.stream.StreamSource(jobOutputReader),
                                  new javax.xml.transform.stream.StreamResult(formattedLogFile));
        }
        jobOutputReader.close();
        
        // The whole formatted log is read into memory in 1024-char chunks. The 10000 is only the
        // initial buffer capacity.
        Reader jobLogReader = new FileReader(formattedLogFile);
        int logBufSize = 10000;
        StringBuffer logBuf = new StringBuffer(logBufSize);
        int readBufSize = 1024;
        char[] charBuf = new char[readBufSize];
        int numCharsRead = jobLogReader.read(charBuf);
        while(numCharsRead > 0) {
            logBuf.append(charBuf,0,numCharsRead);
            numCharsRead = jobLogReader.read(charBuf);
        }
        jobLogReader.close();
        
        // Now delete the formatted copy of the job output we put on the local file system
        if(format != LogFormat.XML)
            formattedLogFile.delete();
        return logBuf.toString();
    }

        
    protected File copyXMLFile(File srcFile) throws Exception {
        File copyXMLFile = null;
        BufferedReader fileReader = null;
        FileWriter fileWriter = null;
        try {
            String origXMLFile = srcFile.getAbsolutePath();
            // The copy sits beside the source with "_copy" appended, e.g.
            // ".../CopyLogs/A_Execution_u1.xml" becomes ".../CopyLogs/A_Execution_u1.xml_copy".
            String copyXMLFileName = new StringBuffer(origXMLFile).append("_copy").toString();
            fileReader = new BufferedReader(new FileReader(srcFile));
            String line =  fileReader.readLine();
            // An empty source file produces no copy and returns null. The writer is only created
            // after a first line is read, so no empty "_copy" file is left behind.
            if(line != null) {
                // Create the file writer after checking to make sure the input file has content
                fileWriter = new FileWriter(copyXMLFileName);
                String lastLine = line;
                while(line != null) {
                    fileWriter.write(line);
                    fileWriter.write("\n");
                    line =  fileReader.readLine();
                    if(line != null) {
                        lastLine = line;
                    }
                }
                
                // Add the closing tag if it is missing so we can transform
                if(!lastLine.startsWith(CLOSING_EVENTS_XML_ELEMENT)) {
                    fileWriter.write(CLOSING_EVENTS_XML_ELEMENT);
                    fileWriter.write("\n");
                }
                
                copyXMLFile = new File(copyXMLFileName);
            }
        }
        catch(Exception e) {
            throw new JobException("Exception caught making copy of XML file: " + srcFile, e);
        }
        finally {
            // The writer is flushed and closed here, so the copy is complete before the caller
            // transforms it. A failure while closing becomes a JobException and replaces any
            // exception thrown in the try block.
            if(fileWriter != null) {
                try { fileWriter.flush(); fileWriter.close(); } catch(IOException e) { 
                    throw new JobException("Exception caught closing fileWriter", e);
                }
            }
            if(fileReader != null) {
                try { fileReader.close(); } catch(IOException e) { 
                    throw new JobException("Exception caught closing fileReader", e);
                }
            }
        }
        return copyXMLFile;
    }
    
    protected String getUnknownStatusMessage(String jobName, String jobType, LogFormat format) {
        // Only TEXT gets the plain sentence; every other format gets the HTML page. {0} is the job
        // type and {1} the job name.
        return format.equals(LogFormat.TEXT) ? 
            MessageFormat.format(UNKNOWN_STATUS_MSG, jobType, jobName) :
            MessageFormat.format(UNKNOWN_STATUS_HTML, jobType, jobName);
    }
    
    /**
     * Returns the DETAILS of the first non-deleted definition for this user, name and type, or
     * null when there is none.
     */
    protected String jobDetails(String jobName, String jobType) throws JobException {
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            // Get the user
            OspPrincipal user = Utils.getOpenSpirit().getSecurityService().getPrincipal();                
            conn = getMetadataConnection(false);
            stmt = conn.prepareStatement(GET_JOB_DETAILS_SQL);
            stmt.setInt(1, user.getId());
            stmt.setString(2, jobName);
            stmt.setString(3, jobType);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getString(1);
            }
            return null;
        }
        catch(Exception e) {
            throw new JobException("Error checking if job exists. " + 
                        "Name: " + jobName + ", " + 
                        "Type: " + jobType + ", " + 
                        "Exception: " + e.getMessage(), e);
        }
        finally {
            close(conn, stmt, rs);
        }
    }

    /**
     * Determine if the specified job exists for the current user
     * @param jobName the job name to check
     * @return boolean flag indicating existing of job
     * @throws JobException thrown if job exist check cannot be made
     */
    protected boolean jobExists(String jobName, String jobType) throws JobException {
        // True when at least one non-deleted definition matches this user, name and type.
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            // Get the user
            OspPrincipal user = Utils.getOpenSpirit().getSecurityService().getPrincipal();                
            conn = getMetadataConnection(false);
            stmt = conn.prepareStatement(CHECK_JOB_EXISTS_SQL);
            stmt.setInt(1, user.getId());
            stmt.setString(2, jobName);
            stmt.setString(3, jobType);
            rs = stmt.executeQuery();
            return rs.next();
        }
        catch(Exception e) {
            throw new JobException("Error checking if job exists. " + 
                        "Name: " + jobName + ", " + 
                        "Type: " + jobType + ", " + 
                        "Exception: " + e.getMessage(), e);
        }
        finally {
            close(conn, stmt, rs);
        }
    }
    
// Utility methods
    
    protected OspConnection getMetadataConnection(Boolean write) throws Exception {
        OpenSpirit osp = Utils.getOpenSpirit();
                
        // Get the DataService and the OSP Metadata Repository DataSourceType
        DataService dataService = osp.getDataService();
        String metadataDSType = "OSP Metadata Repository";
        DataSourceTypeDefinition dstd = dataService.getDataSourceType(metadataDSType, null, null);  
        
        //
        // Get the QueryScope and the Metamodel
        //
        QueryScope scope = dataService.getQueryFactory().createQueryScope(dstd.getDataSources()[0]);
        Model metamodel = osp.getMetamodelService().getModel("OpenSpiritMetaModel", "1.0");
        
        //
        // Create the metadata connection
        //
        Properties connectionProperties = new Properties();
        // true requests "write" synchronization and false requests "read". Null leaves the
        // SynchronizeAccess property unset.
        if( write != null ) {
            connectionProperties.setProperty( JobManager.SYNCHRONIZE_PROPERTY_NAME,  write ? "write" : "read" );            
        }
        
        QueryContext context = dataService.getQueryFactory().createQueryContext(null, metamodel, null, null, connectionProperties);
        return dataService.getOspConnection(scope, context);
    }  

    /**
     * Subclasses must implement this factory method to instantiate and return
     * a specific subclass of {@link Job}
     * @param name the name of the job to instantiate
     * @param description the description of the new job
     * @param createDate the date this job was created
     */
    protected abstract Job getJob(String name, String description, Date createDate);
    
    /**
     * Close the database connection and all associated resources (statement, result set, etc)
     * @param conn the database connection
     * @param stmt the statement
     * @param rs the result set
     */
    protected void close(Connection conn, Statement stmt, ResultSet rs) {
        // Each resource is closed in its own try, result set then statement then connection, so
        // one failure does not skip the rest. Failures are logged, not thrown, and null arguments
        // are skipped.
        try {
            if(rs != null) rs.close();
        }
        catch(Exception e) {
            Utils.error("Exception caught closing ResultSet", e);
        }
        try {
            if(stmt != null) stmt.close();
        }
        catch(Exception e) {
            Utils.error("Exception caught closing Statement", e);
        }
        try {
            if(conn != null) conn.close();
        }
        catch(Exception e) {
            Utils.error("Exception caught closing Connection", e);
        }
    }
    
    /**
     * Map the job status coming from the db to the corresponding enum value
     * 
     * @param value the status value
     * @return Status the corresponding enum status
     */
    protected Status getMappedJobStatus(String value) {
        Status status = Status.UNKNOWN;
        if(value != null) {
            // Database status text is normalised to a constant name: spaces become underscores and
            // letters are upper-cased, e.g. "not started" becomes "NOT_STARTED".
            value = value.replace(" ", "_").toUpperCase();
            // valueOf throws IllegalArgumentException for text with no matching constant. It is
            // swallowed, so unmatched and null values map to UNKNOWN.
            try {
                status = Status.valueOf(value);
            } catch (IllegalArgumentException e) {
            }
        }
        return status;
    }
    
    protected String getJobLogXMLName(String jobName, String jobType) throws Exception {
        // Resolve the name of the file where to write the contents of the Job output from DB - in xml
        // Get the user log directory
        int fileBufSize = 100;
        File userLogDir = Utils.getUserLogDirectory();
        StringBuffer buf = new StringBuffer(fileBufSize);
        // Path rule: <userLogDir>/<jobType>Logs/<jobName>_log.xml. All runs of one job share this
        // name, so each database retrieval overwrites the previous file.
        buf.append(userLogDir.getAbsolutePath()).
            append(File.separatorChar).
            append(jobType).append("Logs").
            append(File.separatorChar).
            append(jobName).append("_log.xml");
        return buf.toString();
    }
    
    protected String getFormattedJobLogName(String jobLogName, LogFormat format) throws Exception {
        // HTML gives "_log.html" and every other format gives "_log.txt". For example
        // ".../CopyLogs/A_log.xml" becomes ".../CopyLogs/A_log.txt". Every "_log.xml" in the
        // string is replaced.
        String outputExt = format.equals(LogFormat.HTML) ?  "_log.html": "_log.txt";
        return jobLogName.replace("_log.xml", outputExt);
    }
    
    protected void abortJob(String jobName, String jobType)throws JobException {
       
       PreparedStatement ps = null;
       OspConnection conn = null; 
       try {
           String[] jobExecIds = getExecutionUUID( jobName, jobType, conn);
           
           // Create a connection to the Metadata database
           conn = getMetadataConnection(true);
           ps=conn.prepareStatement(UPDATE_JOB_SQL);
           // The execution is marked with state "abort" and status "Abort Requested", with the
           // current time as the last modified date.
           ps.setString(1, "abort");
           ps.setString(2, "Abort Requested");
           ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
           ps.setObject(4, jobExecIds[0]);
           ps.executeUpdate();
       } catch (Exception e) {
           String errorMessage = "Error aborting job. " + 
                                  "Name: " + jobName + ", " + 
                                  "Job Type: " + jobType + ", " + 
                                  "Exception: " + e.getMessage();
           // Rollback is attempted only if the connection had been opened. A rollback failure is
           // added to the message, not thrown.
           if (conn != null) {
               try {
                   conn.rollback();
               } catch (SQLException e1) {
                   errorMessage += "; Error rolling back: " + e1.getMessage();
                   e1.printStackTrace();
               }
           }
           throw new JobException(errorMessage, e);
        }
        finally
        {
            close(conn,ps,null);
        }      
    }
    
    protected void cancelJob(String jobName, String jobType)throws JobException {
        
        PreparedStatement ps = null;
        OspConnection conn = null;
        try {
            String[] jobExecIds = getExecutionUUID( jobName, jobType, conn);
            // Create a connection to the Metadata database
            conn = getMetadataConnection(true);
            ps=conn.prepareStatement(UPDATE_JOB_SQL);
            // The execution is marked with state "cancel" and status "Cancel Requested", with the
            // current time as the last modified date.
            ps.setString(1, "cancel");
            ps.setString(2, "Cancel Requested");
            ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            ps.setObject(4, jobExecIds[0]);
            ps.executeUpdate();
            
        } catch (Exception e) {
            String errorMessage = "Error canceling job. " + 
                                   "Name: " + jobName + ", " + 
                                   "Job Type: " + jobType + ", " + 
                                   "Exception: " + e.getMessage();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    errorMessage += "; Error rolling back: " + e1.getMessage();
                    e1.printStackTrace();
                }
            }
            throw new JobException(errorMessage, e);
        }
        finally
        {
            close(conn,ps,null);
        }
    }

    /**
     * Protected so that only subclasses, which supply getJob, create instances.
     */
    protected JobManager() {}
}
