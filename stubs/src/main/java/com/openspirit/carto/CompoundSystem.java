/* Stand-in for the host framework, not the host itself: a horizontal system joined with a vertical unit. */
package com.openspirit.carto;

import com.openspirit.unit.Unit;

public class CompoundSystem extends CoordinateReferenceSystem {
    private final CoordinateReferenceSystem m_horizontalSystem;
    private final Unit m_verticalUnit;

    public CompoundSystem(CoordinateReferenceSystem horizontalSystem, Unit verticalUnit) {
        super(horizontalSystem.getCode(), horizontalSystem.getName() + " + vertical " + verticalUnit);
        m_horizontalSystem = horizontalSystem;
        m_verticalUnit = verticalUnit;
    }

    public CoordinateReferenceSystem getHorizontalSystem() {
        return m_horizontalSystem;
    }

    @Override
    public String getKey() {
        return "compound(" + m_horizontalSystem.getKey() + ");vertical=" + m_verticalUnit;
    }
}
