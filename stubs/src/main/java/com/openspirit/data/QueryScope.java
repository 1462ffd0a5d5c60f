/* Stand-in for the host framework, not the host itself: the data source that a query or connection reaches. */
package com.openspirit.data;

public class QueryScope {
    private final DataSourceDefinition m_dataSource;

    public QueryScope(DataSourceDefinition dataSource) {
        m_dataSource = dataSource;
    }

    public DataSourceDefinition getDataSource() {
        return m_dataSource;
    }
}
