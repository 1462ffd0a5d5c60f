package com.tibco.openspirit.scan.plugin.output;

import com.openspirit.BadArgumentsException;
import com.openspirit.OpenSpirit;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.data.QueryScope;
import com.tibco.openspirit.api.modelview.Entity;
import com.tibco.openspirit.api.modelview.EntityGroup;
import com.tibco.openspirit.api.modelview.EntityView;
import com.tibco.openspirit.api.modelview.ModelView;
import com.tibco.openspirit.scan.api.rules.UpdateMode;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Interface for handling output to different formats.
 */
public interface OutputPlugin {
    
    /**
     * Gets the name to display in the menu
     * @return the name
     */
    public String getName();
    
    /**
     * Get a description of this output
     * @return the description
     */
    public String getDescription();
    
    /**
     * Get key details about the output
     *   @return the details
     */
    public ArrayList<String> getDetails();
    
    /**
     * Validates that the configuration information is acceptable to an output
     * implementation
     * @param configInfo
     * @throws BadArgumentsException
     */
    public void validate(Properties configInfo) throws BadArgumentsException;
    
    /**
     * Opens the output with configuration information and returns the
     * coordinate system that will be written (mostly for bounding box).
     * @param session
     * @param modelView
     * @param configInfo name-value pairs that provide configuration info
     * @param logger
     * @throws OutputException
     */
    public CoordinateReferenceSystem open(OpenSpirit session, ModelView modelView, Properties configInfo, Logger logger) throws OutputException;
    
    /**
     * Starts a scan.
     * @param scope
     * @param mode
     * @param boundingBox
     * @throws OutputException
     */
    public void startScan(QueryScope scope, UpdateMode mode, BoundingBox boundingBox) throws OutputException;
    
    /**
     * Starts an entity group
     * @param group
     * @param boundingBox
     * @throws OutputException
     */
    public void startEntityGroup(EntityGroup group, BoundingBox boundingBox) throws OutputException;
    
    /**
     * Starts an entity view
     * @param entity
     * @param deletionsOnly
     * @throws OutputException
     */
    public void startEntityView(EntityView entity, boolean deletionsOnly) throws OutputException;
    
    /**
     * Writes a single feature.  The second argument is the JSON string
     * of the properties.
     * @param entity
     * @param propertiesJSON
     * @throws OutputException
     */
    public WriteStatus write(Entity entity, StringBuffer propertiesJSON) throws OutputException;

    /**
     * Writes a feature for a type that needs to be expanded.
     * @param entities
     * @param propertiesJSON
     * @throws OutputException
     */
    public WriteStatus writeExpandedEntity(ArrayList<Entity> entities, StringBuffer propertiesJSON) throws OutputException;
    
    /**
     * Stops an entity group
     * @param group
     * @param boundingBox
     * @throws OutputException
     */
    public void stopEntityGroup(EntityGroup group, BoundingBox boundingBox) throws OutputException;
    
    /**
     * Stops an entity view
     * @param entity
     * @throws OutputException
     */
    public void stopEntityView(EntityView entity) throws OutputException;

    /**
     * Stops a scan.  The errors should be ignored so that a 'close' can be
     * called.
     * @param scope
     * @param boundingBox
     */
    public void stopScan(QueryScope scope, BoundingBox boundingBox);
    
    /**
     * Closes the output.  The errors should be ignored since this must
     * always be run.
     */
    public void close();

    /**
     * Set whether or not the plugin should consider itself enabled.
     * @param enable
     */
    public void setEnabled(boolean enable);

    /**
     * Get whether or not the plugin should consider itself enabled.
     * @return enabled
     */
    public boolean getEnabled();
}
