package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.InitializationException;
import com.openspirit.OpenSpirit;
import com.openspirit.OpenSpiritFactory;
import com.openspirit.metamodel.Model;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.api.JobException;

import java.io.File;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Utility class for common custom job methods.
 *
 */
public final class Utils {
	
	/**
	 * Shared by every job in this class loader. It is created on first use, and setOpenSpirit can
	 * replace it.
	 */
	private static OpenSpirit s_osp;
	private static Method s_getLogDirMethod;
	/**
	 * All job logging goes through this one named java.util.logging logger.
	 */
	private static Logger s_log = Logger.getLogger("com.tibco.openspirit.jobs");
	
	/**
	 * Get a reference to the OpenSpirit object for the job. The object is created
	 * with {@link OpenSpiritFactory#createOpenSpirit()} and connected on first use.
	 * @return OpenSpirit object
	 * @throws Exception Error getting the reference to the OpenSpirit object
	 */
	public static OpenSpirit getOpenSpirit() throws Exception {
		// The object is created once. connect is called only if the new object is not already
		// connected. It is cached only once connected, so if connect throws the next call tries
		// again with a new object.
		if (s_osp == null) {
			OpenSpirit osp = OpenSpiritFactory.createOpenSpirit();
			if (!osp.isConnected()) {
				osp.connect("OpenSpirit Jobs API");
			}
			s_osp = osp;
		}
		return s_osp;
	}

	/**
	 * Sets the OpenSpirit object used to run a job.
	 * @param osp
	 */
	public static void setOpenSpirit(OpenSpirit osp) {
		// Passing null makes the next getOpenSpirit call create and connect a fresh object.
		s_osp = osp;
	}
	public static void info(String msg){
		s_log.info(msg);
	}
	public static void warn(String msg){
		s_log.warning(msg);
	}
	public static void error(String msg){
		s_log.severe(msg);
	}
	public static void error(String msg, Throwable t){
		s_log.log(Level.SEVERE, msg, t);
	}
	public static void debug(String msg){
		// Logged at FINE, so it is hidden under the default java.util.logging INFO level.
		s_log.fine(msg);
	}
	
	public static File getUserLogDirectory() throws Exception {
		// The reflected method is invoked as a static method with no arguments.
		return (File) getLogDirMethod().invoke(null, (Object[])null);
	}
	
	/**
	 * Helper method used to get the XML file location for a Job.
	 * This method will create the directories needed to store the file.
	 * @param job Job object
	 * @return File
	 * @throws JobException Error determining where to store job XML.
	 */
	public static File getJobXMLFile(Job job) throws JobException {
		
		return getJobXMLFile(job.getName(), job.getJobType());
	}

	/**
	 * Helper method used to get the XML file location for a Job.
	 * This method will create the directories needed to store the file.
	 * @param jobName Job name
	 * @param jobType Job type
	 * @return File
	 * @throws JobException Error determining where to store job XML.
	 */
	public static File getJobXMLFile(String jobName, String jobType) throws JobException {
		
		File jobOutputFile = null;
		try {
			File userLogDir = getUserLogDirectory();
			// For example, type ADHOC and name Well1 give <user-log-dir>/ADHOCLogs/Well1_job.xml.
			// mkdirs creates any missing parents, and its result is ignored.
			File jobOutputDir = new File(userLogDir.getAbsolutePath() + File.separatorChar + jobType + "Logs");
			jobOutputDir.mkdirs();
			jobOutputFile = new File(jobOutputDir.getAbsolutePath() + File.separatorChar + jobName + "_job.xml");
		} catch (Exception e) {
			throw new JobException("Error getting the user's OpenSpirit log directory. Unable to save job XML in order to submit to OpenSpirit. Error: " + e.getMessage(), e);
		}
		return jobOutputFile;
	}

	/**
	 * Get the File that contains the error log for a job.
	 * The job type is used to determine the location of the error.
	 * For example if the job type was ADHOC then the error file will
	 * be written to <user-log-dir>/ADHOCLogs/<jobName>_error.log
	 * @param job Job
	 * @return Log File
	 * @throws JobException Log error
	 */
	public static File getJobErrorLog(Job job) throws JobException {
		return getJobErrorLog(job.getName(), job.getJobType());
	}

	/**
	 * Get the File that contains the error log for a job.
	 * The job type is used to determine the location of the error.
	 * For example if the job type was ADHOC then the error file will
	 * be written to <user-log-dir>/ADHOCLogs/<jobName>_error.log
	 * @param jobName Job name
	 * @param jobType Job type
	 * @return Log File
	 * @throws JobException Log error
	 */
	public static File getJobErrorLog(String jobName, String jobType) throws JobException {
		File errorLog = null;
		try {
			File userLogDir = getUserLogDirectory();
			File jobLogDir = new File(userLogDir.getAbsolutePath() + File.separatorChar + jobType + "Logs");
			if (!jobLogDir.exists()) {
				// mkdir creates only the last directory level, so it depends on the user log
				// directory already existing.
				jobLogDir.mkdir();
			}
			errorLog = new File(jobLogDir.getAbsolutePath() + File.separatorChar + jobName + "_error.log");
		} catch (Exception e) {
			throw new JobException("Error getting the user's OpenSpirit log directory. Unable to determine error log file. Error: " + e.getMessage(), e);
		}
		return errorLog;
	}

	/**
	 * Helper method used to delete the Job XML after a Job has been run.
	 * @param job Job 
	 * @throws JobException Error deleting the file
	 */
	public static void deleteJobXML(Job job) throws JobException {
		
		File xmlFile = getJobXMLFile(job);
		if (xmlFile.exists()) {
			// The delete result is ignored, so a file that cannot be deleted raises no error.
			xmlFile.delete();
		}
	}
	
	/**
	 * Delete the job log file and the Job Process log.
	 * This method will delete all files from the job log directory
	 * that match the job name.
	 * @param jobName Job name
	 * @param jobType Job type
	 * @throws JobException Log error
	 */
	public static void deleteJobLogFiles(String jobName, String jobType) throws JobException {
		// A null name or type makes this a no-op.
		if ((jobName != null) && (jobType != null)) {
			deleteJobProcessLogFile(jobName);
			File jobXMLFile = Utils.getJobXMLFile(jobName, jobType);
			if (jobXMLFile != null) {
				File parentDir = jobXMLFile.getParentFile();
				File[] files = parentDir.listFiles();
				if (files != null) {
					for (File logFile : files) {
						// Only this job's own files match: its job XML, error log, formatted logs and
						// run outputs. Name "Job" keeps "Job2_job.xml" and "Job_2_error.log".
						if (logFile.getName().matches(Pattern.quote(jobName) + "_(job\\.xml|error\\.log|log\\..*|Execution_.*)")) {
							logFile.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Delete the Job Process log file for a job.
	 * This method will delete all files in the user's OpenSpirit log directory
	 * that match the job name this is usually one file but users can manually run the jobs
	 * multiple times which would create more log files.
	 * @param jobName Job name
	 * @throws JobException Error getting the OpenSpirit log directory.
	 */
	public static void deleteJobProcessLogFile(String jobName) throws JobException {
		
		if (jobName != null) {
			File userLogDir = null;
			try {
				userLogDir = Utils.getUserLogDirectory();
			} catch (Exception e) {
				throw new JobException("Error getting the user's OpenSpirit log directory. Unable to cleanup Job process log file. Error: " + e.getMessage(), e);
			}
			File jobLogDir = new File(userLogDir.getAbsolutePath());
			File[] logFiles = jobLogDir.listFiles();
			if (logFiles != null) {
				for (File logFile : logFiles) {
					// For example, name Well1 removes every file starting with "Well1_OspLog_" in
					// the user log directory, one per manual run.
					if (logFile.getName().startsWith(jobName + "_OspLog_")) {
						logFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Verify that the job name is valid.
	 * The name must not be blank and only consist of letters, numbers, spaces, dashes and underscores.
	 * @param name Job name
	 * @throws BadArgumentsException Invalid name specified.
	 */
	public static void checkJobName(String name) throws BadArgumentsException {
		
		if(!hasAValue(name)){
			throw new BadArgumentsException("Job name must not be blank");
		}
		// Character.isLetter and isDigit accept Unicode letters and digits, not only ASCII. Tabs
		// and other whitespace besides the space character are rejected.
		for(char value:name.toCharArray()){
			if(!Character.isDigit(value) && !Character.isLetter(value)
					&& value != ' ' && value != '-' && value != '_'){
				throw new BadArgumentsException("Job name must only contain letters, numbers, spaces, dashes or underscores. Invalid job name: " + name);
			}
		}
	}
	
	public static boolean hasAValue(String value){
		// trim strips characters up to the space character, so a string of only spaces or control
		// characters counts as no value.
		return value != null && value.trim().length() > 0;
	}

	/**
	 * The Method is cached only after a successful lookup. A failed lookup is retried on the next
	 * call.
	 */
	private static Method getLogDirMethod() throws InitializationException {
		if (s_getLogDirMethod == null) {
			try {
				OpenSpirit osp = getOpenSpirit();
	            // The Configuration class is loaded through the OpenSpirit object's own class
	            // loader, so it resolves in the same loader as the implementation.
	            ClassLoader loader = osp.getClass().getClassLoader();
	            Class<?> configImplClass = loader.loadClass("com.openspirit.impl.Configuration");
	            s_getLogDirMethod = configImplClass.getMethod("getUserLogDirectory");
			}
            catch (Throwable t) {
                String errMsg = "Error constructing the OpenSpirit object.";
                
                // The cause is unwrapped so the error reports the exception from the static
                // initializer rather than the wrapper.
                if (t instanceof ExceptionInInitializerError) {
                    Throwable cause = ((ExceptionInInitializerError) t).getException();
                    
                    if (cause != null) {
                        throw new InitializationException(errMsg, cause);
                    }
                }
                
                throw new InitializationException(errMsg, t);
			}
		}
		return s_getLogDirMethod;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Job#getModel()
	 */
		public static Model getModel() throws Exception {
		// Uses a null name and version, like JobImpl.getModel, but throws instead of logging and
		// returning null.
		return getOpenSpirit().getMetamodelService().getModel(null, null);
	}
		
	/**
	 * Static methods only. No instances.
	 */
	private Utils(){}
}
