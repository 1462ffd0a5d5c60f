package com.tibco.openspirit.scan.api.outputs;

/**
 * File geodatabase output. It adds a geodatabase name and directory to the feature dataset
 * settings, and both are set together through setGeoDatabase, name first, then path.
 */
public interface FileGeoDatabaseOutputSettings extends FeatureDatasetOutputSettings {
	
		/**
	 * Get the file database files location.
	 * 
	 * @return geodatabase location
	 * 
	 * @see #setGeoDatabase(String, String)
	 */
		String getGeoDatabasePath();
		
		/**
		 * Gets the name of the File database
		 * @return geodatabase name
		 * @see #getGeoDatabasePath
		 * @see #setGeoDatabase(String, String)
		 */
		String getGeoDatabaseName();
	

	/**
	 * Set the geo database output. This will persist all point data
	 * associated within the job's collated tables to a SQL or ArcGIS
	 * geo database.
	 * 
	 * @param geoDatabase
	 *            The geodatabase name
	 *            
	 * @param path
	 *            The geodatabase path
	 *
	 */
		void setGeoDatabase(String geoDatabase, String path);
}
