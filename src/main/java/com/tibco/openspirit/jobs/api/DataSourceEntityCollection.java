package com.tibco.openspirit.jobs.api;

/**
 * An entity collection that is associated with a {@link DataSource}.
 *
 */
public interface DataSourceEntityCollection <T extends SimpleEntity> extends SimpleEntityCollection<T>
{
    /**
    * Returns the associated {@link DataSource} value.
    * @return the associated {@link DataSource}
    */
    DataSource getDataSource();
    
    /**
     * Sets the associated {@link DataSource} value.
     * @param ds the {@link DataSource} to associate with the collection
     */
    void setDataSource(DataSource ds);
    
}
