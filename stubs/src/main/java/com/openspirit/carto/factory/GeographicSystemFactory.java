/* Stand-in for the host framework, not the host itself: rebuilds a geographic system with other units; a null argument keeps the system's own. */
package com.openspirit.carto.factory;

import com.openspirit.carto.GeographicSystem;
import com.openspirit.unit.Unit;

public class GeographicSystemFactory {
    public GeographicSystem recreate(GeographicSystem system, Unit horizontalUnit, Unit verticalUnit, String name) {
        return new GeographicSystem(system.getCode(), name != null ? name : system.getName(),
                horizontalUnit != null ? horizontalUnit : system.getHorizontalUnit(),
                verticalUnit != null ? verticalUnit : system.getVerticalUnit());
    }
}
