package com.tibco.openspirit.scan.api;

import com.openspirit.metamodel.EntityDefinition;

import java.util.List;

/**
 * A group of one or more collections of entities to be scanned. A
 * scan group must contain the collections from at least one data source.
 * 
 */
public interface ScanGroup {
    
    /**
     * @return The group name.
     */
    String getName();
    
    /**
     * Indicates whether to generate a unified bounding box covering the all
     * entities scanned during the execution of the scan job.
     * 
     * @return True if a unified geographic bounding box should be generated.
     * 
     * @see #setGenerateBoundingBox(boolean)
     */
    boolean getGenerateBoundingBox();
    
    /**
     * Indicates whether to generate a unified bounding box covering the all
     * entities scanned during the execution of the scan job.
     * 
     * @param generate True if a unified geographic bounding box should be generated.
     */
    void setGenerateBoundingBox(boolean generate);
    
    /**
     * @return A list of the data collections to scan in this group.
     * 
     * @see #addCollection(String, EntityDefinition)
     * @see #removeCollection(String)
     */
    List<ScanCollection> getCollections();
    
    /**
     * Adds a collection to the specified scan group.
	 *
     * @param dataSourceName The name of the data source in the job. This data 
     * source must exist in the job before the collection is added.
     * @param entityDef The entity definition for the collection.
     * 
     * @return The newly added collection.
     * 
     * @see ScanJob#setSources(java.util.List)
     * @see #getCollections()
     */
    ScanCollection addCollection(String dataSourceName, EntityDefinition entityDef);
    
    /**
     * Gets the scan collection by name.
     * 
     * @param collectionName Name identifying the entity collection.
     * 
     * @return The identified {@link ScanCollection} or null if none exists.
     * 
     * @see #getCollections()
     */
    ScanCollection getCollection(String collectionName);
    
    /**
     * Removes the referenced collection from this group.
     * 
     * @param collectionName Name of the collection to remove.
     * 
     * @see #getCollections()
     * @see #addCollection(String, EntityDefinition)
     */
    void removeCollection(String collectionName);
	
}
