package com.tibco.openspirit.jobs.api;

import com.openspirit.data.DataSourceDefinition;
import com.openspirit.data.ProjectDefinition;

/**
 * A DataSource is associated with a single DataSource in the data store
 *
 */
public interface DataSource
{
    /**
     * Get the {@link DataSourceDefinition} this DataSource represents.
     * @return the {@link DataSourceDefinition}
     */
    public DataSourceDefinition getDataSourceDefinition();
    
    /**
     * Get the {@link ProjectDefinition} this DataSource represents, if any.
     * May return <code>null</code> if the DataSource does not belong to a
     * Project
     *
     * @return the associated {@link ProjectDefinition}
     */
    public ProjectDefinition getProjectDefinition();
}
