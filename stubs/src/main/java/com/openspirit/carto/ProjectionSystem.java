/* Stand-in for the host framework, not the host itself: a projected (easting, northing) system. */
package com.openspirit.carto;

import com.openspirit.unit.Unit;

public class ProjectionSystem extends CoordinateReferenceSystem {
    private final Unit m_linearUnit;
    private final Unit m_angularUnit;

    public ProjectionSystem(int code, String name, Unit linearUnit, Unit angularUnit) {
        super(code, name);
        m_linearUnit = linearUnit;
        m_angularUnit = angularUnit;
    }

    public Unit getLinearUnit() {
        return m_linearUnit;
    }

    public Unit getAngularUnit() {
        return m_angularUnit;
    }

    @Override
    public String getKey() {
        return "code=" + getCode() + ";linear=" + m_linearUnit + ";angular=" + m_angularUnit;
    }
}
