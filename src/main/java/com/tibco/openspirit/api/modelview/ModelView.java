package com.tibco.openspirit.api.modelview;

import java.util.List;

/**
 * <strong>This is a beta API</strong>
 * 
 * Represents a ModelView definition
 *
 */
public interface ModelView
{
    /**
     * 
     * @return the list of EntityGroups
     */
    List<EntityGroup> getEntityGroups();
    
    /**
     * @return the name of the model associated with this ModelView
     */
    String getModelName();
    
    /**
     * @return the version of the model associated with this ModelView
     */
    String getModelVersion();
    
    /**
     * This is the non-nice display name of the ModelView.
     * @return the name of the ModelView
     */
    String getName();
    
    /**
     * @return the version of the ModelView
     */
    String getVersion();
    
    /**
     * @return the UUID of the ModelView
     */
    String getUUID();
    
}
