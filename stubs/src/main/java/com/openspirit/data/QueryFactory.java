/* Stand-in for the host framework, not the host itself: creates query scopes and contexts. */
package com.openspirit.data;

import com.openspirit.BadArgumentsException;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.metamodel.Model;
import com.openspirit.unit.UnitSystem;

import java.util.Properties;

public class QueryFactory {
    public QueryScope createQueryScope(DataSourceDefinition dataSource) throws BadArgumentsException {
        if (dataSource == null) {
            throw new BadArgumentsException("A query scope needs a data source");
        }
        return new QueryScope(dataSource);
    }

    /** The name, unit system and coordinate system are accepted as the host does; the stand-in's queries need none of them. */
    public QueryContext createQueryContext(String name, Model model, UnitSystem units, CoordinateReferenceSystem crs,
            Properties properties) {
        return new QueryContext(model, properties);
    }
}
