/* Stand-in for the host framework, not the host itself: a kind of data store known to the host, with its data sources. */
package com.openspirit.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSourceTypeDefinition {
    private final String m_name;
    private final String m_version;
    private final boolean m_supportsProjects;
    final Map<String, DataSourceDefinition> m_dataSources = new LinkedHashMap<>();

    public DataSourceTypeDefinition(String name, String version, boolean supportsProjects) {
        m_name = name;
        m_version = version;
        m_supportsProjects = supportsProjects;
    }

    public String getName() {
        return m_name;
    }

    public String getVersion() {
        return m_version;
    }

    public boolean supportsProjects() {
        return m_supportsProjects;
    }

    /** The named data source of this type, or null when there is none. */
    public DataSourceDefinition getDataSource(String name) {
        return m_dataSources.get(name);
    }

    public DataSourceDefinition[] getDataSources() {
        return m_dataSources.values().toArray(new DataSourceDefinition[0]);
    }
}
