package com.tibco.openspirit.scan.api.outputs;

/**
 * Extends OutputSettings directly, not FeatureDatasetOutputSettings, so organisation by project is
 * declared here separately. getLocation and getName return the workspace and file name set
 * together by setFeatureDataset.
 */
public interface ShapefilesOutputSettings extends OutputSettings {
      
        /**
         * Get the shapefiles location.
         * 
         * @return The location.
         */
        String getLocation();
        
        /**
         * Get the shapefile name.
         * 
         * @return The name.
         */
        String getName();

        /**
         * Associate the location and name of the feature dataset with output shapefiles.
         * 
         * @param workspace Workspace (directory) for the shapefiles.
         * @param fileName Name of the shapefiles.
         */
        void setFeatureDataset(String workspace, String fileName);
        
        /**
         * Set to true if the tables datasource and feature set should be
         * organized into a feature data set using the data source name.
         * <br>NOTE: If set the data source feature table will be generated to
         * include all the attributes in the data source
         * 
         * @param organizedByProject true if each data source
         * should be organized in it's own feature data set
         */
        void setOrganizedByProject(boolean organizedByProject);

        /**
         * @return True if organized by project option is true.
         * 
         * @see #setOrganizedByProject(boolean)
         */
        boolean getOrganizedByProject();

}
