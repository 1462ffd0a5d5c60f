package com.tibco.openspirit.scan.api;

import com.tibco.openspirit.jobs.api.EntityCollection;
import com.tibco.openspirit.jobs.api.SimpleEntity;

/**
 * A collection of entities to be scanned. A collection represents the entities
 * in a collection (of some type) in a source (file, dialog, project) used in
 * the {@link ScanJob}.
 * 
 * @see {@link ScanJob#addScanGroup(String)}
 */
public interface ScanCollection extends EntityCollection<SimpleEntity> {
    
    /**
     * @return The collection name.
     */
    String getName();
    
    /**
	 * @return true if all entities should be scanned or false if only the
	 *         visible entities should be scanned
	 */
    boolean getScanAllEntities();
    
    /**
	 * Set if all entities should be scanned or only the visible entities should be scanned
	 * <br/> By default, this values is set to the same value as the includeVisibility flag on the {@link EntityCollection}
	 * 
	 * @param scanAllEntities
	 */
    void setScanAllEntities(boolean scanAllEntities);
}
