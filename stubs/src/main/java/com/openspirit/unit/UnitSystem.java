/* Stand-in for the host framework, not the host itself: a named choice of one unit for each measurement. */
package com.openspirit.unit;

import java.util.Map;
import java.util.TreeMap;

public class UnitSystem {
    private final String m_name;
    private final String m_description;
    private final Map<String, Unit> m_units = new TreeMap<>();

    public UnitSystem(String name, String description, Map<UnitMeasurement, Unit> units) {
        m_name = name;
        m_description = description;
        units.forEach((measurement, unit) -> m_units.put(measurement.getName(), unit));
    }

    public String toXML() {
        StringBuilder xml = new StringBuilder("<unitSystem name=\"").append(escape(m_name))
                .append("\" description=\"").append(escape(m_description)).append("\">");
        m_units.forEach((measurement, unit) -> xml.append("<measurement name=\"").append(escape(measurement))
                .append("\" unit=\"").append(escape(unit.getSymbol())).append("\"/>"));
        return xml.append("</unitSystem>").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
