/* Stand-in for the host framework, not the host itself: a data model: a name, a version and its entity definitions. */
package com.openspirit.metamodel;

import com.openspirit.NotFoundException;

import java.util.LinkedHashMap;
import java.util.Map;

public class Model {
    private final String m_name;
    private final String m_version;
    final Map<String, EntityDefinition> m_entities = new LinkedHashMap<>();

    public Model(String name, String version) {
        m_name = name;
        m_version = version;
    }

    public String getName() {
        return m_name;
    }

    public String getVersion() {
        return m_version;
    }

    public EntityDefinition getEntity(String name) throws NotFoundException {
        EntityDefinition entity = m_entities.get(name);
        if (entity == null) {
            throw new NotFoundException("Model " + m_name + " " + m_version + " has no entity " + name);
        }
        return entity;
    }
}
