/* Stand-in for the host framework, not the host itself: loads what the host knows from the data file host-data.txt into its services. */
package com.openspirit.impl;

import com.openspirit.carto.CoordinateService;
import com.openspirit.carto.GeographicSystem;
import com.openspirit.carto.ProjectionSystem;
import com.openspirit.data.DataService;
import com.openspirit.data.DataSourceDefinition;
import com.openspirit.data.DataSourceTypeDefinition;
import com.openspirit.data.ProjectDefinition;
import com.openspirit.metamodel.EntityDefinition;
import com.openspirit.metamodel.MetamodelService;
import com.openspirit.metamodel.Model;
import com.openspirit.unit.Unit;
import com.openspirit.unit.UnitCatalog;
import com.openspirit.unit.UnitMeasurement;
import com.openspirit.unit.UnitService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class HostData {
    static final HostData INSTANCE = load();

    final DataService dataService = new DataService();
    final MetamodelService metamodelService = new MetamodelService();
    final UnitService unitService = new UnitService();
    final CoordinateService coordinateService = new CoordinateService();

    private static HostData load() {
        HostData data = new HostData();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                HostData.class.getResourceAsStream("/host-data.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    data.add(line.split("\\|"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the host data file host-data.txt", e);
        }
        return data;
    }

    private final Map<String, DataSourceTypeDefinition> m_types = new HashMap<>();
    private final Map<String, DataSourceDefinition> m_sources = new HashMap<>();
    private final Map<String, Model> m_models = new HashMap<>();
    private UnitCatalog m_catalog;

    private void add(String[] f) throws Exception {
        switch (f[0]) {
        case "type":
            DataSourceTypeDefinition type = new DataSourceTypeDefinition(f[1], f[2], Boolean.parseBoolean(f[3]));
            m_types.put(f[1] + "|" + f[2], type);
            dataService.addDataSourceType(type);
            break;
        case "source":
            m_sources.put(f[3], new DataSourceDefinition(m_types.get(f[1] + "|" + f[2]), f[3]));
            break;
        case "project":
            new ProjectDefinition(m_sources.get(f[1]), f[2]);
            break;
        case "model":
            Model model = new Model(f[1], f[2]);
            m_models.put(f[1] + "|" + f[2], model);
            metamodelService.addModel(model, f.length > 3 && "default".equals(f[3]));
            break;
        case "entity":
            new EntityDefinition(m_models.get(f[1] + "|" + f[2]), f[3]);
            break;
        case "catalog":
            m_catalog = new UnitCatalog(f[1], f[2]);
            unitService.addCatalog(m_catalog);
            break;
        case "unit":
            new Unit(m_catalog, f[1]);
            break;
        case "measurement":
            new UnitMeasurement(m_catalog, f[1]);
            break;
        case "geographic":
            coordinateService.addSystem(new GeographicSystem(Integer.parseInt(f[1]), f[2],
                    m_catalog.getUnit(f[3]), m_catalog.getUnit(f[4])));
            break;
        case "projection":
            coordinateService.addSystem(new ProjectionSystem(Integer.parseInt(f[1]), f[2],
                    m_catalog.getUnit(f[3]), m_catalog.getUnit(f[4])));
            break;
        default:
            throw new IllegalArgumentException("Unknown entry in host-data.txt: " + String.join("|", f));
        }
    }
}
