package com.tibco.openspirit.scan.api.outputs;

import java.util.HashMap;

/**
 * FeatureDataset output setting that is common for the FileGeoDatabase and
 * SDE. This class has a feature dataset name, and 2 methods
 * {@link #setFeatureDatasetParameters(String, Double, Double, Double, Double, Double, Double, Double, Double, Double, HashMap)}
 * and {@link #setOrganizedByProject(boolean)} to set up metadata for the
 * feature dataset output.
 * <p>
 * Feature Dataset is a vector-basedfeature ontainer in the geodatabase data
 * model, which stores a collection of spatially-related feature classes using a
 * common spatial reference system.
 * 
 * @see FileGeoDatabaseOutputSettings
 * @see SDEOutputSettings
 * 
 */
public interface FeatureDatasetOutputSettings extends OutputSettings {
	
	/**
	 * @return the featureDatasetName
	 */
	String getFeatureDatasetName();

	/**
	 * @param featureDatasetName the featureDatasetName to set
	 */
	void setFeatureDatasetName(String featureDatasetName);

	/**
	 * Sets the parameters for the output feature dataset. The parameters
	 * include the name of the feature dataset, a set of X, Y, Z, T, and cell
	 * size attributes that contain a summary of the from
	 * {@link OutputSettings} (which is set by
	 * {@link OutputSettings#setCoordinateReferenceSystem(com.openspirit.carto.CoordinateReferenceSystem, com.openspirit.unit.Unit, com.openspirit.unit.Unit, com.openspirit.unit.Unit)}
	 * ), and a map of attributes that specifies which attributes from
	 * the scan job should be written into the output geodatabase.
	 * 
	 * <p>
	 * The X, Y, Z, T attributes are set using a min and max parameter. The min
	 * parameter denotes the min of the summary, that is the smallest X value of
	 * the min is 5 assuming x is larger. Similar fashion for the max parameter.
	 * The cell size attribute represents the default cell size of the dataset.
	 * 
	 * @param datasetName
	 *            The name of the feature dataset
	 * @param xMin
	 *            The smallest values for the x axis if null will default to a
	 *            approximation of the value
	 * @param xMax
	 *            The largest values for the x axis if null will default to a
	 *            approximation of the value
	 * @param yMin
	 *            The smallest values for the y axis if null will default to a
	 *            approximation of the value
	 * @param yMax
	 *            The largest values for the y axis if null will default to a
	 *            approximation of the value
	 * @param zMin
	 *            The smallest values for the z axis if null will default to a
	 *            approximation of the value
	 * @param zMax
	 *            The largest values for the z axis if null will default to a
	 *            approximation of the value
	 * @param tMin
	 *            The smallest values for the time axis if null will default to a
	 *            approximation of the value
	 * @param tMax
	 *            The largest values for the time axis if null will default to a
	 *            approximation of the value
	 * @param cellSize
	 *            The resolution of the cell defining the size of the default
	 *            cell used for the feature dataset. NOTE: in case the cell size
	 *            is not set the resolution can be determine by interpreting the
	 *            difference between the x, y, z, and t min and max parameters
	 * @param attributes
	 *            Attributes is set so we know what columns to write out this
	 *            parameters is the key is the entity class id and the value is
	 *            the attribute id to write out
	 */
	void setFeatureDatasetParameters(String datasetName, Double xMin, Double xMax,
									Double yMin, Double yMax, Double zMin, Double zMax,
									Double tMin, Double tMax, Double cellSize,
									HashMap<String, String[]> attributes);
	
	/**
	 * Set the file path on the Geodatabase Server to place generated images.
	 * These paths should be shared between the Spotfire server instance and the
	 * Enterprise Search Server.
	 * 
	 * 
	 * @param imageFilePath
	 *            The directory that should be used to save the process images.
	 *            This directory must be writable by the Open Spirit service.
	 */
	void setImageFilePath(String imageFilePath);
	
	/**
	 * Get the directory where images will be placed on a GeoDatabase Server
	 * 
	 * @return the directory that images should be placed
	 */
	String getImageFilePath();
	
	/**
	 * Set to true if the tables datasource and feature set should be
	 * organized into a feature data set using the data source name.
	 *
	 * <br>NOTE: If set the data source feature table will be generated to
	 * include all the attributes in the data source
	 * 
	 * @param organizedByProject
	 *            true if each data source whould be organized in it's own
	 *            feature data set
	 */
	void setOrganizedByProject(boolean organizedByProject);
	
	/**
	 * true if the scan job will be organized by data sets;
	 * 
	 * @return true if the scan job should be written to, in a feature data set
	 */
	boolean getOrganizedByProject();
	
}
