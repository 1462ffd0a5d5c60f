/* Stand-in for the host framework, not the host itself: the definition of one entity of a model. */
package com.openspirit.metamodel;

public class EntityDefinition {
    private final String m_name;

    /** Creates the entity and registers it with its model. */
    public EntityDefinition(Model model, String name) {
        m_name = name;
        model.m_entities.put(name, this);
    }

    public String getName() {
        return m_name;
    }

}
