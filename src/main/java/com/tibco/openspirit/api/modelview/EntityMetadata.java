package com.tibco.openspirit.api.modelview;

import com.openspirit.metamodel.EntityDefinition;

import java.util.List;
import java.util.Properties;

/**
 * <strong>This is a beta API</strong>
 * <p>Represents metadata for a set of {@link Entity}s.
 *
 */
public interface EntityMetadata
{
    /** 
     * @return the associated {@link EntityDefinition}
     */
	EntityDefinition getEntityDefinition();

	/**
	 * @return the spatial Attribute of the EntityMetadata object or <code>null</code>
	 *         if there are no Attributes of type {@link com.openspirit.OspTypes#GEOMETRY}
	 */
    Attribute getSpatialAttribute();
    
    /**
     * Whole numbers, decimal, and date types may represent a measure.
     * 
     * @return the Measure Attribute of the Entity or <code>null</code> if there are no Attributes of any of these
     *         three OspTypes
     */
	Attribute getMeasureAttribute();
	
	/**
	 * @return a list of all attributes of the object and their associated metadata
	 */
	List<Attribute> getAttributes();

	/**
	 * Returns the attributes indicated by the RelatedAttributes element of the model view. 
	 * 
	 * @return the List of RelatedAttributes
	 */
	List<RelatedAttributes> getRelatedAttributes();

	/**
	 * Gets the user-friendly name of the EntityMetadata. {@code DisplayName} is defined in the ModelView 
	 * document associated with the data store.
	 * 
	 * @return the user-friendly name
	 */
	String getDisplayName();

	/**
	 * Gets the value of a property.
	 * 
	 * @param name name of the property
	 * @return value of the property
	 */
	String getProperty(String name);

	/**
	 * Get all of the Properties as they are defined in the ModelView.
	 * These may not have the same view as the underlying Properties on the Entity.
	 * 
	 * @return the map of all properties
	 */
	Properties getProperties();
	
    /**
     * Returns the attribute that holds the last modified date of an entity.
     * 
     * @return the last modified date attribute
     */
	Attribute getLastModifiedDateAttribute();
}
