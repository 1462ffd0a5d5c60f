package com.tibco.openspirit.jobs.api;

/**
 * This interface represents a single Entity in an OpenSpirit data store. All
 * Entity implementations are expected to have a dataKey in order for them to
 * be handled.
 *
 */
public interface SimpleEntity
{
    /**
     * Returns the dataKey of the EntityCollection associated with a specific
     * Entity.
     * @return the domain ID
     */
    String getDataKey();
    
    /**
     * Mainly for use when parsing the XML interface.
     * 
     * @param dataKey the entity dataKey to attach to the EntityCollection.
     */
    void setDataKey(String dataKey);
}
