/* Stand-in for the host framework, not the host itself: a catalog of units and measurements. */
package com.openspirit.unit;

import com.openspirit.NotFoundException;

import java.util.HashMap;
import java.util.Map;

public class UnitCatalog {
    private final String m_name;
    private final String m_version;
    final Map<String, Unit> m_units = new HashMap<>();
    final Map<String, UnitMeasurement> m_measurements = new HashMap<>();

    public UnitCatalog(String name, String version) {
        m_name = name;
        m_version = version;
    }

    public String getName() {
        return m_name;
    }

    public String getVersion() {
        return m_version;
    }

    public Unit getUnit(String symbol) throws NotFoundException {
        Unit unit = m_units.get(symbol);
        if (unit == null) {
            throw new NotFoundException("Unit catalog " + m_name + " has no unit " + symbol);
        }
        return unit;
    }

    public UnitMeasurement getUnitMeasurement(String name) throws NotFoundException {
        UnitMeasurement measurement = m_measurements.get(name);
        if (measurement == null) {
            throw new NotFoundException("Unit catalog " + m_name + " has no measurement " + name);
        }
        return measurement;
    }

    public UnitSystem createSystem(String name, String description, Map<UnitMeasurement, Unit> units) {
        return new UnitSystem(name, description, units);
    }
}
