package com.tibco.openspirit.scan.api;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.api.JobAlreadyExistsException;
import com.tibco.openspirit.jobs.api.JobException;
import com.tibco.openspirit.jobs.api.JobManager;
import com.tibco.openspirit.jobs.api.JobStatus;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.scan.impl.ScanJobImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides access to scan jobs and the ability to run and manage the execution 
 * of a scan job by the scan processor service. 
 * This is the main class for the creation and execution of a scan job.
 * The job is created using the {@link #createScanJob(String, String, Job.LogLevel, DataSource)} method and submitted using the
 * {@link #submitJob(ScanJob)} method.
 * 
 * @see ScanJob
 * @see com.tibco.openspirit.jobs.api.Job
 */
public final class ScanJobManager extends JobManager {
	
	/**
	 * XSL used to transform the XML job summary log file into a human readable HTML page.
	 */
	protected static final String HTML_SUMMARY_XSL = "xsl/ScanExecutionReport_html.xsl";
	
    /**
	 * XSL used to transform the XML job summary log file into a human readable text.
	 */
	protected static final String TEXT_SUMMARY_XSL = "xsl/ScanExecutionReport_txt.xsl";

	/*
     * File extension used when downloading the scan run summary.
     */
    private static final String SCAN_EXECUTION_OUTPUT_EXT = ".ospscanrep";

	/*
	 * Service name used to differentiate between scan jobs and other processors.
	 */
	private static final String SERVICE_NAME = "ScanUtility";
	
	/**
	 * Created eagerly during class initialisation, which the JVM runs once and thread-safely. The
	 * singleton needs no locking, and this is the only instance because the constructor is private
	 * and the class is final.
	 */
	private static ScanJobManager s_instance = new ScanJobManager();

	/**
	 * Returns the singleton instance of the scan job manager
	 * 
	 * @return The scan job manager instance.
	 */
	public static ScanJobManager getInstance() {
		return s_instance;
	}

	/**
	 * Private so the only way to obtain a manager is getInstance().
	 */
	private ScanJobManager() {
	}

	/**
	 * Create a new scan job object. This object is not persisted to the
	 * database until submitted with the {@link #submitJob(ScanJob)} call. 
	 * However, if the job's name must be unique within the manager.
	 * 
	 * @param jobName
	 *            Unique name of the job.
	 * @param description
	 *            Description of the job.
	 * @param logLevel
	 *            Specify that level of logging to generate for the job.
	 * @param source
	 *          Data source object for the source of data for the scan job.
	 *            
	 * @return The newly created job.
	 * @throws BadArgumentsException
	 * @throws JobException
	 * @throws JobAlreadyExistsException 
	 *             If a job with the specified name exists
	 * @see com.tibco.openspirit.jobs.api.Job.LogLevel
	 */
	public ScanJob createScanJob(String jobName, String description, Job.LogLevel logLevel, DataSource source) throws BadArgumentsException, 
	                      JobAlreadyExistsException, JobException

	{
		// Wraps the single source in a one-element list and reuses the list overload, so both
		// entry points share the same name check and duplicate check. A null source becomes a list
		// holding null, not an empty list.
		List<DataSource> sources = new ArrayList<DataSource>(1);
		sources.add(source);
		return createScanJob(jobName, description, logLevel, sources);
	}
	
	/**
	 * Create a new scan job object. This object is not persisted to the
	 * database until submitted with the {@link #submitJob(ScanJob)} call. 
	 * However, if the job's name must be unique within the manager.
	 * 
	 * @param jobName
	 *            Unique name of the job.
	 * @param description
	 *            Description of the job.
	 * @param logLevel
	 *            Specify that level of logging to generate for the job.
	 * @param sources
	 *          List of data sources for scanning.
	 * 
	 * @return The newly created job.
	 * 
	 * @throws BadArgumentsException
	 * @throws JobException
	 * @throws JobAlreadyExistsException 
	 *             If a job with the specified name exists
	 * 
	 * @see com.tibco.openspirit.jobs.api.Job.LogLevel     
	 */
	public ScanJob createScanJob(String jobName, String description, Job.LogLevel logLevel,
                        List<DataSource> sources) throws BadArgumentsException,
                        JobAlreadyExistsException, JobException
  {
            // The name is checked before anything else, so a rejected name never reaches the
            // ScanJobImpl constructor or the database lookup.
            Utils.checkJobName(jobName);
                
            // The job is built before the existence check, so constructor argument errors surface
            // before the database is queried. Nothing is persisted here; that only happens on
            // submit or save.
            ScanJob job = new ScanJobImpl(jobName, description, logLevel, sources);

            // getInstance() is this same object, since it is the only instance. The check is
            // scoped to ScanJob.JOB_TYPE, so a job of another type with the same name does not
            // block creation.
            if (getInstance().jobExists(jobName)) {
                    throw new JobAlreadyExistsException(
                                    "A copy job already exists in the database with the name: "
                                                    + jobName);
            }

            return job;
    }

	/** 
	 * Run the given scan job. This calls validates the configuration and submits the job to the Scan utility
	 * for processing.
	 * <br><b>Note:</b> If force32bit is set to true, then the job will be submitted to the 32bit workflow service instead of the 64bit version.
	 * 
	 * @param job
	 * 			Scan job to be processed.
	 * @param force32bit
	 * 			set to true to force scan utility to process the job using the 32 bit workflow instead of the 64bit workflow service.
	 * 			
	 * @throws BadArgumentsException
	 * @throws JobException
	 * @see ScanJob#validate()
	 * @see ScanJobManager#submitJob(ScanJob)
	 */
	public void submitJob(ScanJob job, boolean force32bit) throws BadArgumentsException,
			JobException 
	{

		// Validation runs first so a badly configured job fails with BadArgumentsException before
		// it is handed to the service.
		job.validate();
		// The boolean goes last here and selects the force-32-bit overload; compare
		// submitUpdateJob, where a boolean before the service name selects a different inherited
		// overload.
		submitJob(job, SERVICE_NAME, force32bit);
	}

	/**
	 * Submits a named job for processing.
	 * 
	 * @param jobName Name of the job to submit.
	 * @param force32bit
	 * 			set to true to force scan utility to process the job using the 32 bit workflow instead of the 64bit workflow service.
	 * @throws JobException
	 * @throws BadArgumentsException
	 */
	public void submitJob(String jobName, boolean force32bit) throws BadArgumentsException,
			JobException 
	{
		// Only the name is passed and there is no local validate call here; the job type keeps the
		// lookup to scan jobs.
		submitJob(jobName, SERVICE_NAME, ScanJob.JOB_TYPE, force32bit);
	}

	/**
	 * Submits the passed scan job for processing after
	 * validating it. In this case, if the user has already saved the job with the
	 * same name the job will be updated in the database.
	 * 
	 * @param job Scan job to process.
	 * 
	 * @throws JobException
	 * @throws BadArgumentsException
	 * @see ScanJob#validate()
	 */
	 public void submitJob(ScanJob job) throws BadArgumentsException, JobException

	{
		// Validate before submitting; same order as the other job-object overloads.
		job.validate();
		submitJob(job, SERVICE_NAME);
	}
	 
     /**
      * Like the {@link #submitJob(ScanJob) submitJob} method this will submit
      * the passed job for processing after validating it. Unlike submitJob, 
      * however, this method will throw and exception if the job does not 
      * already exist in the database.
      * 
      * @param job Scan job to process.
      * 
      * @throws JobException
      * @throws BadArgumentsException
      * 
      * @see ScanJob#validate()
      * @see ScanJobManager#submitJob(ScanJob)
      */
     public void submitUpdateJob(ScanJob job) throws BadArgumentsException, JobException
     {
         job.validate();
         // The true before SERVICE_NAME is the update-only argument described above. It is not the
         // force-32-bit flag, which takes the last position in the overload used by
         // submitJob(ScanJob, boolean).
         submitJob(job, true, SERVICE_NAME);
     }

	/**
	 * Submits a named job for processing.
	 * 
	 * @param jobName Name of the job to submit.
	 * @throws JobException
	 * @throws BadArgumentsException
	 * 
	 * @see com.tibco.openspirit.jobs.api.JobManager
	 */
	public void submitJob(String jobName) throws BadArgumentsException,	JobException 
	{
		// No validation here because no job object is available, only its name.
		submitJob(jobName, SERVICE_NAME, ScanJob.JOB_TYPE);
	}

	/**
	 * Saves the job to the database without overwriting an existing job. If the job does not 
	 * exist, a call to this method will create it. Jobs without a unique name cannot 
	 * be saved. Saving a job validates the job components.
	 * 
	 * @param job
	 *            The job to save
	 * 
	 * @throws BadArgumentsException
	 *             Thrown if the job does not exist in the database and validation failed.
	 * @throws JobException
	 *             Thrown for some error associated with communication to the
	 *             OpenSpirit database.
	 *             
	 * @see ScanJob#validate()
	 */
	public void saveJob(ScanJob job) throws BadArgumentsException, JobException
	{
		// false means an existing job with the same name is not overwritten; validation is left to
		// the two-argument form so it runs once.
		saveJob(job, false);
	}

	/**
	 * Saves the job to the database. If the job does not 
	 * exist, a call to this method will create it. Jobs without a unique name cannot 
	 * be saved. Saving a job validates the job components.
	 * 
	 * @param job
	 *            The job to save
	 * 
	 * @param overwriteExisting True if the job should overwrite any existing job with the same name.
	 * 
	 * @throws BadArgumentsException
	 *             Thrown if the job does not exist in the database and validation failed.
	 * @throws JobException
	 *             Thrown for some error associated with communication to the
	 *             OpenSpirit database.
	 *             
	 * @see ScanJob#validate()      
	 */
	public void saveJob(ScanJob job, boolean overwriteExisting) throws BadArgumentsException, JobException
	{
		// Validation always precedes the save, whichever overwrite mode is chosen.
		job.validate();
		saveJob(job, overwriteExisting, SERVICE_NAME);
	}

	/**
	 * Gets the status of job with the specified job name.
	 * 
	 * @param jobName
	 *            Name of the job to get the status.
	 * @return The status of the job with the specified name.
	 * @throws JobException
	 */
	public JobStatus getJobStatus(String jobName) throws JobException {
		// Passing the scan job type keeps status lookups from matching jobs of other processors.
		return getJobStatus(jobName, ScanJob.JOB_TYPE);
	}

	/**
	 * Returns the list of job status for all runs of the identified job.
	 * 
	 * @param jobName
	 *            Name of job.
	 * @return List of job status for all runs of the identified job.
	 * @throws JobException
	 */
	public List<JobStatus> getAllJobStatus(String jobName) throws JobException {
		return getAllJobStatus(jobName, ScanJob.JOB_TYPE);
	}

	/**
	 * Returns the execution log for the latest run of the named scan job. 
	 * 
	 * @param jobName
	 *            Name of job.
	 * @param format
	 * 			  The format to put the log in.
	 * @return String of the XML based execution log that can be written out to a file.
	 * @throws JobException
	 */
	public String getJobLog(String jobName, LogFormat format) throws JobException {
		// The extension sets the file suffix used when the scan run summary is downloaded.
		return super.getJobLog(jobName, ScanJob.JOB_TYPE, format, SCAN_EXECUTION_OUTPUT_EXT);
	}

	/**
	 * Returns the execution log for the identified run of the named scan job. 
	 * 
	 * @param jobName
	 *            Name of job.
	 * @param jobRunId
	 * 			  The job run id.
	 * @param format
	 * 			  The format to put the log in.
	 * @return String of the XML based execution log that can be written out to a file.
	 * @throws JobException
	 */
	public String getJobLog(String jobName, String jobRunId, LogFormat format)
			throws JobException {
		// Same as the latest-run form, but for one run identified by jobRunId.
		return super.getJobLog(jobName, jobRunId, ScanJob.JOB_TYPE, format, SCAN_EXECUTION_OUTPUT_EXT);
	}

	/**
	 * Overrides the JobManager.getSummaryXSL to provide the scan log files. If HTML or text is requested, the 
	 * scan specific stylesheets are provided. In all other cases, delegates to the super.
	 * 
	 * @param format
	 * 		log format requested.
	 * @return
	 * 		The XSL serialized as an inputstream.
	 */
	@Override
	protected InputStream getSummaryXSL(LogFormat format){
		// Resource paths are resolved by the class loader from the classpath root. A missing
		// resource yields null rather than an exception. The stream is opened and not closed here,
		// so the caller owns it and must close it.
		InputStream xslStream = null;
		// The constant is on the left so a null format does not throw here and falls through to
		// the superclass.
		if (LogFormat.HTML_SUMMARY.equals(format))
			xslStream = getClass().getClassLoader().getResourceAsStream(HTML_SUMMARY_XSL);
		else if (LogFormat.TEXT_SUMMARY.equals(format))
			xslStream = getClass().getClassLoader().getResourceAsStream(TEXT_SUMMARY_XSL);
		else
			xslStream = super.getSummaryXSL(format);
		return xslStream;
	}
	
	/**
	 * Gets the set of jobs available in the system whose name matches the given filter string.
	 * 
	 * @param filter    string filter, null or empty string for all jobs
	 * 
	 * @return list of jobs that match the filter string
	 * 
	 * @throws JobException
	 */
	public List<Job> getJobs(String filter) throws JobException {
	    // Restricted to scan jobs by type; the filter is passed through unchanged.
	    return super.getJobs(ScanJob.JOB_TYPE, filter);
	}
	
	/**
	 * Deletes an existing scan job based on the job name.
	 * 
	 * @param jobName
	 *            Name of the scan job to delete.
	 * 
	 * @return True if the job was deleted.
	 * 
	 * @throws JobException Thrown if some error occurs during delete.
	 */
	public boolean deleteJob(String jobName) throws JobException {
	    // Deletion is scoped to scan jobs, so a same-named job of another type is not touched.
	    return super.deleteJob(jobName, ScanJob.JOB_TYPE);
	}
	
	/**
	 * Aborts a running scan job.
	 * 
	 * @param jobName Name of the job to abort.
	 * 
	 * @exception JobException
	 */
	public void abortJob(String jobName)
			throws JobException 
	{
	     super.abortJob(jobName, ScanJob.JOB_TYPE);
	}
	
	/**
	 * Cancels a queued scan job.
	 * 
	 * @param jobName Name of the job to cancel.
	 * 
	 * @exception JobException
	 */
	public void cancelJob(String jobName) throws JobException
    {
         super.cancelJob(jobName, ScanJob.JOB_TYPE);
    }
	
	/**
	 * Checks to see if a job exists in the database.
	 * 
	 * @param jobName
	 *            Name of the job.
	 * 
	 * @return boolean
	 *             True if the job exists, false otherwise.
	 *             
	 * @throws JobException
	 *             Thrown for some error associated with communication to the
	 *             OpenSpirit database or with a non existent job name.
	 */
	public boolean jobExists(String jobName) throws JobException {
	    return super.jobExists(jobName, ScanJob.JOB_TYPE);
	}

	/**
     * Get the instance of the job implementation.
     * 
     * @param name
     *            Name of the job.
     * 
     * @param description
     *            Description for the job.
     *            
     * @param createdDate Date the job was created.
     *            
     * @return The job object instance.
     */
    @Override
    protected Job getJob(String name, String description, Date createdDate) {
        // Only name, description and created date are supplied to this override, so log level and
        // sources are left null on the returned job.
        ScanJobImpl job = new ScanJobImpl(name, description, null, null);
        // Flags the instance as an existing job, unlike one built by createScanJob, which starts
        // with no such flag set.
        job.setExistingJob(true);
        job.setCreatedDate(createdDate);
        
        return job;
    }
}
