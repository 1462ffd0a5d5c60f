package com.tibco.openspirit.jobs.api;

import com.openspirit.BadArgumentsException;
import com.openspirit.data.DataSourceDefinition;
import com.openspirit.data.ProjectDefinition;
import com.tibco.openspirit.jobs.impl.DataSourceImpl;

/**
 * Factory for creating DataSource objects.
 */
public final class DataSourceFactory
{
    
    /**
     * Created once when the class loads; the private constructor keeps this the only instance.
     */
    private static DataSourceFactory s_instance = new DataSourceFactory();
    
    /**
     * @return factory singleton to create DataSource objects
     */
    public static DataSourceFactory getInstance()
    {
        return s_instance;
    }
    
    /**
     * Create a DataSource from a {@link DataSourceDefinition}.
     * @param ds the {@link DataSourceDefinition}
     * @return the DataSource
     * @throws BadArgumentsException if the DataSource cannot be created
     */
    public static DataSource createDataSource(DataSourceDefinition ds)
        throws BadArgumentsException
    {
        // Static, so callers need not go through getInstance; the result has no project and
        // getProjectDefinition returns null.
        return new DataSourceImpl(ds);
    }

    /**
     * Create a DataSource from a {@link ProjectDefinition}.
     * @param proj the {@link ProjectDefinition}
     * @return the DataSource
     * @throws BadArgumentsException if the project does not exist or is not
     *         a valid project
     */
    public static DataSource createDataSource(ProjectDefinition proj)
        throws BadArgumentsException
    {
        // The data source is taken from the project when the object is built.
        return new DataSourceImpl(proj);
    }

    /**
     * Private constructor - use getInstance to get the default instance.
     */
    private DataSourceFactory()
    {
    }
}
