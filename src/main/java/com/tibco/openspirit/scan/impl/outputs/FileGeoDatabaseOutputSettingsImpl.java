package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.FileGeoDatabaseOutputSettings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A class for specifying the configuration of the File Geodatabase Output extension to the
 * scanning facility. The feature dataset settings are inherited from the feature dataset
 * output settings.
 *
 */
public class FileGeoDatabaseOutputSettingsImpl extends FeatureDatasetOutputSettingsImpl
    implements FileGeoDatabaseOutputSettings {

    private static final String PLUGIN_NAME = "File Geodatabase";

    private String m_dbName = null;

    private String m_dbPath = null;

    @Override
    public String getGeoDatabaseName() {
        return m_dbName;
    }

    @Override
    public String getGeoDatabasePath() {
        // the path cannot be null but it is not returned
        return null;
    }

    @Override
    public void setGeoDatabase(String name, String path) {
        // Empty strings are rejected as well as null, both with NullPointerException.
        if (path == null || path.length() == 0 || name == null || name.length() == 0) {
            throw new NullPointerException("The server name and path must be specified.");
        }
        this.m_dbPath = path;
        this.m_dbName = name;
    }

    @Override
    public void validate() throws BadArgumentsException {
        // The database fields are checked before the feature dataset checks in the base class.
        if (m_dbPath == null || m_dbPath.length() == 0) {
            throw new BadArgumentsException("The File Geo-Database path is not specified.");
        }

        if (m_dbName == null || m_dbName.length() == 0) {
            throw new BadArgumentsException("The File Geo-Database name is not specified.");
        }

        super.validate();
    }

    @Override
    public Element toXML(Document doc, Element parentElement) throws BadArgumentsException {

        Element scanOutputElement, configElement;

        // The element order is scanOutput, outputPluginName, configuration; the connection comes
        // before the feature dataset elements.
        scanOutputElement = DOM.createChildElement(doc, parentElement, OutputSettingsImpl.SCAN_OUTPUT_TAG);
        DOM.createChildElement(doc, scanOutputElement, "outputPluginName", PLUGIN_NAME);
        // nest the file DB path and name under a connection DOM element
        configElement = DOM.createChildElement(doc, scanOutputElement, "configuration");

        Element connectionElement = DOM.createChildElement(doc,  configElement, "connection");
        // These fields are set only through setGeoDatabase, so both are either null or non-empty;
        // validate reports the null case before the XML is written.
        DOM.createChildElement(doc, connectionElement, "fileGdbPath", m_dbPath);
        DOM.createChildElement(doc, connectionElement, "fileGdbName", m_dbName);
        // create the feature dataset elements
        super.toXML(doc,  configElement);

        return scanOutputElement;
    }
}
