/* Stand-in for the host framework, not the host itself: the host's data service: data source types, their data sources and projects, and connections. */
package com.openspirit.data;

import com.openspirit.NotFoundException;
import com.openspirit.impl.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public class DataService {
    /** The data source type whose data source is the metadata repository. */
    public static final String METADATA_REPOSITORY_TYPE = "OSP Metadata Repository";

    private final List<DataSourceTypeDefinition> m_types = new ArrayList<>();
    private final QueryFactory m_queryFactory = new QueryFactory();

    public void addDataSourceType(DataSourceTypeDefinition type) {
        m_types.add(type);
    }

    /**
     * The type of that name and version; a null version takes the first of that name. The third argument, a
     * qualifier the host accepts, does not narrow the stand-in's look-up.
     */
    public DataSourceTypeDefinition getDataSourceType(String name, String version, String qualifier)
            throws NotFoundException {
        for (DataSourceTypeDefinition type : m_types) {
            if (type.getName().equals(name) && (version == null || type.getVersion().equals(version))) {
                return type;
            }
        }
        throw new NotFoundException("No data source type " + name + (version == null ? "" : " version " + version));
    }

    public DataSourceTypeDefinition[] getDataSourceTypes() {
        return m_types.toArray(new DataSourceTypeDefinition[0]);
    }

    public QueryFactory getQueryFactory() {
        return m_queryFactory;
    }

    public OspConnection getOspConnection(QueryScope scope, QueryContext context) throws Exception {
        DataSourceDefinition dataSource = scope.getDataSource();
        if (!METADATA_REPOSITORY_TYPE.equals(dataSource.getDataSourceType().getName())) {
            throw new NotFoundException("The stand-in host has no database for data source " + dataSource.getName());
        }
        return MetadataRepository.connect();
    }
}
