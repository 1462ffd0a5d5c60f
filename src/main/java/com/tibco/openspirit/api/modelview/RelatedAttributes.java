package com.tibco.openspirit.api.modelview;

import java.util.List;

/**
 * <strong>This is a beta API</strong>
 * <p>Represents a list of {@link Attribute}s without returning the referenced Entity Metadata. Related Attributes
 * are viewed in a particular order.
 * 
 */
public interface RelatedAttributes
{
    /**
     * Returns all Attributes.
     * @return the list of Attributes
     */
    List<Attribute> getAttributes();
    
    /**
     * Returns Entity metadata containing the Attributes.
     * @return the EntityMetadata
     */
    EntityMetadata getMetadata();
}
