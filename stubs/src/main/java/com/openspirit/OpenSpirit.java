/* Stand-in for the host framework, not the host itself: the session object through which the library reaches every host service. */
package com.openspirit;

import com.openspirit.carto.CoordinateService;
import com.openspirit.data.DataService;
import com.openspirit.metamodel.MetamodelService;
import com.openspirit.security.SecurityService;
import com.openspirit.unit.UnitService;

import java.util.Properties;

public interface OpenSpirit {
    boolean isConnected();

    void connect(String clientName) throws Exception;

    DataService getDataService();

    MetamodelService getMetamodelService();

    UnitService getUnitService();

    CoordinateService getCoordinateService();

    SecurityService getSecurityService();

    /** Starts a host service with the given properties; the stand-in knows the scan service only. */
    void startService(String serviceName, Properties properties) throws Exception;
}
