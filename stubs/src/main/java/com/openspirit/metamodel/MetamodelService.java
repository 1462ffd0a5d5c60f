/* Stand-in for the host framework, not the host itself: the host's metamodel service: models by name and version. */
package com.openspirit.metamodel;

import com.openspirit.NotFoundException;

import java.util.ArrayList;
import java.util.List;

public class MetamodelService {
    private final List<Model> m_models = new ArrayList<>();
    private Model m_default;

    public void addModel(Model model, boolean isDefault) {
        m_models.add(model);
        if (isDefault || m_default == null) {
            m_default = model;
        }
    }

    /** A null name and version give the default model; a null version takes the first of that name. */
    public Model getModel(String name, String version) throws NotFoundException {
        if (name == null && version == null) {
            return m_default;
        }
        for (Model model : m_models) {
            if (model.getName().equals(name) && (version == null || model.getVersion().equals(version))) {
                return model;
            }
        }
        throw new NotFoundException("No model " + name + " version " + version);
    }
}
