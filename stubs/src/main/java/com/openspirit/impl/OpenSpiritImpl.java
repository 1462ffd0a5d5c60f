/* Stand-in for the host framework, not the host itself: the session object. Every session shares the services loaded from host-data.txt.
 * OSP_KEY, the key that passwords are encrypted with, is the setting host.cipher.key. */
package com.openspirit.impl;

import com.openspirit.NotFoundException;
import com.openspirit.OpenSpirit;
import com.openspirit.carto.CoordinateService;
import com.openspirit.data.DataService;
import com.openspirit.metamodel.MetamodelService;
import com.openspirit.security.SecurityService;
import com.openspirit.unit.UnitService;

import java.util.Properties;

public class OpenSpiritImpl implements OpenSpirit {
    public static final String OSP_KEY = System.getProperty("host.cipher.key", "stand-in host key");

    private static final SecurityService SECURITY = new SecurityService();
    private boolean m_connected;

    @Override
    public boolean isConnected() {
        return m_connected;
    }

    @Override
    public void connect(String clientName) {
        m_connected = true;
    }

    @Override
    public DataService getDataService() {
        return HostData.INSTANCE.dataService;
    }

    @Override
    public MetamodelService getMetamodelService() {
        return HostData.INSTANCE.metamodelService;
    }

    @Override
    public UnitService getUnitService() {
        return HostData.INSTANCE.unitService;
    }

    @Override
    public CoordinateService getCoordinateService() {
        return HostData.INSTANCE.coordinateService;
    }

    @Override
    public SecurityService getSecurityService() {
        return SECURITY;
    }

    @Override
    public void startService(String serviceName, Properties properties) throws Exception {
        if (!ScanService.NAME.equals(serviceName)) {
            throw new NotFoundException("The stand-in host has no service " + serviceName);
        }
        new ScanService(SECURITY.getPrincipal().getId(), properties).start();
    }
}
