/* Stand-in for the host framework, not the host itself: one data source of a data source type, with its projects. */
package com.openspirit.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSourceDefinition {
    private final DataSourceTypeDefinition m_type;
    private final String m_name;
    final Map<String, ProjectDefinition> m_projects = new LinkedHashMap<>();

    /** Creates the data source and registers it with its type. */
    public DataSourceDefinition(DataSourceTypeDefinition type, String name) {
        m_type = type;
        m_name = name;
        type.m_dataSources.put(name, this);
    }

    public String getName() {
        return m_name;
    }

    public DataSourceTypeDefinition getDataSourceType() {
        return m_type;
    }

    /** The named project of this data source, or null when there is none. */
    public ProjectDefinition getProject(String name) {
        return m_projects.get(name);
    }
}
