/* Stand-in for the host framework, not the host itself: a unit of measure in a unit catalog. */
package com.openspirit.unit;

public class Unit {
    private final UnitCatalog m_catalog;
    private final String m_symbol;

    /** Creates the unit and registers it with its catalog. */
    public Unit(UnitCatalog catalog, String symbol) {
        m_catalog = catalog;
        m_symbol = symbol;
        catalog.m_units.put(symbol, this);
    }

    public UnitCatalog getCatalog() {
        return m_catalog;
    }

    public String getSymbol() {
        return m_symbol;
    }

    @Override
    public String toString() {
        return m_symbol;
    }
}
