/* Stand-in for the host framework, not the host itself: the host's unit service: unit catalogs by name and version. */
package com.openspirit.unit;

import com.openspirit.NotFoundException;

import java.util.ArrayList;
import java.util.List;

public class UnitService {
    private final List<UnitCatalog> m_catalogs = new ArrayList<>();

    public void addCatalog(UnitCatalog catalog) {
        m_catalogs.add(catalog);
    }

    /** A null name and version give the default catalog, the first one listed. */
    public UnitCatalog getCatalog(String name, String version) throws NotFoundException {
        for (UnitCatalog catalog : m_catalogs) {
            if (name == null && version == null
                    || catalog.getName().equals(name) && (version == null || catalog.getVersion().equals(version))) {
                return catalog;
            }
        }
        throw new NotFoundException("No unit catalog " + name + " version " + version);
    }
}
