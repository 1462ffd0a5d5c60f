/* Stand-in for the host framework, not the host itself: a geographic (latitude, longitude, height) system. */
package com.openspirit.carto;

import com.openspirit.unit.Unit;

public class GeographicSystem extends CoordinateReferenceSystem {
    private final Unit m_horizontalUnit;
    private final Unit m_verticalUnit;

    public GeographicSystem(int code, String name, Unit horizontalUnit, Unit verticalUnit) {
        super(code, name);
        m_horizontalUnit = horizontalUnit;
        m_verticalUnit = verticalUnit;
    }

    public Unit getHorizontalUnit() {
        return m_horizontalUnit;
    }

    public Unit getVerticalUnit() {
        return m_verticalUnit;
    }

    @Override
    public String getKey() {
        return "code=" + getCode() + ";horizontal=" + m_horizontalUnit + ";vertical=" + m_verticalUnit;
    }
}
