package com.tibco.openspirit.scan.api.outputs;

import com.openspirit.BadArgumentsException;

/**
 * Enterprise Search Index Output Settings.  This class is used to configure the output of a scan run to Enterprise Search Index.
 * <p>
 * The details of how to configure Enterprise Search with OpenSpirit are not discussed here.
 * </p>
 * <p>
 * A scan job might have many Enterprise Search features and it is important to differentiate between them.  To help with this
 * the Enterprise Search configuration supports the ability to organize the output using a project structure.  When employing the 
 * project structure, a collection is given to the scan creating an individual feature set for that project.
 * </p>
 * 
 * <p>
 * If organized by project is turned off, no Enterprise Search project will be created for the scan run.  All scan features will be 
 * contributed directly into the root data context for all of the collections scanned.
 * </p>
 * 
 */
public interface EnterpriseSearchIndexOutputSettings extends OutputSettings {

	/**
	 * Set the connection to the solr server.
	 * 
	 * @param serverName IP address or server name
	 * @param solrPort port the solr server listens on
	 */
	void setSolrServer(String serverName, String solrPort);
	
	/**
	 * Get the solr host  
	 * @return return the host name the solr server is running on
	 */
	String getSolrHost();
	
	/**
	 * Get the port solr is listener on.
	 * @return solr server port
	 */
	String getSolrPort();
	
	/**
	 * Set the solr core to publish the outputs when organized by project is turned off.  When organized by project
	 * is turned off then this core is the default root data context.
	 * @param core name of the core
	 */
	void setSolrCore(String core);
	
	/**
	 * Get the default solr core.
	 * @return solr core name
	 */
	String getSolrCore();

	/** 
	 * Set the batch size for the scan job.  The batch size configures the number of features to create/publish for each
	 * http request.  If this parameter is set too large the server may timeout on the responses.
	 * @param size number of features to create/update per call
	 */
	void setScanBatchSize(int size);
	
	/**
	 * Get the batch size for a scan run
	 * @return number of rows to create/update per REST call to Enterprise Search.
	 */
	int getScanBatchSize();
	
	/**
	 * Get the root directory for the image files
	 * @return the directory on the server to write the image files
	 */
	String getImageFilePath();

	/**
	 * Set the file path on the Enterprise Search Server to place generated images.
	 * These paths should be shared between the Spotfire server instance and the Enterprise Search Server
	 * 
	 * @param imageFilePath
	 *            The directory that the enterprise search server will use to store images generated during a scan.
	 *            This directory must be writable by the Open Spirit service that runs on the enterprise search server.
	 */
	void setImageFilePath(String imageFilePath);

	/**
	 * Configure whether to organize the outputs using Enterprise projects or not.
	 * 
	 * If set to true each individual collection will be converted into an enterprise search project.
	 * 
	 * If set to false, then collections will be published into the root data context using the solr core specified when calling the
	 * {@link #setSolrCore(String)} method
	 * 
	 * @param organizedByProject
	 *            true to organize the outputs by project
	 */
	void setOrganizedByProject(boolean organizedByProject);

	/**
	 * If true Enterprise Search project support is being used.
	 * 
	 * @return true if Enterprise Search collection support is in use.
	 */
	boolean getOrganizedByProject();
	
	/**
	 * Verify that the Enterprise Search output settings are correct.
	 * 
	 * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#validate()
	 */
	@Override
	void validate() throws BadArgumentsException;

}
