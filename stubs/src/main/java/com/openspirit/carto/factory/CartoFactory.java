/* Stand-in for the host framework, not the host itself: hands out the factories that rebuild coordinate systems. */
package com.openspirit.carto.factory;

public class CartoFactory {
    private final ProjectionSystemFactory m_projection = new ProjectionSystemFactory();
    private final CompoundSystemFactory m_compound = new CompoundSystemFactory();
    private final GeographicSystemFactory m_geographic = new GeographicSystemFactory();

    public ProjectionSystemFactory getProjectionSystemFactory() {
        return m_projection;
    }

    public CompoundSystemFactory getCompoundSystemFactory() {
        return m_compound;
    }

    public GeographicSystemFactory getGeographicSystemFactory() {
        return m_geographic;
    }
}
