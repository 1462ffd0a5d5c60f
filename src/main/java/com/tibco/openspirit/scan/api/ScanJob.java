package com.tibco.openspirit.scan.api;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.scan.api.outputs.CustomOutputSettings;
import com.tibco.openspirit.scan.api.outputs.OutputSettings;

import java.util.List;

/**
 * Scan configuration object used by the scan utility. Scan jobs are
executed through the {@link com.tibco.openspirit.scan.api.ScanJobManager#submitJob(ScanJob)} call. Different 
types of output can also be added to the job via calls to the 
{@link #addOutput(OutputSettings)} method.
 * 
 * @see ScanJobManager
 */
public interface ScanJob extends Job {

    /**
     * Job type string that ScanJobManager passes on every name-based call (submit by name, status,
     * logs, list, delete, abort, cancel, exists). Those calls therefore only address jobs stored
     * under this type. Changing the value changes which stored jobs those calls reach, so it must
     * stay equal to the type the stored jobs carry.
     */
    public static final String JOB_TYPE = "Scan";
    
    /**
     * Get the model view used to define the metamodel and topology for the scan
     * job. The model view specifies which entity formats can be imported into
     * the scan job and also provides the metamodel for rule construction
     * against the entities.
     * 
     * @return The model view name.
     */
    public String getModelViewName();
    
    /**
     * Gets the version of the model view used to define the metamodel and topology
     * for the scan job. See {@link #setModelView(String, int)} for more information
     * on how the view version is used.
     * 
     * @return The version of the model view.
     */
    public int getModelViewVersion();

    /**
     * Sets the model view to use for the scan operation. NOTE: The model view
     * specified must exist in the database.
     * 
     * @param modelViewName
     *            Name of the model view to use.
     * 
     * @param modelViewVersion
     * 			  The version of the model view to use.
     */
    public void setModelView(String modelViewName, int modelViewVersion);
    
    /**
     * Retrieve the data collections to be considered for scanning. Only the
     * entities specified in this list will be scanned for attributes, anything
     * not added via {@link #setSources(List)} will be
     * ignored.
     * 
     * @return The list of data sources.
     * 
     * @see #setSources(List)
     */
    List<DataSource> getSources();
	
    /**
     * Remove existing data sources and then add the specified sources into this
     * job.
     * NOTE: This operation overrides any existing {@link ScanGroup}.
     * 
     * @param sources
     *          A list of data sources to use in this job.
     */
    public void setSources(List<DataSource> sources);
    
    /**
     * Used to get the specified scan groups.
     * 
     * @return List of scan groups associated with the scan job.
     * 
     * @see #addScanGroup(String)
     * @see #removeScanGroup(String)
     */
    public List<ScanGroup> getScanGroups();
    
    /**
     * Adds a scan group to this job. A scan group is a section of the scan job (of 1 or
     * more collections) that can be written to a single set of destination files
     * as defined by the outputs of the job.
     * 
     * @param groupName The name of the scan group. 
     * 
     * @return The newly added scan group.
     * 
     * @see #getScanGroups()
     * @see #removeScanGroup(String)
     */
    public ScanGroup addScanGroup(String groupName);

    
    /**
     * Retrieves the specified scan group from the job (null if it 
     * doesn't exist).
     * 
     * @param groupName The name of the scan group.
     * 
     * @return The named scan group, or null.
     * 
     * @see #addScanGroup(String)
     * @see #removeScanGroup(String)
     */
    public ScanGroup getScanGroup(String groupName);
    
    /**
     * Removes the specified scan group from the scan job.
     * 
     * @param groupName The name of the scan group.
     * 
     * @see #getScanGroups()
     * @see #addScanGroup(String)
     */
    public void removeScanGroup(String groupName);
    
    /**
     * Adds an output to this scan job. A job must have either an output or
     * addition at least 1 other operation.
     * 
     * @param output
     *            Job output.
     * @throws BadArgumentsException
     *             Thrown if the output specified is not configured correctly
     */
    public void addOutput(OutputSettings output) throws BadArgumentsException;

    /**
     * List of {@link OutputSettings} objects specifying what output
     * operations are to take place on the data. The an entry in
     * this list will result in a single set of output data being written out as
     * part of this job.
     * 
     * @return List of output job operations.
     * 
     * @see #addOutput(OutputSettings)
     * @see #removeOutput(OutputSettings)
     */
    public List<OutputSettings> getOutputs();

    /**
     * Removes a {@link OutputSettings} object from this job.
     * 
     * @param output Output to remove.
     * 
     * @see #addOutput(OutputSettings)
     * @see #getOutputs()
     */
    public void removeOutput(OutputSettings output);

    /**
     * Adds a {@link CustomOutputSettings} object specifying a custom output
     * operation to take place on the data.
     * 
     * @param output Custom output to add.
     * 
     * @see #getCustomOutputs()
     * @see #removeCustomOutput(CustomOutputSettings)
     */
    public void addCustomOutput(CustomOutputSettings output);

    /**
     * List of {@link CustomOutputSettings} objects specifying what custom output
     * operations are to take place on the data. The an entry in
     * this list will result in a custom output operation 
     * 
     * @return List of output job operations.
     * 
     * @see #addCustomOutput(CustomOutputSettings)
     * @see #removeCustomOutput(CustomOutputSettings)
     */
    public List<CustomOutputSettings> getCustomOutputs();

    /**
     * Removes a {@link CustomOutputSettings} object from this job.
     * 
     * @param output Custom output to remove.
     * 
     * @see #addCustomOutput(CustomOutputSettings)
     * @see #getCustomOutputs()
     */
    public void removeCustomOutput(CustomOutputSettings output);
}
