package com.tibco.openspirit.api.modelview;

import com.openspirit.data.spatial.Geometry;

import java.util.List;
import java.util.Properties;

/**
 * <strong>This is a beta API</strong><p>
 * Represents an Entity of the OpenSpirit data store. An Entity holds the
 * values of all of the attributes of the Entity as defined in
 * EntityMetadata. Entity provides methods to get the values of various
 * attributes of the object, and an identifier
 * ({@link #getDataKey() #getDataKey()}) that is used to track the
 * identity of the entity.
 */
public interface Entity
{
        
    /**
     * Get the user-friendly name of the Entity.<p>
     * This method will return the dataKey if {@link EntityMetadata#getDisplayName()
     * EntityMetadata.getDisplayName()} is <code>null</code>.
     * 
     * @return the Entity display name
     */
	String getDisplayName();
	
	/**
	 * Returns the unique data key Id string for the Entity as persisted in the data source.
	 * 
	 * @return unique Id associated with the Entity.
	 */
	String getDataKey();
	
	/**
	 * Returns the list of {@link Attribute}s held by this Entity.
	 * 
	 * @return All Attributes of the Entity
	 */
	List<Attribute> getAttributes();
	
	/**
	 * Gets all the values for the Entity's Attributes.
	 * 
	 * @return the List of all attribute values on the Entity object.
	 */
	List<Object> getAttributeValues();
	
	/**
	 * Gets the value of the specified {@link Attribute}
	 * @param attr the Attribute whose value is desired
	 * @return the value for the specified object. The type will be whatever
	 *         java data type is substituted for the {@link com.openspirit.OspTypes
	 *         com.openspirit.OspTypes} value that the Attribute indicates. Null
	 *         values will be represented by null.
	 */
	Object getAttributeValue(Attribute attr);
	
	/**
	 * This method returns the value of the Attribute located at the specified index. The index
	 * is the position of the attribute in the {@link EntityMetadata#getAttributes() list}
	 * that was used when the Entity was created.
	 * 
	 * @param index the position of the attribute whose value will be  returned
	 * @return the value for the specified object. The type will be whatever
	 *         java data type is substituted for the {@link com.openspirit.OspTypes
	 *         com.openspirit.OspTypes} value that the Attribute indicates. Null
	 *         values will be represented by null
	 */
	Object getAttributeValue(int index);
	
	/**
	 * Gets the value of the Attribute with the provided simple name.
	 * 
	 * @param attrName the simple Attribute name whose value is desired
	 * @return the value for the specified object. The type will be whatever
	 *         java data type is substituted for the {@link com.openspirit.OspTypes
	 *         com.openspirit.OspTypes} value that the Attribute indicates. Null
	 *         values will be represented by null.
	 */
	Object getAttributeValue(String attrName);
		
	/**
	 * Get the {@link EntityMetadata} associated with this Entity.
	 * 
	 * @return the actual EntityMetadata
	 */
	EntityMetadata getMetadata();
	
	/**
	 * Get the spatial Attribute value for this Entity. This may be null if the Entity has no
	 * spatial Attribute value for the specified entity type.
	 * 
	 * @return the spatial Attribute value with the Entity object
	 */
	Geometry getSpatialAttributeValue();
	
	/**
	 * Gets the measure attribute value. Could return null if there is no measure attribute
	 * or there is a null value for this entity.
	 * 
	 * @return the measure value of the geometry.
	 */
	Object getMeasureAttributeValue();
	
	/**
	 * Get the spatial Attribute object for the Entity object of this type. This may be
	 * <code>null</code> if the Entity has no spatial Attributes
	 * 
	 * @return the spatial Attribute
	 */
	Attribute getSpatialAttribute();
	
	/**
	 * Get the measure Attribute object for the Entity object of this type. This may be
	 * <code>null</code> if the Entity has no measure Attribute
	 * 
	 * @return the measure Attribute
	 */
	Attribute getMeasureAttribute();
	
	/**
	 * Get the value for the last modify date Attribute.
	 * 
	 * @return the last modify date value or null 
	 */
	Object getLastModifiedAttributeValue();
	
	/**
	 * This method is intended to get at any properties that the data provider may have 
	 * set for Entity.
	 * <p>Not intended to return any EntityMetadata properties.</p>
	 * 
	 * @return the properties of the Entity object.
	 */
	Properties getProperties();
	
    /**
     * Gets the {@link Attribute} with the provided attribute name.
     * 
     * @param attrName the simple Attribute name
     * @return the Attribute with the specified name
     */
    Attribute getAttribute(String attrName);
	
}
