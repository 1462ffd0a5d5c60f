/* Stand-in for the host framework, not the host itself: the model, units, coordinate system and properties a query runs with. */
package com.openspirit.data;

import com.openspirit.metamodel.Model;

import java.util.Properties;

public class QueryContext {
    private final Model m_model;
    private final Properties m_properties;

    public QueryContext(Model model, Properties properties) {
        m_model = model;
        m_properties = properties == null ? new Properties() : properties;
    }

}
