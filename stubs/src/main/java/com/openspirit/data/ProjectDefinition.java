/* Stand-in for the host framework, not the host itself: one project inside a data source. */
package com.openspirit.data;

public class ProjectDefinition {
    private final DataSourceDefinition m_dataSource;
    private final String m_name;

    /** Creates the project and registers it with its data source. */
    public ProjectDefinition(DataSourceDefinition dataSource, String name) {
        m_dataSource = dataSource;
        m_name = name;
        dataSource.m_projects.put(name, this);
    }

    public String getName() {
        return m_name;
    }

    public DataSourceDefinition getDataSource() {
        return m_dataSource;
    }
}
