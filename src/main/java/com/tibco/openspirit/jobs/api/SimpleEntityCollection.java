package com.tibco.openspirit.jobs.api;

import com.openspirit.metamodel.EntityDefinition;

import java.util.Collection;
import java.util.List;

/**
 * This interface represents common methods of a set of Entities in an OpenSpirit
 * data store. 
 *
 */
public interface SimpleEntityCollection<T extends SimpleEntity>
{

    /**
     * Returns the {@link EntityDefinition} of the EntityCollection
     * @return the entity definition
     */
    EntityDefinition getEntityDefinition();
    

    /**
     * Returns a refreshed List of the entities in the EntityCollection.
     * The index of the n-th entity in the data store may not be the same
     * from one call to getEntities() to another. The List must not be
     * modified.
     * 
     * @return List of Entity dataKey values associated with the
     *         EntityCollection. 
     */
    List<T> getEntities();
    
    /**
     * Returns the entity with the specified dataKey, if it is a member
     * of this collection. An <code>entityCollection</code> can only 
     * contain one reference to an Entity's key.
     * 
     * @param dataKey the dataKey of the entity 
     * @return the entity or <code>NULL</code> if the entity could not be found.
     */
    T getEntity(String dataKey);
    
    /**
     * This method is for adding entities to the EntityCollection only.
     * This method provides no guarantees that an {@link EntityCollection}
     * paired with an entity if it exists. If the consumer is unsure of the
     * existence of the Entity in the data store, it must verify the existence
     * of the Entity independently.
     * <p>
     * If the Entity of the dataKey is already in the collection, a redundant
     * representation is not added.
     * 
     * @param dataKeys array strings containing the IDs of the Entities to add.
     */
    void addEntities(String [] dataKeys);

    /**
     * This method is for adding entities to the EntityCollection only.
     * This method provides no guarantees that an {@link EntityCollection}
     * paired with an entity if it exists. If the consumer is unsure of the
     * existence of the Entity in the data store, it must verify the existence
     * of the Entity.
     * <p>
     * If the Entity of the dataKey is already in the collection, a redundant
     * representation is not added.
     * 
     * @param entities Collection containing the SimpleEntity objects to add.
     */
    void addEntities(Collection<T> entities);
    
    /**
     * This method is for adding a single entity to the EntityCollection only.
     * This is a shortcut to adding a single entity to any <code>Collection</code>
     * in this package as opposed to creating a single <code>ArrayList</code>
     * and adding it.
     * <p>
     * If the Entity already exists in the collection, nothing is added.
     * 
     * @param dataKey the desired dataKey value of the entity.
     * @return the entity just added to the list. If the entity was already in the
     *         Collection, it is returned.
     */
    T addEntity(String dataKey);
    
    /**
     * Removes the specified entity from the EntityCollection. The method
     * does nothing if an entity with the provided dataKey is not in the
     * EntityCollection.
     *  
     * @param dataKey the dataKey of the entity to remove.
     */
    void removeEntity(String dataKey);
}
