/* Stand-in for the host framework, not the host itself: rebuilds a projected system with other units; a null argument keeps the system's own. */
package com.openspirit.carto.factory;

import com.openspirit.carto.ProjectionSystem;
import com.openspirit.unit.Unit;

public class ProjectionSystemFactory {
    public ProjectionSystem recreate(ProjectionSystem system, Unit linearUnit, Unit angularUnit, String name) {
        return new ProjectionSystem(system.getCode(), name != null ? name : system.getName(),
                linearUnit != null ? linearUnit : system.getLinearUnit(),
                angularUnit != null ? angularUnit : system.getAngularUnit());
    }
}
