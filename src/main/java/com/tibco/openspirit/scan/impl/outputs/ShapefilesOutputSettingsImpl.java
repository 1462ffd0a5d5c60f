/*
 * Holds where and under what name a feature dataset is written as shapefiles, plus a flag for
 * organizing images by project. validate requires a non-empty location and a non-empty,
 * alphanumeric name, then runs the inherited checks on the coordinate system and POSC-catalog
 * units. toXML writes a scanOutput element with the plugin name, the shapefile path, and a
 * featureDataset element holding the name and image settings. The inherited coordinateSystem
 * element is appended inside featureDataset.
 */
package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ShapefilesOutputSettingsImpl extends OutputSettingsImpl implements ShapefilesOutputSettings {

    /**
     * Written as the text of outputPluginName in toXML.
     */
    private static final String PLUGIN_NAME = "Shapefiles";

    // the settings for feature dataset
    private String m_location = null;
    private String m_name = null;
    /**
     * Defaults to false, which toXML writes as the text "false".
     */
    private boolean m_organizeByProj = false;

    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings#getLocation()
     */
    @Override
	public String getLocation() {

        return m_location;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings#getName()
     */
    @Override
	public String getName() {

        return m_name;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings#setFeatureDataset(java.lang.String, java.lang.String)
     */
    @Override
	public void setFeatureDataset(final String location, final String name) {

        // No checks happen here; empty or null values are only caught by validate.
        m_location = location;
        m_name = name;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.impl.outputs.OutputSettingsImpl#validate()
     */
    @Override
    public void validate() throws BadArgumentsException {

        if (m_location == null || m_location.length() == 0) {
            throw new BadArgumentsException("The feature data set location is not specified.");
        }
        if (m_name == null || m_name.length() == 0) {
            throw new BadArgumentsException("The feature data set name is not specified.");
        }
        // Only ASCII letters and digits pass, so "Wells2" is accepted while "my_wells", "a b" or
        // accented letters are rejected.
        if (!isAlphaNumeric(m_name)) {
            throw new BadArgumentsException("The feature data set name should contain alphanumeric characters only.");
        }
        // The parent checks run last, so dataset errors are reported before coordinate-system or
        // unit errors.
        super.validate();
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.impl.outputs.OutputSettingsImpl#toXML(org.w3c.dom.Document, org.w3c.dom.Element)
     */
    @Override
    public Element toXML(final Document doc, final Element parentElement) throws BadArgumentsException {

        // append the instructions regarding the feature dataset
        final Element scanOutputElement = DOM.createChildElement(doc, parentElement, OutputSettingsImpl.SCAN_OUTPUT_TAG);
        DOM.createChildElement(doc, scanOutputElement, "outputPluginName", PLUGIN_NAME);
        final Element configElement = DOM.createChildElement(doc, scanOutputElement, "configuration");
        final Element connectionElement = DOM.createChildElement(doc, configElement,
                                                                 "connection");
        DOM.createChildElement(doc, connectionElement, "shapefilesPath", m_location);
        // The featureDataset element is the parent passed to super.toXML, so the coordinateSystem
        // element lands beside fdsName and imageSettings.
        final Element datasetElement = DOM.createChildElement(doc, configElement,
                                                              "featureDataset");
        DOM.createChildElement(doc, datasetElement, "fdsName", m_name);
        final Element imageElement = DOM.createChildElement(doc, datasetElement, "imageSettings");
        DOM.createChildElement(doc, imageElement, "organizeByProject", Boolean.toString(m_organizeByProj));

        // call the super method
        super.toXML(doc, datasetElement);

        // The scanOutput element is returned, not the coordinateSystem element that super.toXML
        // returns.
        return scanOutputElement;
    }

    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings#setOrganizedByProject(boolean)
     */
    @Override
	public void setOrganizedByProject(final boolean organize) {

        m_organizeByProj = organize;
    }

    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings#getOrganizedByProject()
     */
    @Override
	public boolean getOrganizedByProject(){
    	return m_organizeByProj;
    }

}
