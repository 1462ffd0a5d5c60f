/* Stand-in for the host framework, not the host itself: a named quantity, such as vertical length, that a unit measures. */
package com.openspirit.unit;

public class UnitMeasurement {
    private final String m_name;

    /** Creates the measurement and registers it with its catalog. */
    public UnitMeasurement(UnitCatalog catalog, String name) {
        m_name = name;
        catalog.m_measurements.put(name, this);
    }

    public String getName() {
        return m_name;
    }
}
