package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.openspirit.carto.CompoundSystem;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.carto.GeographicSystem;
import com.openspirit.carto.ProjectionSystem;
import com.openspirit.carto.factory.CartoFactory;
import com.openspirit.unit.Unit;
import com.openspirit.unit.UnitCatalog;
import com.openspirit.unit.UnitMeasurement;
import com.openspirit.unit.UnitSystem;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.OutputSettings;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base for scan output settings. It holds a coordinate reference system plus horizontal, depth and
 * time units, all taken from one unit catalog, and writes them as XML. Subclasses add their own
 * target settings and call validate and toXML of this class last.
 */
public abstract class OutputSettingsImpl implements OutputSettings {

    // tags used for producing the XML instructions
    public static final String SCAN_OUTPUT_TAG = "scanOutput";
    private final static String CRS_TAG = "coordinateSystem";
    private final static String CRS_NAME_TAG = "crsName";
    private final static String CRS_KEY_TAG = "crsKey";
    private final static String UNIT_SYSTEM_TAG = "unitSystemXml";
    private final static String HORIZONTAL_UNIT_TAG = "horizontalUnit";
    private final static String DEPTH_UNIT_TAG = "depthUnit";
    private final static String TIME_UNIT_TAG = "timeUnit";
    // the names of the unit measurements used to create a unit system with three units
    private final static String DEPTH_UNIT = "length vertical";
    private final static String TIME_UNIT = "seismic time";
    private final static String HORIZONTAL_UNIT = "length horizontal";
    // the coordinate reference system and the units
    CoordinateReferenceSystem m_crs;
    Unit m_horizontalUnit;
    Unit m_depthUnit;
    Unit m_timeUnit;
    // the default catalog
    final UnitCatalog m_posc;


    /**
     * Constructor for the output settings object.
     */
    protected OutputSettingsImpl() {

        // The catalog is fetched before the defaults are set, because the default units are looked
        // up in it. Any failure here becomes an unchecked exception, so an instance never exists
        // without a catalog and defaults.
        try {
            m_posc = Utils.getOpenSpirit().getUnitService().getCatalog(null, null);
            // WGS84 geographic lat/long, meter and millisecond units
            setCoordinateReferenceSystem(Utils.getOpenSpirit().getCoordinateService().findSystemByCode(4979),
                                         m_posc.getUnit("m"), m_posc.getUnit("m"), m_posc.getUnit("ms"));
        }
        catch (final Exception e) {
            Utils.error("Cannot access the OpenSpirit services!", e);
            throw new RuntimeException("Cannot access the OpenSpirit services!", e);
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#getCoordinateReferenceSystem()
     */
    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {

        return m_crs;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#getHorizontalUnit()
     */
    @Override
    public Unit getHorizontalUnit() {

        return m_horizontalUnit;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#getDepthUnit()
     */
    @Override
    public Unit getDepthUnit() {

        return m_depthUnit;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#getTimeUnit()
     */
    @Override
    public Unit getTimeUnit() {

        return m_timeUnit;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#setCoordinateReferenceSystem(com.openspirit.carto.CoordinateReferenceSystem, com.openspirit.unit.Unit, com.openspirit.unit.Unit, com.openspirit.unit.Unit)
     */
    @Override
    public void setCoordinateReferenceSystem(final CoordinateReferenceSystem crs,
                                             final Unit horizontalUnit,
                                             final Unit depthUnit,
                                             final Unit timeUnit) throws BadArgumentsException {

        // get the carto factory
        CartoFactory factory = null;
        // The factory is obtained before any field is touched, so a service failure leaves the
        // previous CRS and units in place.
        try {
            factory = Utils.getOpenSpirit().getCoordinateService().getCartoFactory();
        }
        catch (final Exception e) {
            throw new RuntimeException("Cannot access the OpenSpirit services!");
        }

        // A null argument keeps the current value, so a caller can change one unit and pass null
        // for the rest. The CRS below is still rebuilt from all four current values.
        if (crs != null) {
            m_crs = crs;
        }
        if (horizontalUnit != null) {
            m_horizontalUnit = horizontalUnit;
        }
        if (depthUnit != null) {
            m_depthUnit = depthUnit;
        }
        if (timeUnit != null) {
            m_timeUnit = timeUnit;
        }

        // choose the right CRS according to the incoming parameters
        if (m_crs instanceof CompoundSystem) {
            final CompoundSystem compound = (CompoundSystem) m_crs;
            if (compound.getHorizontalSystem() instanceof ProjectionSystem) {
                final CoordinateReferenceSystem horizontalSystem = factory.getProjectionSystemFactory()
                        .recreate((ProjectionSystem) compound.getHorizontalSystem(),
                                  m_horizontalUnit,
                                  null,
                                  null);
                m_crs = factory.getCompoundSystemFactory().create(horizontalSystem, m_depthUnit);
            }
        }
        else if (m_crs instanceof ProjectionSystem) {
            final CoordinateReferenceSystem horizontalSystem = factory.getProjectionSystemFactory()
                    .recreate((ProjectionSystem) m_crs, m_horizontalUnit, null, null);
            m_crs = factory.getCompoundSystemFactory().create(horizontalSystem, m_depthUnit);
        }
        else if (m_crs instanceof GeographicSystem) {
            m_crs = factory.getGeographicSystemFactory().recreate((GeographicSystem) m_crs,
                                                                  m_horizontalUnit,
                                                                  m_depthUnit,
                                                                  null);
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.OutputSettings#validate()
     */
    @Override
    public void validate() throws BadArgumentsException {

        // The checks run in this order so the catalog comparison below never sees a null unit.
        if (m_crs == null) {
            throw new BadArgumentsException("Please specify a coordinate reference system!");
        }

        if (m_horizontalUnit == null || m_depthUnit == null || m_timeUnit == null) {
            throw new BadArgumentsException("Please specify all units!");
        }
        // All three units must come from the catalog loaded in the constructor, because the unit
        // system written by toXML is built from that catalog.
        if (!m_horizontalUnit.getCatalog().equals(m_posc) || !m_depthUnit.getCatalog().equals(m_posc) ||
            !m_timeUnit.getCatalog().equals(m_posc)) {
            throw new BadArgumentsException("Please use units from the POSC catalog!");
        }
    }


    /**
     * Returns the XML instructions associated to the output settings.
     * @param doc the document the XML belongs to
     * @param parentElement the element to which the CRS instructions belong
     * @return the XML element representing the Coordinate Reference System
     */
    public Element toXML(final Document doc, final Element parentElement) throws BadArgumentsException {

        // append the instructions regarding the CRS and units
        Element element = DOM.createChildElement(doc, parentElement, CRS_TAG);
        // Expects validate to have passed, since a null CRS or unit throws here. The CRS key and
        // the unit system XML go into CDATA sections so their content is not parsed as markup.
        DOM.createChildElement(doc, element, CRS_NAME_TAG, m_crs.getName());
        Element child = DOM.createChildElement(doc, element, CRS_KEY_TAG);
        child.appendChild(doc.createCDATASection(m_crs.getKey().toString()));
        child = DOM.createChildElement(doc, element, UNIT_SYSTEM_TAG);
        child.appendChild(doc.createCDATASection(getUnitSystem(m_horizontalUnit, m_depthUnit, m_timeUnit).toXML()));
        DOM.createChildElement(doc, element, HORIZONTAL_UNIT_TAG, m_horizontalUnit.getSymbol());
        DOM.createChildElement(doc, element, DEPTH_UNIT_TAG, m_depthUnit.getSymbol());
        DOM.createChildElement(doc, element, TIME_UNIT_TAG, m_timeUnit.getSymbol());

        return element;
    }


    /**
     * Detects if a string contains only alphanumeric characters.
     * @param input the input string
     * @return true if the string contains only alphanumeric characters; false otherwise
     */
    protected boolean isAlphaNumeric(final String input) {

        // An empty string has no characters to reject and returns true, so callers check for empty
        // input first.
        final char chars[] = new char[input.length()];
        input.getChars(0, chars.length, chars, 0);

        for (final char c: chars) {
            if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                return false;
            }
        }
        return true;
    }


    /**
     * Creates a unit system made of a three units.
     * @param horizontalUnit the horizontal unit
     * @param depthUnit the depth unit
     * @param timeUnit the time unit
     * @return the unit system made of the three units
     */
    private UnitSystem getUnitSystem(final Unit horizontalUnit, final Unit depthUnit, final Unit timeUnit) {

        try {
            // Each unit is keyed by the catalog's measurement for its role, so the system maps
            // vertical length, seismic time and horizontal length to the chosen units. A catalog
            // failure becomes an unchecked exception.
            final Map<UnitMeasurement, Unit> unitsMap = new HashMap<>();
            unitsMap.put(m_posc.getUnitMeasurement(OutputSettingsImpl.DEPTH_UNIT), depthUnit);
            unitsMap.put(m_posc.getUnitMeasurement(OutputSettingsImpl.TIME_UNIT), timeUnit);
            unitsMap.put(m_posc.getUnitMeasurement(OutputSettingsImpl.HORIZONTAL_UNIT), horizontalUnit);

            return m_posc.createSystem("Coordinate Unit System", "Made of units for time & depth & horizontal", unitsMap);
        }
        catch (final Exception e) {
            Utils.error("Cannot access the OpenSpirit services!", e);
            throw new RuntimeException("Cannot access the OpenSpirit services!", e);
        }
    }

}
