package com.tibco.openspirit.api.modelview;

import com.openspirit.metamodel.EntityDefinition;

import java.util.List;

/**
 * <strong>This is a beta API</strong>
 * <p>Represents metadata for query and display of a set of {@link Entity}s.
 */
public interface EntityView
{

    /**
     * Get the name of the EntityView as defined in the ModelView.
     * 
     * @return the EntityView name
     */
    String getName();
    
    /**
     * Get a user-friendly name for display purposes.
     * @return the display name
     */
    String getDisplayName();
    
    /**
     * Get the metadata for this EntityView.
     * 
     * @return the metadata of the Entity objects in this EntityView set
     */
    EntityMetadata getMetadata(); // TODO expose as reference on EntityView or simply delegate?
    
    /**
     * Get the EntityDefinition for this EntityView.
     * 
     * @return the EntityDefinition of the Entity objects in this EntityView set
     */
    EntityDefinition getEntityDefinition();
    
    /**
     * Returns the list of Attributes that should be displayed by default.
     * 
     * @return the list of Attributes
     */
    List<Attribute> getAttributes();
    
    /**
     * Get the metadata for the spatial Attribute within this View
     * @return the Attribute
     */
    Attribute getSpatialAttribute();
    
    /**
     * Get the measure Attribute within this View
     * 
     * @return the MeasureAttribute
     */
    Attribute getMeasureAttribute();

    /**
     * Returns the query string for this EntityView as defined in the ModelView.
     * 
     * @return the query string
     */
    String getQueryString();  // TODO may rework
    
}
