/* Stand-in for the host framework, not the host itself: the host's coordinate service: systems by code. */
package com.openspirit.carto;

import com.openspirit.NotFoundException;
import com.openspirit.carto.factory.CartoFactory;

import java.util.HashMap;
import java.util.Map;

public class CoordinateService {
    private final Map<Integer, CoordinateReferenceSystem> m_systems = new HashMap<>();
    private final CartoFactory m_factory = new CartoFactory();

    public void addSystem(CoordinateReferenceSystem system) {
        m_systems.put(system.getCode(), system);
    }

    public CoordinateReferenceSystem findSystemByCode(int code) throws NotFoundException {
        CoordinateReferenceSystem system = m_systems.get(code);
        if (system == null) {
            throw new NotFoundException("No coordinate system with code " + code);
        }
        return system;
    }

    public CartoFactory getCartoFactory() {
        return m_factory;
    }
}
