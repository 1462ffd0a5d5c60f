/* Stand-in for the host framework, not the host itself: a coordinate reference system known by its code. */
package com.openspirit.carto;

public abstract class CoordinateReferenceSystem {
    private final int m_code;
    private final String m_name;

    protected CoordinateReferenceSystem(int code, String name) {
        m_code = code;
        m_name = name;
    }

    public int getCode() {
        return m_code;
    }

    public String getName() {
        return m_name;
    }

    /** The text that identifies the system: its code and its units. */
    public abstract String getKey();
}
