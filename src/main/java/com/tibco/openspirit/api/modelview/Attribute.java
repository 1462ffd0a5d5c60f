package com.tibco.openspirit.api.modelview;

import com.openspirit.OspTypes;
import com.openspirit.metamodel.AttributeDefinition;

import java.util.Map;
import java.util.Properties;

/**
 * <strong>This is a beta API</strong>
 * <p>Represents a single Attribute of an {@link Entity} as defined by an
 * {@link EntityMetadata}. An association of the type of data value the
 * Attribute represents as well as any metadata associated with the
 * AttributeDefinition.
 * <p>
 * The {@link com.openspirit.metamodel.AttributeType AttributeType} of the
 * {@link #getAttributeDefinition() AttributeDefinition()} will be consistent
 * with the {@link #getOspType() OspType}.
 */
public interface Attribute
{
    /**
     * Get the user-friendly (display) name of the Attribute <p>
     * Will default to the Attribute name if no display name is defined in the properties.
     * 
     * @return the Attribute display name
     * 
     * @see Entity a discussion of user-friendly naming
     */
    String getDisplayName();
    
    /**
     * Returns the internal Attribute name.
     * 
     * @return the actual name used in the data store of this type of Attribute.
     */
    String getAttributeName();
    
    /**
     * Get the {@link OspTypes} value that this Attribute holds details for.
     * 
     * @return the {@link OspTypes} value this Attribute object describes.
     */
    OspTypes getOspType();
    
    /**
     * Gets the OpenSpirit {@link AttributeDefinition} that describes the
     * Attribute.
     * 
     * @return the AttributeDefinition for this Attribute.
     */
    AttributeDefinition getAttributeDefinition();
    
    /**
     * Checks if the Attribute can hold a null value in this particular
     * instantiation of the Attribute.
     * 
     * @return <code>true</code> if the Attribute is nullable.
     */
    boolean isNull(); // TODO: review. Doesn't fit well. Could confuse people into thinking value is null.
    
    /**
     * Get the data type name of the value this Attribute stores, corresponding to the OspType<p>
     * This method returns a String in order to simplify consumer logic so that a consumer can use
     * the type without having to import the {@link OspTypes}. <p>
     * 
     * @return the name of the type of data stored in an Attribute
     */
    String getDataTypeName();
    
    /**
     * Gets the format size for this Enhanced Attribute, if it is a character type.
     * 
     * @return <code>-1</code> if the Attribute is not a character type.
     *         Otherwise the size of the format.
     */
    int getFormatLength();
    
    /**
     * Gets the number of decimals for this Enhanced Attribute, if it is a double or float type.
     * 
     * @return <code>-1</code> if the Attribute is not a decimal
     *          Otherwise the number of decimals.
     */
    int getNumDecimals();
    
    /**
     * Gets all of the properties associated with the OpenSpirit attribute.
     * 
     * @return the java.util.Properties object that holds values associated with the underlying
     *             AttributeDefinition.
     */
    Properties getProperties();
    
    /**
     * Gets all of the properties associated with the underlying OpenSpirit AttributeDefinition as a Map<String, String>.
     * Note that modifying the map and property key values with the Properties object derived from
     * the {@link #getProperties()} method is a bad idea. But feel free to modify the returned Map
     * if desired.
     * 
     * @return all of the properties associated with the map.
     */
    Map<String,String> getDefinitionProperties();
    
    /**
     * Is the Attribute to be displayed by default? <p>
     * This method will return <code>true</code> even if the Attribute is not displayed because the
     * Attribute belongs to an {@link EntityMetadata} but not an {@link EntityView}. Or if the
     * Attribute is constructed by the consumer. Consumers wishing to know whether the data of an
     * {@code Attribute} should be displayed or viewed for data access purposes should check the
     * {@link EntityView#getAttributes() #getAttributes()} method on those objects.
     * 
     * @return <code>true</code> if the Attribute is generally intended to be displayed to users.
     * 
     * @see Entity an explanation of when to use this method
     */
    boolean isDisplayed();
    
    /**
     * Is this Attribute 3 dimensional?
     * 
     * @return <code>true</code> if the Attribute has latitude, longitude, and a 
     *          elevation value.
     */
    boolean isAttribute3d();
}
